/*
 * Sends a virtual gift to one or more players at a table on a background thread, wrapping the call
 * in progress UI and handling the result on the UI thread. run() posts showProgressRunnable, makes
 * the blocking SendVirtualGiftRequest call, then posts one runnable that hides progress, shows a
 * toast when diamonds are short, and on success records the spend in analytics. The activity is
 * used both to reach the UI thread and to resolve the toast text.
 */
package com.brisaro.blackjack.requests;

import android.app.Activity;
import android.util.Pair;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.requests.SendVirtualGiftRequest;
import com.brisaro.common.platform.requests.SendVirtualGiftRequest.GameMode;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.GeneralResponse.GeneralResponseCode;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.AnalyticsUtils.AnalyticsEvents;

import eu.weldaria.games.R;

public class VirtualGiftsRequest extends Thread {

    private final String access_code;

    private final GameMode gameMode;
    private final int virtualGiftId;
    private final long tableId;
    private final long giftPrice;
    /**
     * Recipients from the varargs; their count multiplies the price for analytics, so an empty
     * array still sends the request but records zero spend.
     */
    private final long[] general_uids;
    private final Activity activity;
    private final Runnable showProgressRunnable;
    private final Runnable hideProgressRunnable;

    public VirtualGiftsRequest(Activity activity,
                               Runnable showProgressRunnable,
                               Runnable hideProgressRunnable,
                               String access_code,
                               GameMode gameMode,
                               int virtualGiftId,
                               long giftPrice,
                               long tableId,
                               long... general_uids) {
        super();

        this.access_code = access_code;
        this.gameMode = gameMode;
        this.virtualGiftId = virtualGiftId;
        this.tableId = tableId;
        this.giftPrice = giftPrice;
        this.general_uids = general_uids;
        this.activity = activity;
        this.showProgressRunnable = showProgressRunnable;
        this.hideProgressRunnable = hideProgressRunnable;
    }

    @Override
    public void run() {

        // From this worker thread the runnable is queued, so the progress UI may appear after the
        // request has already started.
        activity.runOnUiThread(showProgressRunnable);

        final Pair<GeneralResponse, Integer> result = new SendVirtualGiftRequest(access_code,
                gameMode,
                virtualGiftId,
                tableId,
                general_uids)
                .call();

        // Everything after the call is posted to the UI thread because it touches views, toasts
        // and the progress runnables.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (result.first == null || GeneralResponseCode.valueOf(result.first.code) !=
                        GeneralResponseCode.SUCCESS) {
                    // Progress is hidden on both branches before any message or tracking happens.
                    hideProgressRunnable.run();
                    if (result.first != null) {
                        // Only NOT_ENOUGH_DIAMONDS produces a message; every other failure code
                        // just hides progress silently.
                        switch (GeneralResponseCode.valueOf(result.first.code)) {
                            case NOT_ENOUGH_DIAMONDS:
                                CommonApplication.getInstance()
                                        .showToastShort(
                                                activity.getString(R.string.you_dont_have_enough_diamonds),
                                                false);
                                break;
                        }
                    }
                }
                else {
                    hideProgressRunnable.run();

                    // The price is used only for analytics and is not sent to the server; gifts
                    // priced 0 or less are not tracked. For example, price 5 sent to three players
                    // records 15 in both events.
                    if (giftPrice > 0) {
                        AnalyticsUtils.trackVirtualCurrencySpent(AnalyticsEvents.VIRTUAL_GIFT_SENT,
                                giftPrice *
                                        general_uids.length);
                        AnalyticsUtils.trackDiamondsConsumed(AnalyticsEvents.VIRTUAL_GIFT_SENT,
                                giftPrice *
                                        general_uids.length);
                    }
                }
            }
        });
    }
}
