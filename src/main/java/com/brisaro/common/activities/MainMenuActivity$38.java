/*
 * Claims the hourly bonus from the platform and plays the result back in the main menu. run()
 * disables the bonus button and sends ClaimHourlyBonusRequest. On success it takes one of three
 * paths: a mega bonus dialog whose listener credits the reward later, an immediate chip credit
 * with a coin fly animation, or just a refreshed next bonus time. Failures show the network error
 * dialog, call generalUserIsNotFound or toast a message. Every path updates the application's main
 * response object, which bottomPanel.updateBonusInfo redraws, and UI work is posted with
 * runOnUiThread.
 */
package com.brisaro.common.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.MegaBonusDialog;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.ClaimHourlyBonusRequest;
import com.brisaro.common.platform.responses.HourlyBonusResponse;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;

import java.util.Random;

////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
//      Bonus Implementation
//      ======================================
//
////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
class MainMenuActivity$38 implements Runnable {
    final private MainMenuActivity mainMenu;

    public MainMenuActivity$38(MainMenuActivity mainMenuActivity) {
        this.mainMenu = mainMenuActivity;
    }

    @Override
    public void run() {
        // Recorded before the request, so the activity holds this claim as its retry target
        // whatever the outcome.
        mainMenu.retryRunnable = this;
        mainMenu.bottomPanel.setBonusButtonEnabled(false);

        Pair<HourlyBonusResponse, ?> responsePair = new ClaimHourlyBonusRequest(CommonApplication.getInstance().getMainResponse().access_code).call();
        // The request blocks, so the activity may have started finishing while it was in flight;
        // nothing is updated then.
        if (mainMenu.isFinishing()) {
            return;
        }
        if (responsePair.first != null && HourlyBonusResponse.HourlyBonusResponseCode.valueOf(responsePair.first.code) == HourlyBonusResponse.HourlyBonusResponseCode.SUCCESS) {
            AnalyticsUtils.trackChipsRewardEvent(AnalyticsUtils.AnalyticsEvents.CLAIM_HOURLY_BONUS,responsePair.first.hourly_bonus_value);
            if (mainMenu.isFinishing()) {
                return;
            }
            // A nonzero mega bonus type takes priority over the plain value. Chips are then not
            // credited here but in applyMegaBonusClaim, once the dialog's listener fires.
            if (responsePair.first.hourly_mega_bonus_type != 0) {
                mainMenu.runOnUiThread(() -> showMegaBonusDialog(responsePair));
            } else if (responsePair.first.hourly_bonus_value > 0) {
                AnimatorSet[] aset = new AnimatorSet[16];
                // The balance is raised before the animation is posted, so the chip counter
                // animates toward the already updated total.
                CommonApplication.getInstance().getMainResponse().chips += responsePair.first.hourly_bonus_value;
                AnalyticsUtils.updateUserProperties();
                CommonApplication.playSound(25);
                mainMenu.runOnUiThread(() -> playBonusAnimation(aset, responsePair));
            } else if (responsePair.first.hourly_bonus_next_global_time > 0) {
                mainMenu.runOnUiThread(() -> updateBonusNextGlobalTime(responsePair));
            }
            // Scheduled after any successful claim, whichever branch above ran, as long as the
            // boolean preference keyed by R.string.H1 is true.
            if (CommonApplication.getInstance().getPreferences().getBoolean(mainMenu.getString(R.string.H1), false)) {
                mainMenu.createScheduledNotification(MainMenuActivity.BonusType.HOURLY, responsePair.first.hourly_bonus_next_global_time, mainMenu.getString(R.string.H1), responsePair.first.hourly_bonus_row_claims);
            }
        } else {
            // A null first element is treated as a network failure.
            if (responsePair.first == null) {
                mainMenu.showNetworkErrorDialogRunnable.run();
            } else {
                // Codes not listed here give no feedback beyond the button being enabled again.
                switch (HourlyBonusResponse.HourlyBonusResponseCode.valueOf(responsePair.first.code)) {
                    case AUTHENTICATION_FAILED:
                        mainMenu.generalUserIsNotFound();
                        break;
                    case NOT_ELIGIBLE_FOR_BONUS:
                    case MISSING_FIELDS:
                    case UNRECOGNIZED:
                        CommonApplication.getInstance().showToastShort(mainMenu.getString(R.string.b5), false);
                        break;
                    default:
                        break;
                }
            }
        }
        mainMenu.bottomPanel.setBonusButtonEnabled(true);
    }
    //region ---- Helpers ----

    private void updateBonusNextGlobalTime(Pair<HourlyBonusResponse, ?> responsePair) {
        // Used when the claim succeeded with no chips and no mega bonus: only the next claim time
        // is copied and the panel redrawn.
        CommonApplication.getInstance().getMainResponse().hourly_bonus_next_global_time = responsePair.first.hourly_bonus_next_global_time;
        mainMenu.bottomPanel.updateBonusInfo(CommonApplication.getInstance().getMainResponse());
    }

