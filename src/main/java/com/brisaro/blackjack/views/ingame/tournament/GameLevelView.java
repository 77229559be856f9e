/*
 * A tournament level banner that listens for TOURNAMENT_LEVEL_UPDATE events. It has two display
 * states: a panel caption at left with the level value at right, or a single centered text for the
 * final level. Text sizes and side margins are fractions of the given params, so params must hold
 * concrete pixel sizes and not WRAP_CONTENT or MATCH_PARENT, which are negative constants. The
 * three texts share a black shadow sized from a dimension resource.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.LevelUpdateEvent;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.views.ingame.PassionRegularTextView;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;

public class GameLevelView extends FrameLayout implements GameSubView, GameEventListener {
    public final TypedGameEventSource eventSource;
    public final TextView panelText;
    public final TextView levelText;
    public final TextView levelUpText;

    public GameLevelView(Context context, LayoutParams params, TypedGameEventSource eventSource) {
        super(context);
        this.eventSource = eventSource;
        setLayoutParams(params);
        // Registration happens in the constructor, so this view receives events from the moment it
        // is created until removeSubView unregisters it.
        eventSource.registerForType(this, new ArrayList<>(Arrays.asList(GameEvent.EventType.TOURNAMENT_LEVEL_UPDATE)));
        // Caption text is 40% of the height: a 100 px tall banner gives 40 px text.
        panelText = new PassionRegularTextView(getContext(), params.height * .4f);
        panelText.setText(getResources().getString(R.string.panel_game_text));
        panelText.setTextColor(Color.parseColor("#ffffff"));
        panelText.setShadowLayer(getResources().getDimension(R.dimen.gen_5dp), 5, 5, getResources().getColor(R.color.black));
        LayoutParams panelTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        panelTextParams.gravity = Gravity.CENTER_VERTICAL;
        // Left margin is 22% of the width, e.g. 66 px on a 300 px wide banner.
        panelTextParams.leftMargin = (int) (params.width * .22f);
        addView(panelText, panelTextParams);
        // Level value text is 52% of the height, larger than the caption; 100 px height gives 52
        // px.
        levelText = new PassionRegularTextView(getContext(), params.height * .52f);
        levelText.setTextColor(Color.parseColor("#1EBABE"));
        levelText.setShadowLayer(getResources().getDimension(R.dimen.gen_5dp), 5, 5, getResources().getColor(R.color.black));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        // Right margin is 24% of the width, e.g. 72 px on a 300 px banner, keeping the value clear
        // of the right edge.
        textParams.rightMargin = (int) (params.width * .24f);
        addView(levelText, textParams);
        // The final-level text fills the whole banner and is centered within it.
        LayoutParams levelUpParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        levelUpText = new PassionRegularTextView(getContext(), params.height * .52f);
        levelUpText.setTextColor(Color.parseColor("#1EBABE"));
        levelUpText.setGravity(Gravity.CENTER);
        levelUpText.setShadowLayer(getResources().getDimension(R.dimen.gen_5dp), 5, 5, getResources().getColor(R.color.black));
        addView(levelUpText, levelUpParams);
    }

    @Override
    public void onGameEventReceived(GameEvent event) {
        // The cast relies on registration being limited to TOURNAMENT_LEVEL_UPDATE.
        LevelUpdateEvent levelUpdateEvent = (LevelUpdateEvent)event;
        // At the final level, only the centered text stays visible, so it does not overlap the
        // caption and value. Otherwise the caption and value show and the centered text is hidden.
        // Every event sets all three visibilities, so the view can switch in either direction.
        if (levelUpdateEvent.isFinalLevel) {
            panelText.setVisibility(GONE);
            levelText.setVisibility(GONE);
            levelUpText.setVisibility(VISIBLE);
            levelUpText.setText(levelUpdateEvent.levelText(getContext()));
        }
        else {
            panelText.setVisibility(VISIBLE);
            levelText.setVisibility(VISIBLE);
            levelUpText.setVisibility(GONE);
            levelText.setText(levelUpdateEvent.levelText(getContext()));
        }
    }

    @Override
    public void removeSubView(ViewGroup viewGroup, TypedGameEventSource typedGameEventSource) {
        viewGroup.removeView(this);
        typedGameEventSource.unRegister(this);
    }
}
