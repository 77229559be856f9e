/*
 * Profile dialog event asking to mark the player with the given id as a favorite.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class AddFavoriteEvent extends ProfileDialogEvent {
    public AddFavoriteEvent(long playerId) {
        super(GameEvent.EventType.ADD_FAVORITE, playerId);
    }
}