    /**
     * Flies 16 coins from the hourly bonus button to the balance icon while the chip balance
     * counts up for 2600 ms.
     */
    private void playBonusAnimation(AnimatorSet[] aset, Pair<HourlyBonusResponse, ?> responsePair) {
        mainMenu.tutorialViewHandler.setVisibility(View.VISIBLE);
        int[] loc = new int[2];
        mainMenu.bottomPanel.getHourlyBonusButton().getLocationInWindow(loc);
        // The start is the button's centre in window coordinates, while the target uses the icon's
        // raw location, its top-left corner.
        final int fromX = loc[0] + (mainMenu.bottomPanel.getHourlyBonusButton().getWidth() / 2);
        final int fromY = loc[1] + (mainMenu.bottomPanel.getHourlyBonusButton().getHeight() / 2);

        int[] loc2 = new int[2];
        ImageView balanceIcon = mainMenu.findViewById(R.id.H7);
        int dimen = balanceIcon.getHeight();
        balanceIcon.getLocationInWindow(loc2);
        final int toX = loc2[0];
        final int toY = loc2[1];
        // Coins are scaled to the balance icon's height, so they arrive at the icon's size.
        Bitmap bitmap = Utilities.resizeBitmap(BitmapFactory.decodeResource(mainMenu.getResources(), R.drawable.a), dimen, dimen);

        // every coin gets its own drawable so that each one fades on its own
        for (int i = 0; i < 16; i++) {
            aset[i] = createCoinAnimation(mainMenu.tutorialViewHandler, i, new BitmapDrawable(mainMenu.getResources(), bitmap), fromX, fromY, toX, toY);
        }
        int megaBonusDialog = CommonApplication.getInstance().getPreferences().getInt("megaBonusDialog", 0);
        // Counts claims in the "megaBonusDialog" preference up to 4, and for those claims row
        // claims are also copied right away. For example, a stored 3 becomes 4 and copies; a
        // stored 4 skips both.
        if (megaBonusDialog < 4) {
            CommonApplication.getInstance().putInt("megaBonusDialog", megaBonusDialog + 1);
            CommonApplication.getInstance().getMainResponse().hourly_bonus_row_claims = responsePair.first.hourly_bonus_row_claims;
        }

        ObjectAnimator messageUpdate = mainMenu.updateChipsBalance(CommonApplication.getInstance().getMainResponse().chips).setDuration(2600);
        AnimatorSet bouncer = new AnimatorSet();
        AnimatorSet chets = new AnimatorSet();

        // chets ends only when the slowest coin finishes, so bonus info is copied and the panel
        // refreshed after the last coin lands.
        chets.playTogether(aset);
        chets.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                CommonApplication.getInstance().getMainResponse().hourly_bonus_row_claims = responsePair.first.hourly_bonus_row_claims;
                CommonApplication.getInstance().getMainResponse().hourly_bonus_next_global_time = responsePair.first.hourly_bonus_next_global_time;
                // Wrapped so a failure to refresh or clear views at animation end is only logged.
                try {
                    mainMenu.bottomPanel.updateBonusInfo(CommonApplication.getInstance().getMainResponse());
                    mainMenu.tutorialViewHandler.removeAllViews();
                } catch (Exception e) {
                    Log.d("MainMenuActivity", "Claim houly bonus onAnimationEnd: ", e);
                }
            }


