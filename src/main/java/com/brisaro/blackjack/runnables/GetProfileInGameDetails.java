/*
 * Refreshes the cached user balance and reports the new chip count. run() sends a balance request
 * with the access code from the cached main response. If the request returns SUCCESS, it copies
 * chips and diamonds into both the main and special main responses, and the feed flags into the
 * main response only. notifyProfileDetails then reads chips back from the special main response.
 * The listener only ever sees the value that run() just stored.
 */
package com.brisaro.blackjack.runnables;

import android.util.Pair;

import com.brisaro.blackjack.interfaces.ProfileDetailsRequestListener;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.requests.GetUserBalanceRequest;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.UserBalanceResponse;

/**
 * Refreshes the user's balance into the cached main and special main responses, then reports chips
 * to the listener.
 */
public class GetProfileInGameDetails implements Runnable {

    /**
     * Gets the refreshed chip count. It is called on whatever thread runs run(), not necessarily
     * the UI thread.
     */
    public final ProfileDetailsRequestListener listener;
    /**
     * Runs right after the listener, and only on success.
     */
    public final Runnable onComplete;

    public GetProfileInGameDetails(ProfileDetailsRequestListener listener, Runnable onComplete) {
        this.listener = listener;
        this.onComplete = onComplete;
    }

    /**
     * The listener and onComplete fire only when isOnline is true, so on failure neither is
     * called. Chips are read from the special main response, which run() updates first.
     */
    public final void notifyProfileDetails(boolean isOnline) {
        if (isOnline) {
            listener.onProfileDetailsRetrieved(CommonApplication.getInstance().getSpecialMainResponse().chips);
            onComplete.run();
        }
    }

    @Override
    public void run() {
        // call() runs directly inside run(), so run() waits for the request to finish before
        // touching any cached state. A null first value means no usable response came back.
        Pair<UserBalanceResponse, ?> values =
                new GetUserBalanceRequest(
                        CommonApplication.getInstance().getMainResponse().access_code
                ).call();

        if (values.first != null) {
            if (values.first != null) {
                // Chips and diamonds are written to both cached responses so they stay in step.
                // The two feed fields go only to the main response.
                if (GeneralResponse.GeneralResponseCode.valueOf(values.first.code) == GeneralResponse.GeneralResponseCode.SUCCESS) {
                    CommonApplication.getInstance().getMainResponse().chips =
                            values.first.chips;
                    CommonApplication.getInstance().getSpecialMainResponse().chips =
                            values.first.chips;
                    CommonApplication.getInstance().getMainResponse().diamonds =
                            values.first.diamonds;
                    CommonApplication.getInstance().getSpecialMainResponse().diamonds =
                            values.first.diamonds;
                    CommonApplication.getInstance().getMainResponse().feedfm_enabled =
                            values.first.feedfm_enabled;
                    CommonApplication.getInstance().getMainResponse().feedfm_privilege =
                            values.first.feedfm_privilege;
                }
            }
        }

        // Uses the same condition that guarded the writes above, so the listener is notified only
        // when fresh values were stored.
        notifyProfileDetails(values.first != null && GeneralResponse.GeneralResponseCode.valueOf(values.first.code) == GeneralResponse.GeneralResponseCode.SUCCESS);
    }
}
