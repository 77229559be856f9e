/*
 * Profile dialog event asking to add the player with the given id as a friend.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class AddFriendEvent extends ProfileDialogEvent {



    public AddFriendEvent(long playerId) {
        super(EventType.ADD_FRIEND, playerId);
    }
}