            @Override
            public void onAnimationStart(Animator animation) {
                CommonApplication.playSound(24);
            }
        });
        bouncer.playTogether(
                chets,
                messageUpdate
        );
        bouncer.start();
    }

    private void showMegaBonusDialog(Pair<HourlyBonusResponse, ?> responsePair) {
        // The claim is applied only through the listener, so the bonus is granted when the dialog
        // reports it, not when the dialog is shown.
        mainMenu.megaBonusDialog = new MegaBonusDialog(mainMenu, true);
        mainMenu.megaBonusDialog.setListener(() -> applyMegaBonusClaim(responsePair));
        mainMenu.megaBonusDialog.showDialog(responsePair.first.hourly_mega_bonus_type, responsePair.first.hourly_bonus_value);
    }

    /**
     * Type 2 loads scratches, and type 3 adds one lucky wheel spin and reloads the wheel. Any
     * other type credits hourly_bonus_value as chips with a 2000 ms balance count-up.
     */
    private void applyMegaBonusClaim(Pair<HourlyBonusResponse, ?> responsePair) {
        if (mainMenu.megaBonusDialog != null) {
            mainMenu.megaBonusDialog.dismiss();
        }
        CommonApplication.getInstance().getMainResponse().hourly_bonus_row_claims = responsePair.first.hourly_bonus_row_claims;
        CommonApplication.getInstance().getMainResponse().hourly_bonus_next_global_time = responsePair.first.hourly_bonus_next_global_time;
        mainMenu.bottomPanel.updateBonusInfo(CommonApplication.getInstance().getMainResponse());
        int megaBonusType = responsePair.first.hourly_mega_bonus_type;
        if (megaBonusType == 2) {
            mainMenu.executor.submit(mainMenu.getScratches);
        } else if (megaBonusType == 3) {
            CommonApplication.getInstance().getMainResponse().lucky_wheel_balance = CommonApplication.getInstance().getMainResponse().lucky_wheel_balance + 1;
            mainMenu.executor.submit(mainMenu.new LuckyWheelLoadRunnable(true));
        } else {
            CommonApplication.getInstance().getMainResponse().chips = CommonApplication.getInstance().getMainResponse().chips + responsePair.first.hourly_bonus_value;
            AnalyticsUtils.updateUserProperties();
            mainMenu.updateChipsBalance(CommonApplication.getInstance().getMainResponse().chips).setDuration(2000).start();
        }
        // Cleared last, so the next mega bonus builds a fresh dialog.
        mainMenu.megaBonusDialog = null;
    }
    //endregion

    public AnimatorSet createCoinAnimation(final FrameLayout holder, int seqNum, Drawable drawable, int fromX, int fromY, int toX, int toY) {
        // Builds one coin's animation: it fades in, arcs to a jittered point near a third of the
        // screen width and half its height, then flies to (toX, toY) and fades out, removing its
        // view at the end.
        Random rand = new Random();
        float size = (float) drawable.getMinimumHeight();
        long initialStartDelay, durationTransf1;
        // Coins start about 83 ms apart with up to 82 ms of jitter. Coin 0 waits 83 to 165 ms and
        // coin 15 waits 1328 to 1410 ms.
        initialStartDelay = seqNum * 1 * 83 + (1 * 83) + rand.nextInt(83);
        // Each leg lasts 500 to 582 ms. The return leg starts after one leg, so a coin's motion
        // spans 1000 to 1164 ms after its start delay.
        durationTransf1 = 500 + rand.nextInt(83);
        final ImageView chips = new ImageView(mainMenu);
        chips.setBackground(drawable);
        holder.addView(chips, new FrameLayout.LayoutParams(
                (int) size,
                (int) size / 1));
        // Alpha starts at 0, so the coin stays invisible during its start delay until bgFadeIn
        // runs.
        drawable.setAlpha(0);
        // The sign of each random offset comes from the parity of the current millisecond, so
        // calls made close together often get the same sign.
        boolean neg = (System.currentTimeMillis() % 2 == 0);
        chips.setX(fromX + (rand.nextInt((int) (size * .5f)) * (neg ? -1 : 1)));
        neg = (System.currentTimeMillis() % 2 == 0);
        // nextInt needs a positive bound, so the coin must be at least 5 px high for this 20
        // percent vertical jitter.
        chips.setY(fromY + (rand.nextInt((int) (size * .20f)) * (neg ? 1 : -1)));
        //creating objectAnimator bg fade in
        AnimatorSet availableAnims = new AnimatorSet();
        ObjectAnimator bgFadeIn = ObjectAnimator.ofPropertyValuesHolder(
                chips.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 255)
        ).setDuration(83 * 2);

                                               /*next position animation*/
        neg = (System.currentTimeMillis() % 2 == 0);
        float newXpos = (Constants.DEVICE_SCREEN_WIDTH / 3) + (rand.nextInt((int) (size * 1f)) * (neg ? -1 : 1));
        neg = (System.currentTimeMillis() % 2 == 0);
        float newYpos = (Constants.DEVICE_SCREEN_HEIGHT / 2) + (rand.nextInt((int) (size * 1.7f)) * (neg ? 1 : -1));

        // No start value is given, so the outbound leg begins from the coin's jittered start
        // position.
        ObjectAnimator throwUpX = ObjectAnimator.ofFloat(chips, "x", newXpos);
        ObjectAnimator throwUpY = ObjectAnimator.ofFloat(chips, "y", newYpos);
        throwUpX.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
        throwUpY.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        throwUpX.setDuration(durationTransf1);
        throwUpY.setDuration(durationTransf1);

        /*the return trip*/
        ObjectAnimator s1 = ObjectAnimator.ofFloat(chips, "x", newXpos, toX);
        ObjectAnimator s2 = ObjectAnimator.ofFloat(chips, "y", newYpos, toY);
        s1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        s2.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
        s1.setDuration(durationTransf1);
        s2.setDuration(durationTransf1);
        // Delayed by one leg so the return trip starts as the outbound leg ends. All six animators
        // run together in one set and are sequenced only by these delays.
        s1.setStartDelay(durationTransf1);
        s2.setStartDelay(durationTransf1);

        ObjectAnimator bgFadeOut = ObjectAnimator.ofPropertyValuesHolder(
                chips.getBackground(), PropertyValuesHolder.ofInt("alpha", 255, 0)
        ).setDuration(333);
        // Fade out starts 166 ms before the motion ends and lasts 333 ms. With 500 ms legs it runs
        // from 834 to 1167 ms, so the coin fades as it reaches the icon.
        bgFadeOut.setStartDelay((durationTransf1 * 2) + (-1 * 83 * 2));

        availableAnims.playTogether(bgFadeIn, throwUpX, throwUpY, s1, s2, bgFadeOut);
        availableAnims.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // Each coin removes its own view; the panel listener's removeAllViews clears
                    // any that remain.
                    holder.removeView(chips);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        availableAnims.setStartDelay(initialStartDelay);
        return availableAnims;
    }
}
