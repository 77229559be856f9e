package com.brisaro.blackjack.interfaces;

/**
 * Notified when the selection state of a gift avatar changes.
 */
public interface GiftAvatarSelectListener {
    /**
     * This method is called when a state of avatar has changed.
     *
     * @param avatarState the new state.
     */
    void onAvatarStateChanged(int avatarState);
}
