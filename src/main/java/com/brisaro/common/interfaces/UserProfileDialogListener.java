/*
 * Callbacks from a user profile dialog: favorite, friend, mute (for a number of minutes), report
 * and message actions on a user id, plus name and email edits, policy and terms links and the
 * avatar picker; onRemoveFriend alone takes a light response instead of an id.
 */
package com.brisaro.common.interfaces;

import com.brisaro.common.platform.responses.GeneralUserLightResponse;

public interface UserProfileDialogListener {
    void onAddFavorite(long uId);

    void onRemoveFavorite(long uId);

    void onAddFriend(long uId);

    void onRemoveFriend(GeneralUserLightResponse generalUserLightResponse);

    void onMuteUser(long uId, int muteForMinutes);

    void onReport(long uId);

    void onSendMessage(long uId, String name);

    void onChangeNameAndEmailClick(String name, String email, Boolean hasGPR);

    void onPrivacyPolicyClick();

    void onTermsAndConditionsClick();

    void onShowAvatarsDialog();
}
