/*
 * Callbacks from a gifts dialog with send and collect tabs: switching tabs, collecting one gift
 * (with a lastTime flag) or all of them, sending an amount to a list of profiles, reaching a gifts
 * limit, closing, and opening the Facebook connect flow.
 */
package com.brisaro.common.interfaces;

import com.brisaro.common.adapters.SendGiftProfile;
import com.brisaro.common.platform.responses.SocialGiftResponse;
import com.brisaro.common.platform.responses.SocialGiftsResponse;

import java.util.List;

public interface SocialGiftsDialogListener {
    void onClose();

    void onSendGiftsTabPressed();

    void onCollectGiftsTabPressed();

    void onCollectAllGifts(SocialGiftsResponse collectGiftsResponse);

    void onSendGifts(List<SendGiftProfile> giftsProfiles, long amount);

    void onCollectGift(SocialGiftResponse socialGiftResponse, boolean lastTime);

    void onGiftsLimitReached(int limit);

    void onOpenFacebookConnect();
}
