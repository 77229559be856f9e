/*
 * Text-labelled buttons for the betting bar that send their event to the parent element on each
 * tap without changing selection. Both constructors style the label the same way; the shorter one
 * supplies a default normal and pressed background.
 */
package com.brisaro.blackjack.views.ingame.player_actions_bar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.models.ViewState;
import com.brisaro.common.CommonApplication;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BetActionButton extends ActionButton {

    public BetActionButton(Context context, ViewGroup.LayoutParams layoutParams, GameEventChainElement parentElement, String type, GameEvent event, boolean isActive, List<ViewState> imageResources) {
        super(context, layoutParams, parentElement, event, imageResources);

        setText(type);
        // Inactive buttons are half transparent and not clickable. setClickable must run after the
        // superclass has attached its click listener, because attaching a listener makes an
        // Android view clickable again.
        setAlpha(isActive ? 1f : 0.5f);
        setClickable(isActive);
        setGravity(Gravity.CENTER);
        // Padding, text size and line spacing are read from the layout params after the superclass
        // constructor has run them through its size adjustment. With a height of 200 px, the top
        // padding is 4 px and the text is 44 px.
        setPadding( 0, (int)(layoutParams.height *.023f), 0, 0);

        setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutParams.height *.22f);
        setTextColor(Color.WHITE);
        // Negative line spacing pulls two-line labels, such as a caption over an amount, closer
        // together.
        setLineSpacing(-layoutParams.width * .04f, 1f);

        setTypeface(CommonApplication.getInstance().getPassionOneTypeface());
    }

    public BetActionButton(Context context, ViewGroup.LayoutParams layoutParams, GameEventChainElement parentElement, String type, GameEvent event, boolean isActive) {
        super(context, layoutParams, parentElement, event, new ArrayList<>(Arrays.asList(
                new ViewState(new int[]{}, R.drawable.common_action_button),
                new ViewState(new int[]{android.R.attr.state_pressed}, R.drawable.common_action_button_pressed))));

        setText(type);
        setAlpha(isActive ? 1f : 0.5f);
        setClickable(isActive);
        setGravity(Gravity.CENTER);
        setPadding( 0, (int)(layoutParams.height *.023f), 0, 0);

        setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutParams.height *.22f);
        setTextColor(Color.WHITE);
        setLineSpacing(-layoutParams.width * .04f, 1f);

        setTypeface(CommonApplication.getInstance().getPassionOneTypeface());
    }

    @Override
    public void onClick(View v) {
        getParentElement().onChainEventOccurred(actionEvent);
    }
}
