package com.brisaro.blackjack.interfaces;

import com.brisaro.blackjack.responses.OnlineFriends_9;

/**
 * An interface for a class with requirements for accepting events originating from the friends online layouts.
 */
public interface OnlineFriendsAdapterListenerV2 {

    /**
     * This method is called when the online friends external layout when a friend object is attempted to be used for joining their table.
     *
     * @param friend The friend to join.
     */
    void onJoin(final OnlineFriends_9 friend);
}
