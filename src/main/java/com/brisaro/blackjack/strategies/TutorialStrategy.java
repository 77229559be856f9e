/*
 * While betting, shows the next bet-bar tutorial step once per qualifying message and stores
 * progress in the app preferences, under a separate key for tournament tables.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.ShowBetBarTutorialEvent;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.messages.server.ServerAction;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.messages.server.State;
import com.brisaro.blackjack.models.TutorialStep;
import com.brisaro.common.CommonApplication;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TutorialStrategy extends GameEventStrategy {

    public final Table table;

    public TutorialStrategy(Table t) {
        table = t;
    }


    /**
     * Sends the next bet bar tutorial step while betting,
     * until the tutorial is completed.
     */
    @Override
    public List<GameEvent> execute(final ServerMessage message, final ServerMessage serverMessage) {
        currentServerMessage = serverMessage;


        // The stored int is a TutorialStep ordinal; the default 0 means the first constant, and
        // the step shown is always the one after the stored one.
        String tutorialKey = CommonApplication.getInstance().getString(R.string.tutorial_betbar_preference_key);

        if (table.isTournament()) {
            tutorialKey += "tour";
        }

        // Nothing is sent on PLAYER_ACTION messages, outside betting, when the player can't bet,
        // or once the step after the stored one is COMPLETED.
        if (currentServerMessage.action() != ServerAction.PLAYER_ACTION && currentServerMessage.state() == State.BETTING && myPlayerState().canBet() && TutorialStep.values()[CommonApplication.getInstance().getPreferences().getInt(tutorialKey, 0)].next() != TutorialStep.COMPLETED) {

            TutorialStep step = TutorialStep.values()[CommonApplication.getInstance().getPreferences().getInt(tutorialKey, 0)];

            ArrayList<GameEvent> result = new ArrayList<GameEvent>();

            result.add(new ShowBetBarTutorialEvent(step.next(), myPlayerState().seat));

            // Storing the shown step makes the next qualifying message show the one after it:
            // stored 0 shows values()[0].next() and stores that step's ordinal.
            CommonApplication.getInstance().putInt(tutorialKey, step.next().ordinal());

            return result;
        }

        return Collections.emptyList();
    }
}
