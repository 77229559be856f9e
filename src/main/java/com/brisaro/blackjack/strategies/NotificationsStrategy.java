/*
 * Builds pop-up notifications from string resources: one for each NEW_TOURNAMENT_GAME message, and
 * a single city-unlock notice when my level reaches the table's unlock level on a level-up. Each
 * notice carries a SitOutEvent for its action button and a boolean for the notification.
 */
package com.brisaro.blackjack.strategies;

import android.content.Context;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.NewNotificationEvent;
import com.brisaro.blackjack.events.protocol.SitOutEvent;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.messages.server.ServerAction;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.messages.server.State;
import com.brisaro.blackjack.models.BJCity;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationsStrategy extends GameEventStrategy {
    public final Table table;
    public final Context context;
    /**
     * Set after the first city-unlock notice, so each strategy instance shows it at most once.
     */
    public boolean cityUnlockNotified = false;

    public NotificationsStrategy(Table table, Context context) {
        this.context = context;
        this.table = table;
    }

    @Override
    public List<GameEvent> execute(ServerMessage messageOld, ServerMessage messageNew) {
        this.currentServerMessage = messageNew;

        List<GameEvent> events = new ArrayList<>();

        if (currentServerMessage.action() == ServerAction.NEW_TOURNAMENT_GAME) {
                // The title joins the new-string resource, the tournament city name in upper case
                // and the started text, separated by spaces and ending with a period.
                events.add(new NewNotificationEvent(
                    context.getResources().getString(R.string.new_string) + " " +
                        BJCity.cityWithType(currentServerMessage.tournamentType).name(context).toUpperCase() + " " +
                        context.getResources().getString(R.string.tournament_started) + ".",
                    context.getResources().getString(R.string.join_tournament_normal_game),
                    context.getResources().getString(R.string.join_now_upper_case),
                    new SitOutEvent(6006),
                    true)
                );
        }

        // All three conditions must hold on the same message: not yet notified, my level equal to
        // the unlock level, and a level-up flagged.
        if (!cityUnlockNotified && table.levelToUnlockNextCity() == myPlayerState().level().value()
            && myPlayerState().hasLevelUp()) {

            events.add(new NewNotificationEvent(
                BJCity.cityWithType(2).name(context).toUpperCase() + " " + context.getString(R.string.city_unlocked_join),
                context.getResources().getString(R.string.sure_you_want_to_leave),
                BJCity.cityWithType(2).name(context),
                new SitOutEvent(6005),
                currentServerMessage.state() != State.SHOWDOWN
            ));

            cityUnlockNotified = true;
        }

        return events;
    }
}
