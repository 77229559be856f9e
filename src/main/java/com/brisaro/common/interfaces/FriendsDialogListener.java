/*
 * Callbacks from a friends dialog: dismissal, action and tab clicks, and per-user actions keyed by
 * uid.
 */
package com.brisaro.common.interfaces;

public interface FriendsDialogListener {
    void onDismissed();

    void onActionClicked();

    void onFriendsTabClicked();

    void onFavoritesTabClicked();

    void onViewProfile(long uid);

    void onFollowUser(long uid);

    void onRemoveUser(long uid);

    void onSendMessage(long uid, String message);
}
