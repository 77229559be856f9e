/*
 * Runs a pop-up lucky wheel screen around a LuckyWheelView and hides it at once unless the user is
 * online, logged in and winning points are loaded. onCreate builds the sounds, music, exit dialog
 * and wheel listener, then picks the free or super wheel through updateWheelType. When the wheel
 * asks for a pre-emptive spin, spinRunnable runs on the inherited executor, blocks on the spin
 * request and posts success or failure handling back to the UI thread. The spin count in the
 * shared main response decides which wheel updateSpinMode shows after each spin, and onDestroy
 * releases the dialog, sounds and music.
 */
package com.brisaro.common.luckywheel;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.activities.PopUpActivity;
import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.common.interfaces.YesNoDialogListener;
import com.brisaro.common.sounds.CommonSoundManager;
import com.brisaro.common.sounds.CommonSoundResource;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;

import java.util.HashMap;

public class LuckyWheelActivity extends PopUpActivity {

    public static final String TAG = LuckyWheelActivity.class.getName();

    /**
     * Set to null in onDestroy, which is why UI callbacks posted from the background spin check it
     * before use.
     */
    public LuckyWheelView wheelView;

    /**
     * Last type given to updateWheelType; spinRunnable sends true to the spin request only when
     * this is SUPER_SPIN.
     */
    public LuckyWheelType wheelType;
    public FrameLayout backgroundLayout;
    public TextView spinTextView;
    public MyTextView topTextView;
    public ImageView iconView;
    public YesNoDialog exitDialog;
    /**
     * Read from the "openFree" intent extra; the free wheel is shown only when this is true and
     * the shared free-spin balance is above zero.
     */
    public Boolean openFree;

    public CommonSoundManager soundManager;
    /**
     * MediaPlayer.create can return null, so every use of this field checks for null first.
     */
    public MediaPlayer musicPlayer;

    /**
     * Wraps showExitDialog so it can be passed to runOnUiThread or run directly.
     */
    public Runnable showExitDialogRunnable = () -> showExitDialog();

    /**
     * Submitted to the executor, so run() executes off the UI thread; it blocks on the network
     * call and touches views only through runOnUiThread.
     */
    public Runnable spinRunnable = new Runnable() {

        // Runs on the UI thread with a SUCCESS response and drives the wheel from it: start, set
        // the next spin's count and cost, set the mode, then stop on the winning id.
        private void handleSpinSuccess(Pair<LuckyVerticalWheelSpinResponse, ?> pair) {
            //If the user left the lucky wheel screen while the app was talking to the service, don't do anything
            if(isFinishing()) return;

            // Updated before the wheel stops, so updateSpinMode (called from onSpinEnded) chooses
            // the wheel from the new free-spin count.
            CommonApplication.getInstance().getMainResponse().lucky_wheel_balance = pair.first.has_free_spins;
            wheelView.startSpin();
            wheelView.setNextSpin(pair.first.has_free_spins, pair.first.cost_for_spinning);
            // Free-spin mode follows the remaining count, e.g. 1 turns it on and 0 turns it off.
            wheelView.setFreeSpinMode(pair.first.has_free_spins > 0);
            wheelView.stopSpinning(pair.first.luckyWheelWinningPointResponse.id);

            Log.debug(TAG , "Stop Wheel at id: " + pair.first.luckyWheelWinningPointResponse.id + " prize is: " + pair.first.luckyWheelWinningPointResponse.description);
        }

        // Runs on the UI thread; a present response is handled by its code, while a null response
        // refunds the spin and shows the inherited network dialog.
        private void handleSpinFailure(Pair<LuckyVerticalWheelSpinResponse, ?> pair) {
            //If the user left the lucky wheel screen while the app was talking to the service, don't do anything
            if(isFinishing()) return;

            if(pair.first != null) {
                // Codes without a case here take no action.
                switch (LuckyVerticalWheelSpinResponse.LuckyVerticalWheelSpinResponseCode.valueOf(pair.first.code)) {
                    case UNRECOGNIZED:
                    case AUTHENTICATION_FAILED:
                    case MISSING_FIELDS:
                        CommonApplication.getInstance().showToastShort(getString(R.string.O0), true);
                        break;
                    // Offers the dialog that closes the wheel with result 5.
                    case NOT_ENOUGH_DIAMONDS_FOR_PAID_SPIN:
                        showExitDialogRunnable.run();
                        break;
                    case LUCKY_WINNING_POINTS_NOT_FOUND:
                        finish();
                        break;
                }
            } else {
                wheelView.refundSpin();
                networkConnectionProblemsDialog.show();
            }
        }

        @Override
        public void run() {
            // Stored in the inherited retryRunnable field before the request starts.
            retryRunnable = this;

            //Show a progress dialog to tell the user something is happening
            LuckyWheelActivity.this.runOnUiThread(showProgressBarRunnable);

            //Perform the request synchronously (it'll block this thread until the response is received)
            final Pair<LuckyVerticalWheelSpinResponse, ?> pair = new LuckyVerticalWheelSpinRequest(wheelType == LuckyWheelType.SUPER_SPIN).call();

            //Hide the progress dialog
            LuckyWheelActivity.this.runOnUiThread(hideProgressBarRunnable);

            // Fails when there is no response or its code is anything but SUCCESS; after failure
            // handling, finishSpin runs only if onDestroy has not cleared the view yet.
            if(pair.first == null || LuckyVerticalWheelSpinResponse.LuckyVerticalWheelSpinResponseCode.valueOf(pair.first.code) != LuckyVerticalWheelSpinResponse.LuckyVerticalWheelSpinResponseCode.SUCCESS) {
                //The request was not successful
                LuckyWheelActivity.this.runOnUiThread(() -> {
                    handleSpinFailure(pair);
                    if(wheelView != null) wheelView.finishSpin();
                });
            } else {
                //The request was successful
                LuckyWheelActivity.this.runOnUiThread(() -> handleSpinSuccess(pair));

                //Track the spin in analytics
                AnalyticsUtils.trackDiamondsConsumed(AnalyticsUtils.AnalyticsEvents.LUCKY_WHEEL_SPIN, pair.first.charged_amount);
                // Diamond consumption is tracked on every success, currency spending only for a
                // charged spin; a free spin with charged_amount 0 logs only the first event.
                if(pair.first.charged_amount != 0) AnalyticsUtils.trackVirtualCurrencySpent(AnalyticsUtils.AnalyticsEvents.LUCKY_WHEEL_SPIN, pair.first.charged_amount);
            }
        }
    };

