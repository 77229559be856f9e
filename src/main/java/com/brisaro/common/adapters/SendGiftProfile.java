package com.brisaro.common.adapters;

import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.responses.FriendResponse;

/**
 * A friend in a "send gifts" or "invite" list: the friend, the request for the friend's picture
 * (null for Facebook friends) and whether the row is selected. A friend who was sent a gift
 * lately (millis_to_resend_gift above zero) cannot be selected.
 */
public class SendGiftProfile {
    private final FriendResponse profile;
    private final GetGeneralUserProfileImageRequest imageRequest;
    private boolean selected;

    public SendGiftProfile(FriendResponse profile, GetGeneralUserProfileImageRequest imageRequest) {
        this.profile = profile;
        this.imageRequest = imageRequest;
    }

    public FriendResponse getProfile() {
        return profile;
    }

    public GetGeneralUserProfileImageRequest getImageRequest() {
        return imageRequest;
    }

    public long getUserId() {
        return Long.parseLong(String.valueOf(profile.id));
    }

    /** Non-zero once a gift was sent and the resend time has not passed. */
    public long getGiftSentTime() {
        return profile.millis_to_resend_gift;
    }

    public boolean isSelected() {
        return selected;
    }

    /** Returns false, leaving the row unselected, when the friend cannot get a gift now. */
    public boolean setSelected(boolean selected) {
        if (selected && getGiftSentTime() != 0) return false;
        this.selected = selected;
        return true;
    }
}
