/*
 * Shows a four-step purchase streak as a row of boxes, with a countdown to the streak's expiration
 * and, when the streak reaches step 5, an opening animation with light beams, glows and a reward
 * that counts up. onCreate finds the views and hides the beams, glows and reward text. After
 * layout it calls updateDialog, which styles each box through setUpBox for the current step,
 * restarts the countdown, may create the two sound players and, at step 5, calls animateTheBox.
 * Later updateDialog calls with a higher step show the finished step's reward over its box. Clicks
 * on the current box and dismissal are reported to the listener.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.graphics.TypeEvaluators;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.PurchaseStreakDetails;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.StrokedTextView;

import java.lang.ref.WeakReference;

public class MysteryBoxDialog extends GeneralBigDialog {
    private static final String TAG = PiggyBankDialog.class.getSimpleName();
    /**
     * Held weakly and read with get() whenever a string or a MediaPlayer needs a Context.
     */
    private WeakReference<Context> context;
    private FrameLayout parent;
    private FrameLayout lightsParent;
    /**
     * Box i holds step i+1. The slots are filled by updateDialog, so showBoxReward and
     * animateTheBox depend on updateDialog having run first.
     */
    private FrameLayout[] box = new FrameLayout[4];
    /**
     * beamImg, beamId and beamRotation are parallel arrays: beam i rests at beamRotation[i]
     * degrees. For example, beam 0 rests at -90 and beam 4 at 90, and the opening swings every
     * beam to 0.
     */
    private View[] beamImg = new View[5];
    private int[] myBoxId = {R.id.g8, R.id.h8, R.id.i8, R.id.j8};
    private int[] beamId = {R.id.v8, R.id.w8, R.id.x8, R.id.y8, R.id.z8};
    private int[] beamRotation = {-90, -45, 0, 45, 90};
    private MysteryBoxDialogListener mysteryBoxDialogListener;
    /**
     * When non-null, the opening animation has already been built and started, and
     * createOpenBoxAnimation does nothing. dismiss clears it.
     */
    private AnimatorSet boxBigAnimSet;
    private MyTextView endsInTxt;
    /**
     * Only one timer runs at a time, because visualCountDownTimer cancels the previous one before
     * it starts a new one.
     */
    private CountDownTimer countDownTimerExpire;
    private StrokedTextView rewardTxt;
    private PurchaseStreakDetails purchaseStreakDetails;
    /**
     * Exposes the reward amount as an animatable "tvValue" property, so ObjectAnimator can count
     * the text up.
     */
    private WrapperForRewardTextViewAnimation rewardTxtWrapper;
    /**
     * Slot 0 plays when the lid flies off and slot 1 when the reward starts counting. Both stay
     * null unless updateDialog creates them, and the listeners skip null players.
     */
    private MediaPlayer[] mediaPlayers = new MediaPlayer[2];

    public interface MysteryBoxDialogListener {
        void onBoxClicked(CheckoutPricePointResponse selectedCheckoutPricePointResponse);

        void onDismissed();
    }

    /**
     * Only stores the context and details. Views are looked up later, in onCreate and
     * updateDialog.
     */
    public MysteryBoxDialog(Context context, PurchaseStreakDetails purchaseStreakDetails) {
        super(context, R.layout.j0);
        this.context = new WeakReference<>(context);
        this.purchaseStreakDetails = purchaseStreakDetails;
    }

    /**
     * Acts only at step 5. The countdown is replaced by a zero-length timer, so it finishes and
     * shows a zero duration, and is then hidden. The fourth box is restyled like a completed box
     * with its icon shown, and the opening animation starts with the given reward.
     */
    private void animateTheBox(long reward) {
        if (purchaseStreakDetails.currentStep == 5) {
            visualCountDownTimer(endsInTxt, 0);
            endsInTxt.setVisibility(View.GONE);
            View info = box[3].findViewById(R.id.l8);
            ImageView icon = box[3].findViewById(R.id.k8);
            ImageView bubble = box[3].findViewById(R.id.p8);
            View points = box[3].findViewById(R.id.o8);

            box[3].setBackgroundResource(R.drawable.Z0);
            bubble.setBackgroundResource(R.drawable.g1);
            info.setVisibility(View.GONE);
            points.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            createOpenBoxAnimation(reward);
        }
    }

    /**
     * Every animator goes into one playTogether set, so the phases are ordered only by their own
     * start delays: the squash at 0 ms, the jump, lid and glows at 250 ms, the landing and reward
     * at 500 ms, and the glow fade at 583 ms. All of these offsets come after the set's 556 ms
     * start delay. Offsets are fractions of the box image height, so this must run after layout; a
     * height of 0 would give no movement.
     */
    private void createOpenBoxAnimation(final long reward) {
        int delay = 250;
        if (boxBigAnimSet == null) {
            Ease sineOutEase = Ease.SINE_OUT;
            Ease expoOutEase = Ease.EXPO_OUT;
            Ease backOutEase = Ease.BACK_OUT;
            Ease boundOutEase = Ease.BOUNCE_OUT;
            boxBigAnimSet = new AnimatorSet();
            final ImageView boxImg = findViewById(R.id.s8);
            final ImageView boxLidImg = findViewById(R.id.A8);
            final View leftGlow = findViewById(R.id.t8);
            final View rightGlow = findViewById(R.id.u8);
            leftGlow.getBackground().setAlpha(0);
            rightGlow.getBackground().setAlpha(0);
            // Box squashes down before opening
            Animator animator1 = ObjectAnimator.ofFloat(boxImg, "scaleX", 1, 1.1f).setDuration(250);
            animator1.setInterpolator(new EasingInterpolator(sineOutEase));
            Animator animator2 = ObjectAnimator.ofFloat(boxImg, "scaleY", 1, 0.8f).setDuration(250);
            animator2.setInterpolator(new EasingInterpolator(expoOutEase));
            // For a box 200 px high, the box sinks 10 px and the lid 12 px on the next animator,
            // so the lid moves slightly further down than the box.
            Animator animator3 = ObjectAnimator.ofFloat(boxImg, "translationY", 0.05f * boxImg.getHeight()).setDuration(250);
            animator3.setInterpolator(new EasingInterpolator(expoOutEase));
            Animator animator9 = ObjectAnimator.ofFloat(boxLidImg, "translationY", 0.06f * boxImg.getHeight()).setDuration(250);
            animator9.setInterpolator(new EasingInterpolator(expoOutEase));

            // Box jumps up and the lid flies off
            Animator animator4 = ObjectAnimator.ofFloat(boxImg, "scaleX", 0.9f).setDuration(250);
            animator4.setInterpolator(new EasingInterpolator(sineOutEase));
            animator4.setStartDelay(delay);
            Animator animator5 = ObjectAnimator.ofFloat(boxImg, "scaleY", 1.1f).setDuration(250);
            animator5.setInterpolator(new EasingInterpolator(sineOutEase));
            animator5.setStartDelay(delay);
            Animator animator6 = ObjectAnimator.ofFloat(boxImg, "translationY", -0.3f * boxImg.getHeight()).setDuration(250);
            animator6.setInterpolator(new EasingInterpolator(sineOutEase));
            animator6.setStartDelay(delay);
            // For a box 200 px high, the lid rises 190 px while the box jumps only 60 px, so the
            // lid separates from the box.
            Animator animator10 = ObjectAnimator.ofFloat(boxLidImg, "translationY", -0.95f * boxImg.getHeight()).setDuration(250);
            animator10.setInterpolator(new EasingInterpolator(sineOutEase));
            animator10.setStartDelay(delay);
            animator10.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (mediaPlayers != null && mediaPlayers[0] != null) {
                        mediaPlayers[0].start();
                    }
                }
            });
            // Animates the Drawable's int alpha from 0 to 255 directly, rather than the View's
            // float alpha.
            Animator animator11 = ObjectAnimator.ofPropertyValuesHolder(leftGlow.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 255)).setDuration(333);
            animator11.setInterpolator(new EasingInterpolator(sineOutEase));
            animator11.setStartDelay(delay);
            Animator animator12 = ObjectAnimator.ofPropertyValuesHolder(rightGlow.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 255)).setDuration(333);
            animator12.setInterpolator(new EasingInterpolator(sineOutEase));
            animator12.setStartDelay(delay);
            Animator animator13 = ObjectAnimator.ofFloat(rightGlow, "scaleY", 1, 2).setDuration(333);
            animator13.setInterpolator(new EasingInterpolator(sineOutEase));
            animator13.setStartDelay(delay);

            // Glows fade out again
            int delay3 = 583;
            Animator animator14 = ObjectAnimator.ofPropertyValuesHolder(leftGlow.getBackground(), PropertyValuesHolder.ofInt("alpha", 255, 0)).setDuration(333);
            animator14.setInterpolator(new EasingInterpolator(sineOutEase));
            animator14.setStartDelay(delay3);
            Animator animator15 = ObjectAnimator.ofPropertyValuesHolder(rightGlow.getBackground(), PropertyValuesHolder.ofInt("alpha", 255, 0)).setDuration(333);
            animator15.setInterpolator(new EasingInterpolator(sineOutEase));
            animator15.setStartDelay(delay3);
            // Box lands back and the reward text counts up
            int delay2 = 250;
            // Reused as 500, which is 250 + 250, so the landing starts as the 250 ms jump ends.
            delay3 = 500;
            Animator animator16 = ObjectAnimator.ofFloat(boxImg, "scaleX", 1f).setDuration(333);
            animator16.setInterpolator(new EasingInterpolator(sineOutEase));
            animator16.setStartDelay(delay3);
            Animator animator17 = ObjectAnimator.ofFloat(boxImg, "scaleY", 1f).setDuration(delay2);
            animator17.setInterpolator(new EasingInterpolator(sineOutEase));
            animator17.setStartDelay(delay3);
            // Targets a translation of 1 px, close to rest, with a bouncing ease for the landing.
            Animator animator18 = ObjectAnimator.ofFloat(boxImg, "translationY", 1f).setDuration(500);
            animator18.setInterpolator(new EasingInterpolator(boundOutEase));
            animator18.setStartDelay(delay3);

            Animator animator19 = ObjectAnimator.ofFloat(rewardTxt, "scaleX", 0, 1f).setDuration(667);
            animator19.setInterpolator(new EasingInterpolator(sineOutEase));
            animator19.setStartDelay(delay3);
            Animator animator20 = ObjectAnimator.ofFloat(rewardTxt, "scaleY", 0, 1f).setDuration(667);
            animator20.setInterpolator(new EasingInterpolator(backOutEase));
            animator20.setStartDelay(delay3);
            // The reward text rises 0.32 of the box height while scaling up from 0.
            Animator animator21 = ObjectAnimator.ofFloat(rewardTxt, "translationY", -0.32f * boxImg.getHeight()).setDuration(500);
            animator21.setInterpolator(new EasingInterpolator(backOutEase));
            animator21.setStartDelay(delay3);
            // Counts from the wrapper's value at build time (0 after onCreate) up to the reward
            // over 1500 ms. Each frame calls setTvValue, which rewrites the text. The whole set
            // therefore ends about 2000 ms after its start delay.
            Animator animator22 = ObjectAnimator.ofObject(rewardTxtWrapper, rewardTxtWrapper.getPropertyName(), TypeEvaluators.LONG_EVALUATOR, rewardTxtWrapper.getTvValue(), reward).setDuration(1500);
            animator22.setInterpolator(new EasingInterpolator(sineOutEase));
            animator22.setStartDelay(delay3);
            animator22.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (mediaPlayers != null && mediaPlayers[1] != null) {
                        mediaPlayers[1].start();
                    }
                }
            });
            // The five beam sets join the same set, so they share its 556 ms start delay.
            boxBigAnimSet.playTogether(animator1, animator2, animator3, animator9,
                    animator4, animator5, animator6, animator10,
                    animator11, animator12, animator13,
                    animator14, animator15,
                    animator16, animator17, animator18,
                    animator19, animator20, animator21, animator22,
                    getBeamAnim(0),
                    getBeamAnim(1),
                    getBeamAnim(2),
                    getBeamAnim(3),
                    getBeamAnim(4));
            // Once the set ends, the beams are reset to their resting angle and hidden. When
            // useHardwareLayers is on, the hardware layers used during the run are dropped.
            boxBigAnimSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    for (int i = 0; i < beamImg.length; i++) {
                        ObjectAnimator.ofFloat(beamImg[i], "rotation", beamRotation[i]).setDuration(0).start();
                        ObjectAnimator.ofPropertyValuesHolder(beamImg[i].getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 0)).setDuration(0).start();
                        if (CommonApplication.getInstance().useHardwareLayers)
                            beamImg[i].setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                    if (CommonApplication.getInstance().useHardwareLayers)
                        boxImg.setLayerType(View.LAYER_TYPE_NONE, null);
                }

                @Override
                public void onAnimationStart(Animator arg0) {
                    if (CommonApplication.getInstance().useHardwareLayers)
                        boxImg.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            });
            // Delays the whole sequence by 556 ms after it is built.
            boxBigAnimSet.setStartDelay(556);
            boxBigAnimSet.start();
        }
    }

    /**
     * Builds one beam's burst. A faint fade-in to alpha 30 runs at 210–243 ms. At 250 ms the beam
     * swings to 0 degrees, brightens to 255 within 99 ms and stretches. It fades out from 416 ms
     * to 749 ms. The hardware layer is set when the set is built, not when it starts.
     */
    private AnimatorSet getBeamAnim(final int index) {
        if (CommonApplication.getInstance().useHardwareLayers)
            beamImg[index].setLayerType(View.LAYER_TYPE_HARDWARE, null);
        int delay = 250;
        int duration = 333;
        Animator beamAnim1 = ObjectAnimator.ofPropertyValuesHolder(beamImg[index].getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 30)).setDuration(33);
        beamAnim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                beamImg[index].invalidate();
            }
        });
        beamAnim1.setStartDelay(210);
        // The rotation has no start value, so it begins from the resting angle set in onCreate.
        // Beam 0 swings from -90 to 0, and beam 2 does not move.
        Animator beamAnim2 = ObjectAnimator.ofFloat(beamImg[index], "rotation", 0f).setDuration(duration);
        beamAnim2.setStartDelay(delay);
        Animator beamAnim3 = ObjectAnimator.ofPropertyValuesHolder(beamImg[index].getBackground(), PropertyValuesHolder.ofInt("alpha", 30, 255)).setDuration(99);
        beamAnim3.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        beamAnim3.setStartDelay(delay);

        Animator beamAnim4 = ObjectAnimator.ofFloat(beamImg[index], "scaleX", 1, 1.1f).setDuration(duration);
        beamAnim4.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        beamAnim4.setStartDelay(delay);
        Animator beamAnim5 = ObjectAnimator.ofFloat(beamImg[index], "scaleY", 1.f, 0.8f).setDuration(duration);
        beamAnim5.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        beamAnim5.setStartDelay(delay);
        Animator beamAnim6 = ObjectAnimator.ofPropertyValuesHolder(beamImg[index].getBackground(), PropertyValuesHolder.ofInt("alpha", 255, 0)).setDuration(duration);
        beamAnim6.setStartDelay(delay + 166);

        AnimatorSet lightBeamSet = new AnimatorSet();
        lightBeamSet.playTogether(beamAnim1, beamAnim2, beamAnim3, beamAnim4, beamAnim5, beamAnim6);
        lightBeamSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator arg0) {
                // Put the beam back to its resting rotation and hide it
                ObjectAnimator.ofFloat(beamImg[index], "rotation", beamRotation[index]).setDuration(0).start();
                ObjectAnimator.ofPropertyValuesHolder(beamImg[index].getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 0)).setDuration(0).start();
                if (CommonApplication.getInstance().useHardwareLayers)
                    if (CommonApplication.getInstance().useHardwareLayers)
                        beamImg[index].setLayerType(View.LAYER_TYPE_NONE, null);
                // This runs when each of the five beams ends, so later calls find lightsParent
                // already empty. Any exception is only logged.
                try {
                    lightsParent.removeAllViews();
                } catch (Exception e) {
                    Log.d(TAG, "onAnimationEnd: ", e);
                }
            }
        });
        return lightBeamSet;
    }

    /**
     * Chooses the Amazon or Google price point by the app's store. The boxes and the opening
     * reward both use it.
     */
    private CheckoutPricePointResponse getGoogleOrAmazonPricePoint() {
        return CommonApplication.getInstance().isAmazonStore() ? purchaseStreakDetails.amazonCheckoutPricePointResponse : purchaseStreakDetails.googleCheckoutPricePointResponse;
    }

    /**
     * Radius and both offsets are 7% of the text size, truncated to an int. For example, 40 px
     * text gives 2.8, which becomes 2 px.
     */
    private void setShadow(MyTextView tv, int color) {
        setShadow(tv, (int) (tv.getTextSize() * 0.07f), (int) (tv.getTextSize() * 0.07f), (int) (tv.getTextSize() * 0.07f), color);
    }

    private void setShadow(MyTextView tv, float r, float dx, float dy, int color) {
        tv.setShadowLayer(r, dx, dy, color);
    }

    /**
     * i is the 1-based step number of this box. A box before the current step is styled as
     * completed and not clickable. The current box is clickable, brought to the front and shows
     * the price. A later box shows a plain price in a fixed dimmed colour with the done icon. In
     * debuggable builds, a long press shows a test reward over this box.
     */
    private void setUpBox(final FrameLayout frameLayout, final int i, final int currentStep, final CheckoutPricePointResponse checkoutPricePointResponse, final PurchaseStreakDetails.Step step) {
        LinearLayout info = frameLayout.findViewById(R.id.l8);
        ImageView bubble = frameLayout.findViewById(R.id.p8);
        ImageView icon = frameLayout.findViewById(R.id.k8);

        ImageView doneIcon = frameLayout.findViewById(R.id.m8);
        MyTextView dollarAmount = frameLayout.findViewById(R.id.q8);
        MyTextView price = frameLayout.findViewById(R.id.n8);
        MyTextView points = frameLayout.findViewById(R.id.o8);
        setShadow(price, 0x96000000);
        dollarAmount.setText(FormatMoney.format(step.amount));
        // The text is built from the price point's loyalty_points field, so every box shows the
        // same points value.
        points.setText("+ " + checkoutPricePointResponse.loyalty_points + " VIP pts");
        if (CommonApplication.getInstance().debuggable) {
            frameLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showBoxReward(i, 12345l);
                    return true;
                }
            });
        }
        if (i < currentStep) {
            frameLayout.setBackgroundResource(R.drawable.Z0);
            dollarAmount.setBackgroundResource(R.drawable.V0);
            info.setVisibility(View.GONE);
            points.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            // Clears any click listener left from an earlier updateDialog, when this box was the
            // current step.
            frameLayout.setOnClickListener(null);
        } else if (i == currentStep) {
            frameLayout.setBackgroundResource(R.drawable.r1);
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mysteryBoxDialogListener != null) {
                        mysteryBoxDialogListener.onBoxClicked(checkoutPricePointResponse);
                    }
                }
            });
            frameLayout.bringToFront();
            dollarAmount.setBackgroundResource(R.drawable.W0);
            info.setBackgroundResource(R.drawable.Y0);
            info.setVisibility(View.VISIBLE);
            points.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
            doneIcon.setVisibility(View.GONE);
            price.setTextColor(Color.WHITE);
            // Replaces the literal "$1" placeholder in the string resource. For example, a price
            // of 4.99 inserts "$ 4.99".
            price.setText(context.get().getString(R.string.a3).replace("$1", "$ " + checkoutPricePointResponse.price));
        } else {
            frameLayout.setBackgroundResource(R.drawable.Z0);
            dollarAmount.setBackgroundResource(R.drawable.V0);
            info.setBackgroundResource(R.drawable.X0);
            info.setVisibility(View.VISIBLE);
            points.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
            doneIcon.setVisibility(View.VISIBLE);
            price.setTextColor(-7434610);
            price.setText("$ " + checkoutPricePointResponse.price);
            frameLayout.setOnClickListener(null);
        }

        // Step 1 always uses one bubble. Steps 2 and 3 switch bubble once they are reached. Step 4
        // gets its special bubble only while it is the current step, which is the same bubble
        // animateTheBox puts on box 4 at step 5.
        if (i == 1) {
            bubble.setBackgroundResource(R.drawable.a1);
        } else if (i == 2 && i <= currentStep) {
            bubble.setBackgroundResource(R.drawable.c1);
        } else if (i == 2 && i > currentStep) {
            bubble.setBackgroundResource(R.drawable.b1);
        } else if (i == 3 && i <= currentStep) {
            bubble.setBackgroundResource(R.drawable.e1);
        } else if (i == 3 && i > currentStep) {
            bubble.setBackgroundResource(R.drawable.d1);
        } else if (i == 4 && i == currentStep) {
            bubble.setBackgroundResource(R.drawable.g1);
        } else if (i == 4) {
            bubble.setBackgroundResource(R.drawable.f1);
        }
    }

    /**
     * currentStep is 1-based and picks box[currentStep - 1], so box must already be filled. The
     * amount fades and scales in over 333 ms, starts fading out at 3000 ms and is hidden when the
     * set ends at about 3333 ms.
     */
    private void showBoxReward(int currentStep, long amount) {
        final MyTextView tv = box[currentStep - 1].findViewById(R.id.f8);
        setShadow(tv, 0x96000000);
        tv.setAlpha(0f);
        tv.setText("+" + FormatMoney.format(amount));
        tv.setVisibility(View.VISIBLE);
        int duration = 333;
        Animator anim1 = ObjectAnimator.ofFloat(tv, "alpha", 0f, 1.0f).setDuration(duration);
        anim1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        Animator anim2 = ObjectAnimator.ofFloat(tv, "scaleX", 0f, 1f).setDuration(duration);
        anim2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        Animator anim3 = ObjectAnimator.ofFloat(tv, "scaleY", 0f, 1f).setDuration(duration);
        anim3.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        Animator anim4 = ObjectAnimator.ofFloat(tv, "alpha", 1f, 0.0f).setDuration(duration);
        anim4.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        anim4.setStartDelay(3000);

        AnimatorSet amountSet = new AnimatorSet();
        amountSet.playTogether(anim1, anim2, anim3, anim4);

        amountSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator arg0) {
                tv.setVisibility(View.GONE);
            }
        });
        amountSet.start();
    }

    /**
     * A null view is ignored. Zero or negative time is shown as a zero duration, so an expired
     * streak never shows a negative value.
     */
    private void updateEndsIn(TextView tv, long millis) {
        if (tv != null) {
            if (millis > 0) {
                tv.setText(context.get().getString(R.string.b3).replace("$1", Utilities.formatDuration(millis)));
            } else {
                tv.setText(context.get().getString(R.string.b3).replace("$1", Utilities.formatDuration(0)));
            }
        }
    }

    /**
     * Ticks once a second. A negative millis value, from an already expired timestamp, makes the
     * timer finish at once, and onFinish shows zero.
     */
    private void visualCountDownTimer(final MyTextView tv, final long millis) {
        Log.debug(TAG, "visualCountDownTimer: " + millis);
        if (countDownTimerExpire != null)
            countDownTimerExpire.cancel();
        countDownTimerExpire = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millis) {
                updateEndsIn(tv, millis);
            }

            @Override
            public void onFinish() {
                updateEndsIn(tv, 0);
            }
        }.start();
    }

    /**
     * The listener is told after the base dismissal. Clearing the set lets a later opening build a
     * new one.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mysteryBoxDialogListener != null) {
            mysteryBoxDialogListener.onDismissed();
        }
        if (boxBigAnimSet != null) {
            boxBigAnimSet = null;
        }
    }

    /**
     * The reward text starts at scale 0 and stays invisible until the opening animation scales it.
     * The wrapper must exist before updateDialog, because the opening animation reads it.
     * updateDialog is posted until after layout, because the animation offsets use view heights.
     * In debuggable builds, tapping the box image runs the opening with a test amount.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = findViewById(R.id.C8);
        lightsParent = findViewById(R.id.B8);
        View leftGlow = findViewById(R.id.t8);
        View rightGlow = findViewById(R.id.u8);
        leftGlow.getBackground().setAlpha(0);
        rightGlow.getBackground().setAlpha(0);
        for (int i = 0; i < beamImg.length; i++) {
            beamImg[i] = findViewById(beamId[i]);
            // A zero-duration rotation puts each beam at its resting angle. The alpha animator
            // that follows hides it.
            ObjectAnimator.ofFloat(beamImg[i], "rotation", beamRotation[i]).setDuration(0).start();
            ObjectAnimator.ofPropertyValuesHolder(beamImg[i].getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 0)).setDuration(0).start();
        }
        rewardTxt = findViewById(R.id.D8);
        // The two colours are passed as raw ARGB ints.
        rewardTxt.setColors(-12369085, -14025397);
        rewardTxt.setScaleX(0f);
        rewardTxt.setScaleY(0f);
        rewardTxtWrapper = new WrapperForRewardTextViewAnimation(rewardTxt, "+");
        endsInTxt = findViewById(R.id.r8);
        setShadow(endsInTxt, 0x96000000);
        if (CommonApplication.getInstance().debuggable) {
            findViewById(R.id.s8).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createOpenBoxAnimation(123456l);
                }
            });
        }
        Utilities.postAfterLayout(parent, new Runnable() {
            @Override
            public void run() {
                updateDialog(purchaseStreakDetails);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Passes false to the base dialog's clip-children setting while the dialog is shown.
        super.setGeneralBigDialog_ClipChildren(false);
    }

    /**
     * Stops the countdown so it cannot update the text while the dialog is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.debug(TAG, "onStop: xxx");
        if (countDownTimerExpire != null)
            countDownTimerExpire.cancel();
    }

    public void setMysteryBoxDialogListener(MysteryBoxDialogListener mysteryBoxDialogListener) {
        this.mysteryBoxDialogListener = mysteryBoxDialogListener;
    }

    /**
     * Compares the stored step with the new one before replacing it. The first call from onCreate
     * passes the stored object itself, so no reward appears. For example, going from step 2 to
     * step 3 shows steps.get(1).amount over box 2. A move to step 5 skips this, because the
     * opening animation shows the reward instead.
     */
    public void updateDialog(PurchaseStreakDetails purchaseStreakDetails) {
        // Show the reward of the step that was just completed
        if (this.purchaseStreakDetails.currentStep < purchaseStreakDetails.currentStep) {
            if (purchaseStreakDetails.currentStep != 5) {
                showBoxReward(this.purchaseStreakDetails.currentStep, this.purchaseStreakDetails.steps.get(this.purchaseStreakDetails.currentStep - 1).amount);
            }
        }
        this.purchaseStreakDetails = purchaseStreakDetails;
        // Boxes are looked up again and restyled on every call. Each box gets the same store price
        // point and its own step.
        for (int i = 0; i < box.length; i++) {
            box[i] = findViewById(myBoxId[i]);
            setUpBox(box[i], i + 1, purchaseStreakDetails.currentStep, getGoogleOrAmazonPricePoint(), purchaseStreakDetails.steps.get(i));
        }
        // The remaining time is computed at the moment of the call, from the expiration timestamp.
        visualCountDownTimer(endsInTxt, purchaseStreakDetails.expirationTimestamp - System.currentTimeMillis());
        // Sounds are created only on steps 4 and 5, or when debuggable, and only with sound
        // effects enabled. The box listeners skip null players.
        if ((purchaseStreakDetails.currentStep == 4 || purchaseStreakDetails.currentStep == 5 || CommonApplication.getInstance().debuggable) && CommonApplication.isSoundEffectsEnabled()) {
            mediaPlayers[0] = MediaPlayer.create(context.get(), R.raw.B);
            mediaPlayers[1] = MediaPlayer.create(context.get(), R.raw.A);
            if (purchaseStreakDetails.currentStep == 5) {
                animateTheBox(getGoogleOrAmazonPricePoint().mysteryBonus);
            }
        }
    }

    /**
     * ObjectAnimator finds getTvValue and setTvValue through the property name returned by
     * getPropertyName, so that name must match the method names.
     */
    public class WrapperForRewardTextViewAnimation {
        private TextView tv;
        private Long tvValue;
        private String prefix;

        public WrapperForRewardTextViewAnimation(TextView tv, String prefix) {
            this.tv = tv;
            this.prefix = prefix;
            // Starts at 0, so the text first shows the prefix and a formatted zero, and the
            // count-up begins from 0.
            setTvValue(tvValue = 0l);
        }

        public Long getTvValue() {
            return tvValue;
        }

        public void setTvValue(Long tvValue) {
            this.tvValue = tvValue;
            // Values below 100,000,000 use the full format and larger ones the abbreviated format.
            // For example, 123456 is shown in full and 150000000 is abbreviated.
            tv.setText(prefix + (tvValue < 100000000 ? FormatMoney.formatFull(tvValue) : FormatMoney.formatAbbreviated(tvValue)));
        }

        public String getPropertyName() {
            return "tvValue";
        }
    }
}
