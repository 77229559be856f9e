/*
 * Shows a two-row leaderboard with trophy images, where each row pairs a name with a stake.
 * Name-update and sit-out events only replace entries in players. A stakes-rank event builds an
 * AnimatorSet and a Runnable that writes the texts, and sends both, with a voice cue, up the
 * parent chain as a StakesRankUpdateEvent. buildViews must run before any rank event, because
 * playerInfos stays null until then. rankShown decides between the entrance and the rank-change
 * animation.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.SitEvent;
import com.brisaro.blackjack.events.ingame.StakesRankUpdateEvent;
import com.brisaro.blackjack.events.ingame.StakesRankingEvent;
import com.brisaro.blackjack.events.ingame.UpdatePlayerNameEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;
import com.brisaro.blackjack.views.ingame.PassionRegularTextView;
import com.brisaro.blackjack.views.ingame.ShadowedTextView;

import eu.weldaria.games.R;

import java.util.ArrayList;

public class RankView extends FrameLayout implements GameSubView, GameEventListener, GameEventChainElement {
    /**
     * Detaches the view, drops its children and unregisters it from the source, so no more events
     * reach rows that no longer exist.
     */
    @Override
    public void removeSubView(ViewGroup parent, TypedGameEventSource gameEventSource) {
        parent.removeView(this);
        this.removeAllViews();
        gameEventSource.unRegister(this);
    }

    public GameEventChainElement parentElement;
    /**
     * Indexed by seat number, so only seats 0 and 1 are tracked; an event with any other seatIndex
     * throws ArrayIndexOutOfBoundsException when stored.
     */
    public Player[] players = new Player[2];
    /**
     * Filled by buildViews; row 0 sits at 42% of the panel image height beside the first trophy,
     * and row 1 sits at 75%.
     */
    public PlayerInfo[] playerInfos = new PlayerInfo[2];

    public RankView(Context context, GameEventChainElement parentElement, TypedGameEventSource emitter) {
        super(context);
        ArrayList<GameEvent.EventType> wanted = new ArrayList<>();
        wanted.add(GameEvent.EventType.STAKES_RANK_EVENT);
        wanted.add(GameEvent.EventType.UPDATE_PLAYER_NAME);
        wanted.add(GameEvent.EventType.SIT_OUT);
        emitter.registerForType(this, wanted);
        setParentElement(parentElement);
        setBackgroundResource(R.drawable.bj_game_leader_panel);

        // Each seat starts as the placeholder Player, with seat -1 and name "-", so isEmpty is
        // true and the name cell shows a centered dash until a name arrives.
        for(int i = 0; i<2; i++) {
            players[i] = new Player();
        }

    }

    public RankView buildViews() {
        firstTrophy = new BitmapScaledImageView(getContext());
        firstTrophy.setBackgroundResource(R.drawable.bj_trophy_first,new ViewGroup.LayoutParams(0,0));
        secondTrophy = new BitmapScaledImageView(getContext());
        secondTrophy.setBackgroundResource(R.drawable.bj_trophy_second,new ViewGroup.LayoutParams(0,0));
        // Both trophies are placed by fractions of the first trophy's image height: second at 77%,
        // first at 27%. The first is added last so it draws above the second where they overlap.
        secondTrophy.setY(new BJImage(R.drawable.bj_trophy_first,getContext()).getSize().height * 0.77f);
        firstTrophy.setY(new BJImage(R.drawable.bj_trophy_first,getContext()).getSize().height *0.27f);
        addView(secondTrophy);
        addView(firstTrophy);

        for(int i  = 0; i<2; i++) {
            final LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            // The factors 0.42 and 0.75 are repeated in both animation calls in
            // onGameEventReceived, so a change here must be made there too.
            row.setY(new BJImage(R.drawable.bj_game_leader_panel,getContext()).getSize().height*(i == 0 ? 0.42f : 0.75f));

            playerInfos[i] = new PlayerInfo(new ShadowedTextView(getContext()).applyShadow(new PassionRegularTextView(getContext(),new BJImage(R.drawable.bj_trophy_first,getContext()).getSize().height*0.24f)),new ShadowedTextView(getContext()).applyShadow(new PassionRegularTextView(getContext(),
                    new BJImage(R.drawable.bj_trophy_first,getContext()).getSize().height*0.24f)),row);

            // With zero widths, the weights split the row width about two to one between name and
            // stake. This happens inside margins of 28% on the left and 5% on the right of the
            // panel image width.
            LinearLayout.LayoutParams namePanelLayout = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,0.67f);
            row.addView(playerInfos[i].nameView,namePanelLayout);
            LinearLayout.LayoutParams stakePanelLayout = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,0.33f);
            row.addView(playerInfos[i].stakeView,stakePanelLayout);
            LayoutParams layout = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.leftMargin = (int) (new BJImage(R.drawable.bj_game_leader_panel, getContext()).getSize().width * 0.28f);
            layout.rightMargin = (int) (new BJImage(R.drawable.bj_game_leader_panel, getContext()).getSize().width * 0.05f);
            addView(row,layout);
        }
        // rankShown is still false here, so resetRanking runs its Runnable at once, and that
        // Runnable makes the view visible. GONE must come after it to keep the panel hidden until
        // a later update shows it.
        resetRanking();
        setVisibility(GONE);
        return this;
    }

    /**
     * Clears both rows to a centered dash with empty stakes. If a ranking is on screen, the
     * clearing is sent up the chain with an empty AnimatorSet and BJSound(0) instead of running
     * directly. Either way rankShown ends false, so the next ranked event uses the entrance
     * animation.
     */
    public void resetRanking() {
        Runnable setTexts = new Runnable() {
            @Override
            public void run() {
                playerInfos[0].nameView.setText("-");
                playerInfos[0].nameView.setGravity(Gravity.CENTER);
                playerInfos[1].nameView.setText("-");
                playerInfos[1].nameView.setGravity(Gravity.CENTER);
                playerInfos[0].stakeView.setText("");
                playerInfos[1].stakeView.setText("");
                setVisibility(VISIBLE);
            }
        };
        if(rankShown) {
            onChainEventOccurred(new StakesRankUpdateEvent(new AnimatorSet(),setTexts,new BJSound(0)));
        }
        else {
            setTexts.run();
        }
        rankShown = false;
    }

    @Override
    public GameEventChainElement getParentElement() {
        return parentElement;
    }

    @Override
    public void onChainEventOccurred(GameEvent event) {
        // Nothing is handled here; every chain event goes straight to the parent element set in
        // the constructor.
        getParentElement().onChainEventOccurred(event);
    }

    @Override
    public void onGameEventReceived(GameEvent event) {

        // The three checks are independent, and each one casts the event to the class that matches
        // its type.
        if(event.getEventType() == GameEvent.EventType.UPDATE_PLAYER_NAME) {
            players[((UpdatePlayerNameEvent) event).seatIndex] = new Player(((UpdatePlayerNameEvent) event).seatIndex, ((UpdatePlayerNameEvent) event).playerName);
        }
        if(event.getEventType() == GameEvent.EventType.SIT_OUT) {
            players[((SitEvent) event).seatIndex] = new Player(((SitEvent) event).seatIndex,"-");
        }
        if (event.getEventType() == GameEvent.EventType.STAKES_RANK_EVENT) {

            final StakesRankingEvent rankEvent = ((StakesRankingEvent) event);
            // Only events that carry a ranking animate; all others clear the panel through
            // resetRanking.
            if (rankEvent.hasRank()) {
                if (rankShown) {
                    // With a ranking already shown, animateRankChange gets both rows, their home
                    // heights and the two stake views, and returns the set sent up with the text
                    // Runnable.
                    AnimatorSet set = rankEvent.animateRankChange(new LinearLayout[]{playerInfos[0].row, playerInfos[1].row}, new float[]{new BJImage(R.drawable.bj_game_leader_panel, getContext()).getSize().height * 0.42f,
                            new BJImage(R.drawable.bj_game_leader_panel, getContext()).getSize().height * 0.75f},new TextView[]{playerInfos[0].stakeView,playerInfos[1].stakeView});
                    Runnable setTexts = new Runnable() {
                        @Override
                        public void run() {

                            // Names are read from players when the Runnable runs, not when the
                            // event arrives, so any name update received before then is what
                            // appears.
                            playerInfos[0].nameView.setText(players[0].name);
                            playerInfos[1].nameView.setText(players[1].name);

                            playerInfos[0].stakeView.setText(rankEvent.formatAmount(0));
                            playerInfos[1].stakeView.setText(rankEvent.formatAmount(1));
                            // A real name is left-aligned, while the "-" placeholder stays
                            // centered, as in resetRanking.
                            playerInfos[1].nameView.setGravity(players[1].isEmpty() ? Gravity.CENTER : Gravity.LEFT);
                            playerInfos[0].nameView.setGravity(!players[0].isEmpty() ? Gravity.LEFT : Gravity.CENTER);
                            setVisibility(VISIBLE);
                        }
                    };
                    BJSound voiceSound = rankEvent.getVoiceCue();
                    onChainEventOccurred(new StakesRankUpdateEvent(set,setTexts,voiceSound));
                } else {
                    // This is the first ranking after a reset, so animateEntrance gets only the
                    // rows and their home heights, without the stake views.
                    AnimatorSet set = rankEvent.animateEntrance(new LinearLayout[]{playerInfos[0].row, playerInfos[1].row}, new float[]{
                            new BJImage(R.drawable.bj_game_leader_panel, getContext()).getSize().height * 0.42f,
                            new BJImage(R.drawable.bj_game_leader_panel, getContext()).getSize().height * 0.75f});
                    Runnable setTexts = new Runnable() {
                        @Override
                        public void run() {
                            playerInfos[0].nameView.setText(players[0].name);
                            playerInfos[1].nameView.setText(players[1].name);

                            playerInfos[1].nameView.setGravity(players[1].isEmpty() ? Gravity.CENTER : Gravity.LEFT);
                            playerInfos[0].nameView.setGravity(!players[0].isEmpty() ? Gravity.LEFT : Gravity.CENTER);
                            playerInfos[0].stakeView.setText(rankEvent.formatAmount(0));
                            playerInfos[1].stakeView.setText(rankEvent.formatAmount(1));

                            setVisibility(VISIBLE);
                        }
                    };
                    BJSound voiceSound = rankEvent.getVoiceCue();

                    onChainEventOccurred(new StakesRankUpdateEvent(set,setTexts,voiceSound));
                }
                // Set after sending, so the next ranked event takes the rank-change branch.
                rankShown = true;
            } else {
                resetRanking();
            }
        }
    }

    @Override
    public void setParentElement(GameEventChainElement parent) {
        parentElement = parent;
    }

    /**
     * Holds one row's views and applies the shared style: white text, centered stakes, and names
     * cut to one line with an ellipsis.
     */
    public class PlayerInfo {
        public final TextView nameView,stakeView;
        public final LinearLayout row;

        public PlayerInfo(TextView nameView, TextView stakeView,LinearLayout row) {
            this.nameView = nameView;
            this.stakeView = stakeView;
            this.row = row;

            stakeView.setTextColor(Color.WHITE);
            stakeView.setGravity(Gravity.CENTER);
            nameView.setTextColor(Color.WHITE);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setMaxLines(1);
        }
    }

    public BitmapScaledImageView firstTrophy, secondTrophy;

    public class Player{
        public final int seat;
        public final String name;
        public Player(int seat, String name){
            this.seat = seat;
            this.name = name;
        }
        public boolean isEmpty() {
            // Compares by value with the placeholder, so a player actually named "-" also counts
            // as empty; name must not be null here.
            return name.equals("-");
        }
        public Player() {
            this(-1,"-");
        }
    }
    /**
     * True while a ranking is on screen; a ranked event sets it and resetRanking clears it.
     */
    public boolean rankShown = false;

}
