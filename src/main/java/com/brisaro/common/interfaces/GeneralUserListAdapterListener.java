/*
 * Callbacks from a user list adapter; each click hands the whole profile response of that row's
 * user, not only an id.
 */
package com.brisaro.common.interfaces;

import com.brisaro.common.platform.responses.GeneralUserProfileResponse;

public interface GeneralUserListAdapterListener {
    void onUserClicked(GeneralUserProfileResponse user);

    void onAcceptClicked(GeneralUserProfileResponse user);

    void onDeclineClicked(GeneralUserProfileResponse user);

    void onRemoveClicked(GeneralUserProfileResponse user);
}