    private void showExitDialog() {
        if(exitDialog != null) {
            exitDialog.show();
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        // Cleared before the base implementation runs, so the flag is already false inside it.
        applyDensityChanges = false;
        super.attachBaseContext(context);
    }

    /**
     * Derives spacing and shadow from the measured text size; e.g. a 100 px spin text gets -16 px
     * extra line spacing, a shadow radius of 17 and an offset of 15,15 in black.
     */
    private void applyTextStyling() {
        //Set line spacing and shadows for the TextViews, based on their text size
        topTextView.setLineSpacing(topTextView.getTextSize() * 0.12f, (float) 1);
        Utilities.applyTextShadows(this, topTextView);

        // Negative extra spacing pulls the stacked lines of the spin label closer together.
        spinTextView.setLineSpacing(spinTextView.getTextSize() * -0.16f, (float) 1);
        spinTextView.setShadowLayer((int) (spinTextView.getTextSize() * 0.174f), (int) (spinTextView.getTextSize() * 0.15f), (int) (spinTextView.getTextSize() * 0.15f), Color.BLACK);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Make sure the user is logged in. If not, close
        if(!CommonApplication.isOnlineAndLoggedIn() || CommonApplication.getInstance().getLuckyWheelWinningPointsResponse() == null) {
            finish();
        } else {
            setContentView(R.layout.g);
            wheelView = this.<LuckyWheelView>findViewById(R.id.Wd);

            // getBoolean returns false when the key is absent, and the result is boxed into the
            // field.
            openFree = getIntent().getExtras().getBoolean("openFree");

            // Keys 1 to 5, 7 and 8 map to raw sound resources and are handed to the sound manager
            // with 0.5f.
            HashMap<Integer, CommonSoundResource> soundResourcesMap = new HashMap<Integer, CommonSoundResource>();
            soundResourcesMap.put(1, new CommonSoundResource(R.raw.k));
            soundResourcesMap.put(2, new CommonSoundResource(R.raw.n));
            soundResourcesMap.put(3, new CommonSoundResource(R.raw.m));
            soundResourcesMap.put(4, new CommonSoundResource(R.raw.q));
            soundResourcesMap.put(5, new CommonSoundResource(R.raw.l));
            soundResourcesMap.put(8, new CommonSoundResource(R.raw.r));
            soundResourcesMap.put(7, new CommonSoundResource(R.raw.o));

            // Both callbacks go through runOnUiThread, so the progress bar is changed only on the
            // UI thread whatever thread calls them.
            soundManager = new CommonSoundManager(new CommonSoundManager.CommonSoundManagerListener() {

                @Override
                public void onLoadStarted() {
                    LuckyWheelActivity.this.runOnUiThread(showProgressBarRunnable);
                }

                @Override
                public void onSoundLoaded() {
                    LuckyWheelActivity.this.runOnUiThread(hideProgressBarRunnable);
                }
            }, soundResourcesMap, 0.5f);

            //Prepare the background music player if available
            musicPlayer = MediaPlayer.create(this, R.raw.p);
            // Starts quiet; onResume raises the volume to 1 and onPause mutes it.
            if(musicPlayer != null) musicPlayer.setVolume(0.35f, 0.35f);

            //Prepare a dialog mentioning the spin cost; confirming it closes the lucky wheel with result 5
            exitDialog = new YesNoDialog(LuckyWheelActivity.this, getString(R.string.F2), getString(R.string.E2).replace("$1", FormatMoney.formatAmount(CommonApplication.getInstance().getMainResponse().lucky_wheel_cost_for_spinning)));
            exitDialog.addYesNoDialogListener(new YesNoDialogListener() {

                @Override
                public void onNo() {
                    //Don't do anything
                }

                @Override
                public void onYes() {
                    // Result 5 is handed to the calling activity before the screen closes.
                    setResult(5);
                    finish();
                }
            });

            wheelView.setListener(new LuckyWheelListener() {

                @Override
                public void onSpinRequested(boolean isPreEmptive) {
                    //Request the spin in the background, otherwise show the dialog
                    if(isPreEmptive) {
                        executor.submit(spinRunnable);
                    } else {
                        LuckyWheelActivity.this.runOnUiThread(showExitDialogRunnable);
                    }
                }

                @Override
                public void onSpinEnded() {
                    updateSpinMode();
                }

                @Override
                public void onExitButtonPressed() {
                    finish();
                }
            });
            // The sound manager and mode are set before initResources is called on the wheel.
            wheelView.setSoundManager(soundManager, musicPlayer);
            wheelView.setFreeSpinMode(openFree);
            wheelView.initResources();

            backgroundLayout = (FrameLayout) findViewById(R.id.n6);
            spinTextView = (TextView) findViewById(R.id.p6);
            spinTextView.setTypeface(CommonApplication.getInstance().getPassionOneTypeface());
            iconView = (ImageView) findViewById(R.id.o6);
            topTextView = (MyTextView) findViewById(R.id.Xd);

            // Tapping anywhere on the background asks the wheel to show its result.
            backgroundLayout.setOnClickListener(v -> wheelView.notifyResult());

            //If the wheel controller is supposed to open the free wheel and the free wheel is available
            if(openFree && CommonApplication.getInstance().getMainResponse().lucky_wheel_balance > 0) {
                //Change the wheel
                updateWheelType(LuckyWheelType.FREE_SPIN);
            } else {
                //Change the wheel
                updateWheelType(LuckyWheelType.SUPER_SPIN);
            }
            // Deferred until after layout, so applyTextStyling reads the final text sizes.
            Utilities.postAfterLayout(spinTextView, () -> applyTextStyling());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The wheel engine is set up again on every start.
        wheelView.initEngine();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Volume is changed instead of pausing the player, so playback keeps its position while
        // the screen is hidden.
        if(musicPlayer != null) musicPlayer.setVolume(1, 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(musicPlayer != null) musicPlayer.setVolume(0, 0);
        // Stops any playing effects while the screen is not in the foreground.
        soundManager.stopAll();
    }

    @Override
    public void onDestroy() {
        // Each resource is released once and set to null, so a later call finds nothing to
        // release.
        super.onDestroy();
        if(exitDialog != null) {
            exitDialog.hide();
            exitDialog.cancel();
            exitDialog = null;
        }
        if(soundManager != null) {
            soundManager.release();
            soundManager = null;
        }
        if(musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        // Clearing the view makes a failure callback posted after destruction skip finishSpin.
        wheelView = null;
    }

    /**
     * FREE_SPIN sets wheel type 0, the max free amount and the free-spin count and hides the icon;
     * any other type sets wheel type 1, the max amount and the spin cost and shows the icon.
     */
    public final void updateWheelType(LuckyWheelType type) {
        wheelType = type;

        if(wheelType == LuckyWheelType.FREE_SPIN) {
            backgroundLayout.setBackgroundResource(R.drawable.u0);
            wheelView.setWheelType(0);

            String WIN_UP_TO = "WIN UP TO";
            String formattedWinPoint = " " + FormatMoney.formatAmount(CommonApplication.getInstance().getLuckyWheelWinningPointsResponse().maxFreeSpinAmount);
            String finalString = WIN_UP_TO + "\n" + formattedWinPoint;

            SpannableString winUpToString = new SpannableString(finalString);
            // "WIN UP TO" has 9 characters, so 0..10 covers it plus the newline at normal size,
            // and the amount from 10 to the end is doubled; e.g. " 500" spans 10..14 of a
            // 14-character string.
            winUpToString.setSpan(new RelativeSizeSpan(1f), 0, WIN_UP_TO.length() + 1, 0); // set size
            winUpToString.setSpan(new RelativeSizeSpan(2f), WIN_UP_TO.length() + 1, WIN_UP_TO.length() + formattedWinPoint.length() + 1, 0); // set size
            topTextView.setText(winUpToString);

            String freeSpinText = "FREE";
            String spinStringWrd = "SPIN";
            String freeSpinTextBot = CommonApplication.getInstance().getMainResponse().lucky_wheel_balance + "";

            // Three lines, e.g. "FREE\nSPIN\n3": spans 0..5 cover "FREE" and its newline, 5..10
            // cover "SPIN" and its newline, and 10 to the end covers the count.
            String freeSpinText2 = freeSpinText + "\n" + spinStringWrd + "\n" + freeSpinTextBot;

            SpannableString freeSpinString = new SpannableString(freeSpinText2);

            freeSpinString.setSpan(new RelativeSizeSpan(1.2f), 0, freeSpinText.length() + 1, 0);
            freeSpinString.setSpan(new RelativeSizeSpan(1.8f), freeSpinText.length() + 1, freeSpinText.length() + spinStringWrd.length() + 2, 0); // set size
            freeSpinString.setSpan(new RelativeSizeSpan(1.2f), freeSpinText.length() + spinStringWrd.length() + 2, freeSpinText2.length(), 0);
            // The first and last lines share one opaque ARGB color while "SPIN" is white.
            freeSpinString.setSpan(new ForegroundColorSpan(0xFFBAFF00), 0, freeSpinText.length() + 1, 0); // set color
            freeSpinString.setSpan(new ForegroundColorSpan(0xFFFFFFFF), freeSpinText.length() + 1, freeSpinText.length() + spinStringWrd.length() + 2, 0); // set color
            freeSpinString.setSpan(new ForegroundColorSpan(0xFFBAFF00), freeSpinText.length() + spinStringWrd.length() + 2, freeSpinText2.length(), 0); // set color

            spinTextView.setText(freeSpinString);

            iconView.setVisibility(View.GONE);
        } else {
            backgroundLayout.setBackgroundResource(R.drawable.v0);
            wheelView.setWheelType(1);

            String WIN_UP_TO = "WIN UP TO";
            String formattedWinPoint = " " + FormatMoney.formatAmount(CommonApplication.getInstance().getLuckyWheelWinningPointsResponse().maxAmount);
            String finalString = WIN_UP_TO + "\n" + formattedWinPoint;

            SpannableString winUpToString = new SpannableString(finalString);
            winUpToString.setSpan(new RelativeSizeSpan(1f), 0, WIN_UP_TO.length() + 1, 0); // set size
            winUpToString.setSpan(new RelativeSizeSpan(2f), WIN_UP_TO.length() + 1, WIN_UP_TO.length() + formattedWinPoint.length() + 1, 0); // set size
            topTextView.setText(winUpToString);

            String superSpinText = "SUPER";
            String spinString = "SPIN";
            // Three spaces pad the cost; with "SUPER" the spans become 0..6, 6..11 and 11 to the
            // end.
            String superSpinTextBot = "   " + (CommonApplication.getInstance().getMainResponse().lucky_wheel_cost_for_spinning);

            String superSpinText2 = superSpinText + "\n" + spinString + "\n" + superSpinTextBot;

            SpannableString superSpinString = new SpannableString(superSpinText2);

            superSpinString.setSpan(new RelativeSizeSpan(1.2f), 0, superSpinText.length() + 1, 0);
            superSpinString.setSpan(new RelativeSizeSpan(1.8f), superSpinText.length() + 1, superSpinText.length() + spinString.length() + 2, 0); // set size
            superSpinString.setSpan(new RelativeSizeSpan(1.2f), superSpinText.length() + spinString.length() + 2, superSpinText2.length(), 0);
            superSpinString.setSpan(new ForegroundColorSpan(0xFFBAFF00), 0, superSpinText.length() + 1, 0); // set color
            superSpinString.setSpan(new ForegroundColorSpan(0xFFFFFFFF), superSpinText.length() + 1, superSpinText.length() + spinString.length() + 2, 0); // set color
            superSpinString.setSpan(new ForegroundColorSpan(0xFFBAFF00), superSpinText.length() + spinString.length() + 2, superSpinText2.length(), 0); // set color

            spinTextView.setText(superSpinString);

            iconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same rule as onCreate, so after each spin the free wheel stays only while openFree
     * is set and free spins remain.
     */
    public final void updateSpinMode() {
        if(CommonApplication.getInstance().getMainResponse().lucky_wheel_balance > 0 && openFree) {
            //Change the wheel
            updateWheelType(LuckyWheelType.FREE_SPIN);
        } else {
            //Change the wheel
            updateWheelType(LuckyWheelType.SUPER_SPIN);
        }
    }
}
