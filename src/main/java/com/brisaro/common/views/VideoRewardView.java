/*
 * Builds and animates a square video-reward widget inside parentView: a chest with a reward icon
 * and a play or claim button. On claim, it flies a diamond or lucky-wheel icon out across
 * bigFather. setMeUp must run first: after parentView's layout it builds the views sized from its
 * height, records the reward data, picks chest frames and icon, and after a second layout pass
 * starts the idle play or claim look. Taps are routed to the listener by myState;
 * goFromPlayToClaim switches to the claim look, and goAnimateAndFinish runs the chest-opening
 * sequence, which for diamond and free-spin rewards fades the widget out and calls the matching
 * end callback. One particle-system field and one bobbing set are shared across states, stopped
 * and replaced as the state changes, and released by destroy.
 */
package com.brisaro.common.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.responses.enumerations.PopupItemType;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.util.animation.AnimatorPath;
import com.brisaro.common.util.animation.PathWrapperView;
import com.plattysoft.leonids.ParticleSystem;

public class VideoRewardView {
    private static String TAG = "VideoRewardView";

    /**
     * Target of the diamond flight: the spiral path ends at this view's center, read in window
     * coordinates when the path is built.
     */
    private View diamondBalance;

    /**
     * Host for the temporary diamond and lucky-wheel views; they are added with no gravity so
     * their x and y act as positions inside it, and the wheel's path ends at its center.
     */
    private FrameLayout bigFather;
    /**
     * Container of the widget; its width is forced to equal its measured height so the widget is
     * square, and every child size is a fraction of that height.
     */
    private FrameLayout parentView;

    private Context context;
    private FrameLayout vrParent;
    private ImageView vrChest;
    private ImageView vrTopGlow;
    private ImageView vrLeftReward;
    private FrameLayout vrLeftRewardParticles;
    private ImageView vrRightClaim;
    private ImageView vrRightPlay;
    /**
     * How far the reward icon bobs above and below its resting spot: 3.6% of height, e.g. 7.2 px
     * for a height of 200.
     */
    private float vrLeftRewardTranslateYdist;
    /**
     * Only CHIPS_DIAMONDS and FREE_SPIN get a reward flight and an end callback; any other value
     * leaves the claim sequence without either.
     */
    private PopupItemType myRewardType = PopupItemType.CHIPS_DIAMONDS;

    /**
     * Measured height of parentView, set in setMeUp's first layout callback; the views and flight
     * icons built after it are sized from it.
     */
    private int height;

    /**
     * Shared by the idle sparkles around the reward and the trail behind the flying diamond; each
     * builder stops the old one before replacing it, and only destroy clears the field.
     */
    private ParticleSystem particleSystem;
    /**
     * Shared length in ms of the diamond's flight and of its particle trail, so the trail keeps
     * pace with the icon.
     */
    private long diamondDuration = 900;

    private VideoRewardViewListener videoRewardViewListener;
    private TextView vrWinTxt;
    /**
     * Six chest frame drawables from closed to open, picked per chest type in setMeUp; frame 0 is
     * the idle chest and the claim sequence steps through all of them.
     */
    private int[] chestSimpleArray;
    /**
     * Endless bobbing of the reward icon; created once by startStopRewardTranslationY and cleared
     * only in destroy.
     */
    private AnimatorSet moveY;
    private ImageView diamondView;
    private MyState myState;
    private int diamondViewSize;
    private ImageView luckyWheelView;
    private int lwViewSize;
    private long scheduleId;
    private long reward;
    /**
     * Start point of a flight in window coordinates (chest center x, 22% down the chest), written
     * by each path builder and read right after to place the flying icon.
     */
    private int[] startPath;
    /**
     * Lets only one pending post-layout callback start the idle animation; setMeUp clears it and
     * that callback sets it.
     */
    private boolean safety = false;

    /**
     * Only stores references and shows parentView; no child views exist until setMeUp's layout
     * callback builds them.
     */
    public VideoRewardView(Context context, FrameLayout bigFather, FrameLayout parentView, View diamondBalance,
                           VideoRewardViewListener videoRewardViewListener) {
        Log.debug(TAG, "VideoRewardView");

        this.context = context;
        this.bigFather = bigFather;
        this.parentView = parentView;
        this.diamondBalance = diamondBalance;
        this.videoRewardViewListener = videoRewardViewListener;

        myState = MyState.INIT;

        parentView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides a view by running a zero-length alpha animator to 0; later code such as
     * idleClaimStatus checks alpha to recognise a freshly built widget.
     */
    private void alphaZero(View view) {
        ObjectAnimator.ofFloat(view, "alpha", 0.0f).setDuration(0).start();
    }

    /**
     * Builds the widget tree inside parentView with every size a fraction of height, wires taps
     * and leaves everything transparent for the idle animations to reveal. With height 200 the
     * chest is 170 by 162 at the bottom, the buttons and reward 80 by 78 near the center, and the
     * glow 170 by 102 lifted 62 above the bottom.
     */
    private void createVRlayout(int height) {
        parentView.getLayoutParams().width = height;

        vrParent = new FrameLayout(context);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
        flp.gravity = Gravity.BOTTOM;
        vrParent.setLayoutParams(flp);
        // Clickable so taps anywhere on the widget reach the listener set below.
        vrParent.setClickable(true);

        //region vrChest

        vrChest = new ImageView(context);
        FrameLayout.LayoutParams flp1 = new FrameLayout.LayoutParams((int) (height * 0.85f), (int) (height * 0.81f));
        flp1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        vrChest.setLayoutParams(flp1);
        vrChest.setBackgroundResource(R.drawable.video_reward_chest_simple_6);

        vrTopGlow = new ImageView(context);
        FrameLayout.LayoutParams flp4 = new FrameLayout.LayoutParams((int) (height * 0.85f), (int) (height * 0.51f));
        flp4.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        flp4.bottomMargin = (int) (height * 0.31f);
        vrTopGlow.setLayoutParams(flp4);
        vrTopGlow.setBackgroundResource(R.drawable.video_reward_top_glow);

        vrRightClaim = new ImageView(context);
        FrameLayout.LayoutParams flp3 = new FrameLayout.LayoutParams((int) (height * 0.4f), (int) (height * 0.39f));
        // With centered gravity, topMargin pushes the button 25% of height below center and
        // leftMargin pushes it right; the reward icon uses a rightMargin of the same size to sit
        // on the left.
        flp3.gravity = Gravity.CENTER;
        flp3.topMargin = (int) (height * 0.25f);
        flp3.leftMargin = (int) (height * 0.31f);
        vrRightClaim.setLayoutParams(flp3);
        vrRightClaim.setBackgroundResource(R.drawable.video_reward_claim);

        // Play and claim share one spot; the idle animations show one and hide the other.
        vrRightPlay = new ImageView(context);
        FrameLayout.LayoutParams flp5 = new FrameLayout.LayoutParams((int) (height * 0.4f), (int) (height * 0.39f));
        flp5.gravity = Gravity.CENTER;
        flp5.topMargin = (int) (height * 0.25f);
        flp5.leftMargin = (int) (height * 0.31f);
        vrRightPlay.setLayoutParams(flp5);
        vrRightPlay.setBackgroundResource(R.drawable.video_reward_play);

        vrLeftReward = new ImageView(context);
        FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams((int) (height * 0.4f), (int) (height * 0.39f));
        flp2.gravity = Gravity.CENTER;
        flp2.topMargin = (int) (height * 0.25f);
        flp2.rightMargin = (int) (height * 0.31f);

        vrLeftRewardTranslateYdist = height * 0.4f * 0.09f;
        // Starts at the top of its bob range, the value the bobbing animator starts from.
        vrLeftReward.setTranslationY(-vrLeftRewardTranslateYdist);
        vrLeftReward.setLayoutParams(flp2);
        vrLeftReward.setBackgroundResource(R.drawable.video_reward_diamond);

        // Emitter area for the idle sparkles; same size and spot as the reward icon, and added
        // before it so the sparkles draw behind it.
        vrLeftRewardParticles = new FrameLayout(context);
        FrameLayout.LayoutParams flp2P = new FrameLayout.LayoutParams((int) (height * 0.4f), (int) (height * 0.39f));
        flp2P.gravity = Gravity.CENTER;
        flp2P.topMargin = (int) (height * 0.25f);
        flp2P.rightMargin = (int) (height * 0.31f);
        vrLeftRewardParticles.setLayoutParams(flp2P);

        vrWinTxt = new TextView(context);
        FrameLayout.LayoutParams flpWinTxt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flpWinTxt.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        flpWinTxt.bottomMargin = (int) (height * 0.35f);

        // Text size in pixels, 18% of height (36 px for height 200), so it scales with the widget.
        vrWinTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.18f);
        vrWinTxt.setShadowLayer((int) (height * 0.01f), (int) (height * 0.01f), (int) (height * 0.008f), Color.GRAY);
        vrWinTxt.setTextColor(0xff31d423);
        vrWinTxt.setTypeface(CommonApplication.getInstance().getRobotoSlabBlackTypeface());
        vrWinTxt.setLayoutParams(flpWinTxt);

        //endregion vrChest

        vrParent.addView(vrChest, flp1);
        vrParent.addView(vrTopGlow, flp4);
        vrParent.addView(vrRightClaim, flp3);
        vrParent.addView(vrRightPlay, flp5);
        vrParent.addView(vrLeftRewardParticles, flp2P);
        vrParent.addView(vrLeftReward, flp2);
        vrParent.addView(vrWinTxt, flpWinTxt);

        parentView.addView(vrParent, flp);

        // Only the two waiting states forward taps; taps in INIT or ANIMATING do nothing.
        vrParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myState == MyState.READY_TO_PLAY) {
                    videoRewardViewListener.onPlayClicked();
                } else if (myState == MyState.READY_TO_CLAIM) {
                    videoRewardViewListener.onClaimClicked();
                }
            }
        });

        // All start hidden, including the widget root; the particle area keeps its alpha.
        alphaZero(vrParent);
        alphaZero(vrWinTxt);
        alphaZero(vrChest);
        alphaZero(vrRightPlay);
        alphaZero(vrRightClaim);
        alphaZero(vrLeftReward);
        alphaZero(vrTopGlow);
    }

    /**
     * Builds the diamond flight for a CHIPS_DIAMONDS claim: a diamond rises out of the chest,
     * follows a spiral to diamondBalance with a particle trail while the win text rises, then
     * fades as the whole widget fades. The diamond view joins bigFather as soon as this runs and
     * is removed when the last stage ends. Timed from the set's start: 99 ms delay, 500 ms rise,
     * an 833 ms wait, 1449 ms for the flight stage (the win text's fade-out ends last), then 555
     * ms of fading.
     */
    private AnimatorSet diamondAnim() {
        Log.debug(TAG, "diamondAnim");

        diamondView = new ImageView(context);
        diamondView.setBackgroundResource(R.drawable.video_reward_diamond);
        // About half of height: 0.85 × 0.59 ≈ 0.5, e.g. 100 px for height 200.
        diamondViewSize = (int) (height * 0.85f * 0.59f);

        ObjectAnimator.ofFloat(diamondView, "alpha", 0.0f).setDuration(0).start();
        FrameLayout.LayoutParams f3 = new FrameLayout.LayoutParams(diamondViewSize, diamondViewSize, Gravity.NO_GRAVITY);
        bigFather.addView(diamondView, f3);

        AnimatorSet diamantAnimSet = new AnimatorSet();
        AnimatorSet part2 = new AnimatorSet();
        AnimatorSet part3 = new AnimatorSet();
        AnimatorSet part4 = new AnimatorSet();

        diamantAnimSet.setStartDelay(416);

        //region part2
        spiralShapePathForDiamond();

        // Centers the diamond horizontally on the start point and puts its top 10% of its size
        // below it, ready to rise.
        diamondView.setX(startPath[0] - diamondViewSize / 2);
        diamondView.setY(startPath[1] + diamondViewSize * 0.1f);

        ObjectAnimator diamondViewAnim3a = ObjectAnimator.ofFloat(diamondView, "alpha", 0.0f, 1.0f).setDuration(333);
        diamondViewAnim3a.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        // The view sits at bigFather's top-left, so its y equals its translationY; this rises from
        // the placed y until the diamond is centered on the start point, 60 px for a 100 px
        // diamond.
        ObjectAnimator diamondViewAnim3b = ObjectAnimator.ofFloat(diamondView, "translationY",
                diamondView.getY(), startPath[1] - diamondViewSize / 2).setDuration(500);
        diamondViewAnim3b.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        part2.playTogether(diamondViewAnim3a, diamondViewAnim3b);

        //on end
        part2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                CommonApplication.playSound(32);
            }
        });

        //endregion

        ObjectAnimator vrTopGlowAnim = ObjectAnimator.ofFloat(vrTopGlow, "alpha", 1.0f, 0.0f).setDuration(700);
        vrTopGlowAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        particleSystemStop(false);
        // At most 14 particles, each living 366 ms.
        particleSystem = new ParticleSystem((Activity) context, 14, R.drawable.video_reward_diamond_particle, 8 * 45 + 6);
        particleSystem.setScaleRange(0.6f, 0.6f);
        particleSystem.setSpeedModuleAndAngleRange(0.0f, 0.101f, 0, 360);
        particleSystem.setFadeOut(88, new AccelerateInterpolator());

        // Each spiralShapePathForDiamond call re-reads the chest and balance positions, so the
        // trail and the diamond get the same path when nothing moves between calls.
        Animator diamondParticle = particleSystem.getAnimator(spiralShapePathForDiamond());
        diamondParticle.setDuration(diamondDuration);
        diamondParticle.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

        Animator diamondToDiamondBalance = new PathWrapperView(diamondView).getAnimator(spiralShapePathForDiamond());
        diamondToDiamondBalance.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        diamondToDiamondBalance.setDuration(diamondDuration);

        // Waits 833 ms (500 + 333) after the rise stage ends before the flight begins.
        part3.setStartDelay(500 + 333);
        part3.playTogether(diamondParticle, diamondToDiamondBalance, vrTopGlowAnim, winTxtAnim());

        //on end
        part3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                particleSystemStop(false);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Emits at the diamond's current center at 60 particles per second; the view is
                // square, so its width serves for both axes.
                if (particleSystem != null) {
                    particleSystem.emit((int) diamondView.getX() + diamondView.getWidth() / 2,
                            (int) diamondView.getY() + diamondView.getWidth() / 2, 60);
                }
            }
        });

        ObjectAnimator diamondAnimPart5a = ObjectAnimator.ofFloat(diamondView, "alpha", 1.0f, 0.0f).setDuration(333);
        diamondAnimPart5a.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        // Scale jumps to 1.2 and eases back to 1 while the diamond fades, and vrParent fades over
        // 555 ms, ending the widget's visible life.
        ObjectAnimator diamondAnimPart5b = ObjectAnimator.ofFloat(diamondView, "scaleX", 1.20f, 1).setDuration(500);
        diamondAnimPart5b.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator diamondAnimPart5c = ObjectAnimator.ofFloat(diamondView, "scaleY", 1.20f, 1).setDuration(500);
        diamondAnimPart5c.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator diamondAnimPart5d = ObjectAnimator.ofFloat(vrParent, "alpha", 1, 0).setDuration(500 + 55);
        diamondAnimPart5d.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        part4.playTogether(diamondAnimPart5a, diamondAnimPart5b, diamondAnimPart5c, diamondAnimPart5d);

        //on end
        part4.addListener(new AnimatorListenerAdapter() {
            // Removes the temporary diamond so repeated claims do not pile up views in bigFather.
            @Override
            public void onAnimationEnd(Animator animation) {
                //destroy
                bigFather.removeView(diamondView);
                diamondView = null;
            }
        });

        diamondView.requestLayout();

        diamantAnimSet.playSequentially(part2, part3, part4);
        diamantAnimSet.setStartDelay(100 - 1);

        return diamantAnimSet;
    }

    /**
     * Starts the idle sparkles around the reward icon, only for CHIPS_DIAMONDS; for other types
     * the old system is stopped and none replaces it. Up to 1170 particles with a 700 ms life are
     * emitted at 3 per second from vrLeftRewardParticles into parentView.
     */
    private void diamondParticlesStart() {
        Log.debug(TAG, "diamondParticlesStart");

        particleSystemStop(false);

        if (myRewardType == PopupItemType.CHIPS_DIAMONDS) {
            particleSystem = new ParticleSystem((Activity) context, 1170, R.drawable.video_reward_diamond_particle, 700);
            particleSystem.setParentViewGroup(parentView);
            particleSystem.setScaleRange(0.2f, 0.5f);
            particleSystem.setSpeedRange(0.01f, 0.01f);
            particleSystem.setInitialRotationRange(90, 180);
            particleSystem.setFadeOut(200, new AccelerateInterpolator());
            particleSystem.setScaleFactor(0.4f);
            particleSystem.emitWithGravity(vrLeftRewardParticles, 0, 3);
        }
    }

    /**
     * Returns the idle claim look: the claim button pops in from 1.2× scale while the play button
     * vanishes, with sparkles and bobbing started right away rather than with the set. Returns an
     * empty set when the layout is not built yet, e.g. when goFromPlayToClaim runs before
     * setMeUp's callback.
     */
    private AnimatorSet idleClaimStatus() {
        Log.debug(TAG, "idleClaimStatus");

        if (vrChest == null) {
            return new AnimatorSet();
        }

        // A transparent chest means the widget was just built and is entering claim directly, so
        // the chest, reward and root are shown at once instead of faded in.
        if (vrChest.getAlpha() == 0) {
            vrChest.setBackgroundResource(chestSimpleArray[0]);

            ObjectAnimator une = ObjectAnimator.ofFloat(vrParent, "alpha", vrParent.getAlpha(), 1).setDuration(0);
            une.start();
            ObjectAnimator deux = ObjectAnimator.ofFloat(vrChest, "alpha", vrChest.getAlpha(), 1).setDuration(0);
            deux.start();
            ObjectAnimator quatre = ObjectAnimator.ofFloat(vrLeftReward, "alpha", vrLeftReward.getAlpha(), 1).setDuration(0);
            quatre.start();
            ObjectAnimator cinq = ObjectAnimator.ofFloat(vrRightPlay, "alpha", 0).setDuration(0);
            cinq.start();
        }

        AnimatorSet lastToClaim = new AnimatorSet();
        ObjectAnimator trois = ObjectAnimator.ofFloat(vrTopGlow, "alpha", 0.0f).setDuration(0);
        trois.start();
        ObjectAnimator rightPlayDisappear = ObjectAnimator.ofFloat(vrRightPlay, "alpha", 0.0f).setDuration(0);
        // Claim fades in over 333 ms while its scale settles over 500 ms.
        ObjectAnimator sept = ObjectAnimator.ofFloat(vrRightClaim, "alpha", 0.0f, 1.0f).setDuration(333);
        Animator neuf = ObjectAnimator.ofFloat(vrRightClaim, "scaleX", 1.20f, 1).setDuration(500);
        Animator dix = ObjectAnimator.ofFloat(vrRightClaim, "scaleY", 1.20f, 1).setDuration(500);
        dix.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        neuf.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        diamondParticlesStart();

        startStopRewardTranslationY();

        lastToClaim.playTogether(sept, rightPlayDisappear, neuf, dix);
        return lastToClaim;
    }

    /**
     * Returns the idle play look: chest at frame 0, with root, chest and reward fading in over 100
     * ms and the play button over 333 ms from their current alphas, and sound 30 on start. Needs
     * chestSimpleArray and the layout from setMeUp.
     */
    private AnimatorSet idlePlayStatus() {
        Log.debug(TAG, "idlePlayStatus");

        AnimatorSet itWasAllPlayAnim = new AnimatorSet();

        vrChest.setBackgroundResource(chestSimpleArray[0]);

        ObjectAnimator une = ObjectAnimator.ofFloat(vrParent, "alpha", vrParent.getAlpha(), 1).setDuration(100);
        ObjectAnimator deux = ObjectAnimator.ofFloat(vrChest, "alpha", vrChest.getAlpha(), 1).setDuration(100);
        ObjectAnimator quatre = ObjectAnimator.ofFloat(vrLeftReward, "alpha", vrLeftReward.getAlpha(), 1).setDuration(100);
        ObjectAnimator cinq = ObjectAnimator.ofFloat(vrRightPlay, "alpha", vrRightPlay.getAlpha(), 1).setDuration(333);
        ObjectAnimator trois = ObjectAnimator.ofFloat(vrTopGlow, "alpha", 0.0f).setDuration(0);
        trois.start();

        AnimatorSet last = new AnimatorSet();
        last.playTogether(une, deux, quatre, cinq);
        last.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                CommonApplication.playSound(30);
            }
        });

        // Bobbing and sparkles start now, not when the returned set starts.
        startStopRewardTranslationY();
        diamondParticlesStart();

        if (moveY != null) {
            if (moveY.isRunning() == true) {
                itWasAllPlayAnim.playTogether(last, moveY);
            } else {
                itWasAllPlayAnim.playTogether(last);
            }
        } else {
            itWasAllPlayAnim.playTogether(last);
        }

        return itWasAllPlayAnim;
    }

    /**
     * Builds the FREE_SPIN flight: a wheel icon rises out of the chest, moves in a straight line
     * to bigFather's center, then spins, grows and fades while the widget fades. The three stages
     * run together, each from its own delay: rise at 0 ms for 500, move at 667 for 366, and finish
     * at 933 for 833, so the move and the finish overlap by 100 ms.
     */
    private AnimatorSet luckyWheelAnim() {
        Log.debug(TAG, "luckyWheelAnim");

        luckyWheelView = new ImageView(context);
        ObjectAnimator.ofFloat(luckyWheelView, "alpha", 0.0f).setDuration(0).start();
        alphaZero(luckyWheelView);
        luckyWheelView.setBackgroundResource(R.drawable.video_reward_lucky_wheel);
        lwViewSize = (int) (height * 0.85f * 0.59f);

        FrameLayout.LayoutParams f2 = new FrameLayout.LayoutParams(lwViewSize, lwViewSize, Gravity.NO_GRAVITY);
        bigFather.addView(luckyWheelView, f2);

        AnimatorSet lstLuckyWheel = new AnimatorSet();
        AnimatorSet lstLuckyWheel2 = new AnimatorSet();
        AnimatorSet lstLuckyWheel3 = new AnimatorSet();
        AnimatorSet lstLuckyWheel4 = new AnimatorSet();

        //region lucky wheel
        pathForLuckyWheel();

        luckyWheelView.setX(startPath[0] - lwViewSize / 2);
        luckyWheelView.setY(startPath[1] + lwViewSize * 0.1f);

        ObjectAnimator vrTopGlowAnim = ObjectAnimator.ofFloat(vrTopGlow, "alpha", 1.0f, 0.0f).setDuration(700);
        vrTopGlowAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        ObjectAnimator loteryAnim3a = ObjectAnimator.ofFloat(luckyWheelView, "alpha", 0.0f, 1.0f).setDuration(333);
        loteryAnim3a.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator loteryAnim3b = ObjectAnimator.ofFloat(luckyWheelView, "translationY",
                luckyWheelView.getY(), startPath[1] - lwViewSize / 2).setDuration(500);
        loteryAnim3b.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        lstLuckyWheel2.playTogether(loteryAnim3a, loteryAnim3b);

        Animator loteryItemToWheel = new PathWrapperView(luckyWheelView).getAnimator(pathForLuckyWheel());
        loteryItemToWheel.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        loteryItemToWheel.setDuration(366);
        lstLuckyWheel3.setStartDelay(667);

        lstLuckyWheel3.playTogether(loteryItemToWheel, vrTopGlowAnim);

        ObjectAnimator diamondAnimPart5a = ObjectAnimator.ofFloat(luckyWheelView, "alpha", 1.0f, 0.0f).setDuration(667);
        diamondAnimPart5a.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        // Turns 630 degrees counter-clockwise (one and three-quarter turns) in 600 ms while the
        // scale doubles over 833 ms.
        ObjectAnimator diamondAnimPart5b = ObjectAnimator.ofFloat(luckyWheelView, "rotation", luckyWheelView.getRotation(), luckyWheelView.getRotation() - 630).setDuration(400 + 200);
        diamondAnimPart5b.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
        ObjectAnimator diamondAnimPart5c = ObjectAnimator.ofFloat(luckyWheelView, "scaleX", 1.0f, 2.0f).setDuration(600 * 1 + 233);
        diamondAnimPart5c.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator diamondAnimPart5d = ObjectAnimator.ofFloat(luckyWheelView, "scaleY", 1.0f, 2.0f).setDuration(600 * 1 + 233);
        diamondAnimPart5d.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator diamondAnimPart5e = ObjectAnimator.ofFloat(vrParent, "alpha", 1, 0).setDuration(600 * 1 + 233);
        diamondAnimPart5e.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        lstLuckyWheel4.playTogether(diamondAnimPart5a, diamondAnimPart5b, diamondAnimPart5c, diamondAnimPart5d, diamondAnimPart5e);
        lstLuckyWheel4.setStartDelay(933);

        //on end
        lstLuckyWheel4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //destroy
                bigFather.removeView(luckyWheelView);
                luckyWheelView = null;
            }
        });
        //on start
        diamondAnimPart5b.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                CommonApplication.playSound(33);
            }
        });

        //endregion
        lstLuckyWheel.playTogether(lstLuckyWheel2, lstLuckyWheel3, lstLuckyWheel4);

        luckyWheelView.requestLayout();
        return lstLuckyWheel;
    }

    /**
     * Stops emission and cancels live particles; the field is cleared only when destroy is true,
     * so other callers keep the stopped instance until they replace it.
     */
    private void particleSystemStop(boolean destroy) {
        if (particleSystem != null) {
            particleSystem.stopEmitting();
            particleSystem.cancel();
            if (destroy) {
                particleSystem = null;
            }
        }
    }

    /**
     * Builds a straight path from the chest start point to the middle of bigFather; the start is
     * in window coordinates while the end uses bigFather's size, so the two agree when bigFather's
     * origin is the window's. E.g. a chest at (40, 500) sized 170 by 162 gives a start of (125,
     * 535).
     */
    private AnimatorPath pathForLuckyWheel() {
        AnimatorPath path = new AnimatorPath();

        int[] retStartPath = new int[2];
        int[] vrChestLoc = new int[2];
        vrChest.getLocationInWindow(vrChestLoc);

        retStartPath[0] = vrChestLoc[0] + vrChest.getWidth() / 2;
        retStartPath[1] = (int) (vrChestLoc[1] + vrChest.getHeight() * 0.22f);
        startPath = retStartPath;

        path.moveTo(retStartPath[0], retStartPath[1]);
        path.lineTo(bigFather.getWidth() / 2, bigFather.getHeight() / 2);

        return path;
    }

    /**
     * Builds the chest-opening sequence for a claim. At once the buttons and reward fade out, the
     * chest steps through its six frames in 333 ms and lifts by 10% of its height in 166 ms. From
     * 200 ms the bounce stage drops it back with a bounce, pulses its width and fades the glow in,
     * together with the diamond or wheel flight for the reward type. Sound 31 plays at start, and
     * the listener's matching end callback fires when every part has finished.
     */
    private AnimatorSet playToClaimAnim() {
        Log.debug(TAG, "playToClaimAnim");

        AnimatorSet megaParent = new AnimatorSet();
        AnimatorSet animSet = new AnimatorSet();
        AnimatorSet rewardBounceSet = new AnimatorSet();

        alphaZero(vrTopGlow);

        Animator vrRightClaimAnim = ObjectAnimator.ofFloat(vrRightClaim, "alpha", vrRightClaim.getAlpha(), 0.0f).setDuration(333);
        Animator vrRightPlayAnim = ObjectAnimator.ofFloat(vrRightPlay, "alpha", vrRightPlay.getAlpha(), 0.0f).setDuration(333);
        Animator vrLeftRewardAnim = ObjectAnimator.ofFloat(vrLeftReward, "alpha", vrLeftReward.getAlpha(), 0.0f).setDuration(333);
        vrRightClaimAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        vrRightPlayAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        vrLeftRewardAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        // Animates an index from 0 to 5 and shows that frame; the eased value is cast to int,
        // giving each frame in turn.
        ValueAnimator chestAnim = ValueAnimator.ofInt(0, chestSimpleArray.length - 1);
        chestAnim.setDuration(333);
        chestAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        chestAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                vrChest.setBackgroundResource(chestSimpleArray[(int) animation.getAnimatedValue()]);
            }
        });

        AnimatorSet chestDown = new AnimatorSet();
        Animator chestDownUp = ObjectAnimator.ofFloat(vrChest, "translationY", 0, -vrChest.getHeight() * 0.1f).setDuration(166);
        chestDownUp.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        Animator chestDownDown = ObjectAnimator.ofFloat(vrChest, "translationY", -vrChest.getHeight() * 0.1f, 0f).setDuration(500);
        chestDownDown.setInterpolator(new EasingInterpolator(Ease.BOUNCE_OUT));
        chestDown.playSequentially(chestDownUp, chestDownDown);

        // Width pulse: up to 1.25 at 150 ms (100 + 332 - 282) for 83 ms, then back to 1 from 266
        // ms over 333 ms, both counted from the bounce stage's own 200 ms delay.
        Animator reward5Anim_a = ObjectAnimator.ofFloat(vrChest, "scaleX", 1.0f, 1.25f).setDuration(83);
        reward5Anim_a.setInterpolator(new EasingInterpolator(Ease.BOUNCE_OUT));
        reward5Anim_a.setStartDelay(100 + 332 - 282);
        Animator reward5Anim_b = ObjectAnimator.ofFloat(vrChest, "scaleX", 1.25f, 1f).setDuration(333);
        reward5Anim_b.setInterpolator(new EasingInterpolator(Ease.BOUNCE_OUT));
        reward5Anim_b.setStartDelay(266);
        Animator vrTopGlowAnim = ObjectAnimator.ofFloat(vrTopGlow, "alpha", 0.0f, 1.0f).setDuration(500);
        vrTopGlowAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        // Glow fades in 350 ms into the bounce stage.
        vrTopGlowAnim.setStartDelay(500 - 150);

        animSet.playTogether(vrRightClaimAnim, vrRightPlayAnim, vrLeftRewardAnim, chestAnim, chestDownUp);

        megaParent.playTogether(animSet, rewardBounceSet);
        rewardBounceSet.setStartDelay(200);

        // Any other reward type leaves the bounce stage empty, so nothing flies and no end
        // callback fires.
        if (myRewardType == PopupItemType.CHIPS_DIAMONDS) {
            rewardBounceSet.playTogether(chestDownDown, reward5Anim_a, reward5Anim_b, vrTopGlowAnim, diamondAnim());
        } else if (myRewardType == PopupItemType.FREE_SPIN) {
            rewardBounceSet.playTogether(chestDownDown, reward5Anim_a, reward5Anim_b, vrTopGlowAnim, luckyWheelAnim());
        }

        megaParent.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                CommonApplication.playSound(31);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (myRewardType == PopupItemType.CHIPS_DIAMONDS) {
                    videoRewardViewListener.onDiamondsRewardAnimationEnd();
                } else if (myRewardType == PopupItemType.FREE_SPIN) {
                    videoRewardViewListener.onFreeSpinRewardAnimationEnd();
                }
            }
        });

        return megaParent;
    }

    /**
     * Builds the diamond's flight path from the chest start point to the center of diamondBalance,
     * both in window coordinates, and stores the start in startPath. The two intermediate points
     * sit 2.3 chest widths right and 0.2 down, then 2 widths left and 3 down, so the path swings
     * right and back left below the chest before ending at the balance; with a 170 px chest that
     * is +391/+34 and -340/+510 from the start.
     */
    private AnimatorPath spiralShapePathForDiamond() {
        AnimatorPath path = new AnimatorPath();
        int vrChestWidth = vrChest.getWidth();

        int[] retStartPath = new int[2];
        int[] vrChestLoc = new int[2];
        vrChest.getLocationInWindow(vrChestLoc);

        retStartPath[0] = vrChestLoc[0] + vrChest.getWidth() / 2;
        retStartPath[1] = (int) (vrChestLoc[1] + vrChest.getHeight() * 0.22f);
        startPath = retStartPath;

        int[] endLoc = new int[2];
        diamondBalance.getLocationInWindow(endLoc);

        int endX = endLoc[0] + diamondBalance.getWidth() / 2;
        int endY = endLoc[1] + diamondBalance.getHeight() / 2;

        path.moveTo(retStartPath[0], retStartPath[1]);
        path.curveTo(retStartPath[0] + vrChestWidth * 2.3f, retStartPath[1] + vrChestWidth * 0.2f,
                retStartPath[0] - vrChestWidth * 2f, retStartPath[1] + vrChestWidth * 3f,
                endX, endY);

        return path;
    }

    /**
     * Starts the endless bob of the reward icon once; later calls return at once while moveY
     * exists, and destroy clears it so the next call builds it again. The icon moves between one
     * range above and one range below its rest, 1833 ms per sweep with reversal, after a 107 ms
     * delay.
     */
    private void startStopRewardTranslationY() {
        if (moveY != null) {
            return;
        }
        Log.debug(TAG, "startStopRewardTranslationY");

        moveY = new AnimatorSet();
        vrLeftReward.clearAnimation();
        // Resets to the top of the range so the first sweep starts from where the icon is.
        vrLeftReward.setTranslationY(-vrLeftRewardTranslateYdist);

        ObjectAnimator translationYReward1 = ObjectAnimator.ofFloat(vrLeftReward, "translationY",
                -vrLeftRewardTranslateYdist, vrLeftRewardTranslateYdist).setDuration(1833);
        ObjectAnimator translationYReward2 = ObjectAnimator.ofFloat(vrLeftReward, "translationY",
                vrLeftRewardTranslateYdist, -vrLeftRewardTranslateYdist).setDuration(1833);
        translationYReward1.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        translationYReward2.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

        translationYReward1.setStartDelay(107);
        translationYReward2.setStartDelay(107);
        translationYReward1.setRepeatMode(ObjectAnimator.REVERSE);
        translationYReward2.setRepeatMode(ObjectAnimator.REVERSE);
        translationYReward1.setRepeatCount(ObjectAnimator.INFINITE);
        translationYReward2.setRepeatCount(ObjectAnimator.INFINITE);

        moveY.playSequentially(translationYReward1, translationYReward2);
        moveY.start();
    }

    /**
     * Win text fades in over 333 ms, rises by 1.2 of its height over 667 ms, and fades out from
     * 1116 ms, ending at 1449 ms; the rise uses the text's height at the moment the set is built.
     */
    private AnimatorSet winTxtAnim() {
        Log.debug(TAG, "winTxtAnim");

        AnimatorSet animatorSet = new AnimatorSet();

        Animator txtAnim1 = ObjectAnimator.ofFloat(vrWinTxt, "alpha", 0.0f, 1.0f).setDuration(333);
        txtAnim1.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
        Animator txtAnim2 = ObjectAnimator.ofFloat(vrWinTxt, "translationY", 0, vrWinTxt.getHeight() * (-1.2f)).setDuration(667);
        txtAnim2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        Animator txtAnim3 = ObjectAnimator.ofFloat(vrWinTxt, "alpha", 1.0f, 0.0f).setDuration(333);
        txtAnim3.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        txtAnim3.setStartDelay(1116);

        animatorSet.playTogether(txtAnim1, txtAnim2, txtAnim3);

        return animatorSet;
    }

    /**
     * Cancels and clears the bob, stops and drops the particle system, and detaches the widget
     * root; a later setMeUp sees the root detached and builds a new one.
     */
    public void destroy() {
        Log.debug(TAG, "destroy");

        if (moveY != null) {
            moveY.cancel();
        }
        if (moveY != null) {
            moveY.removeAllListeners();
        }
        moveY = null;

        particleSystemStop(true);

        parentView.removeView(vrParent);
    }

    public PopupItemType getMyRewardType() {
        return myRewardType;
    }

    public MyState getMyState() {
        return myState;
    }

    public long getReward() {
        return reward;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    /**
     * Stops the idle sparkles before the flight reuses the particle field, and marks ANIMATING so
     * taps are ignored and the next setMeUp builds a new widget, since this one fades itself out.
     */
    public void goAnimateAndFinish() {
        particleSystemStop(false);

        myState = MyState.ANIMATING;
        playToClaimAnim().start();
    }

    /**
     * Starts the claim look immediately, not after layout, then accepts claim taps.
     */
    public void goFromPlayToClaim() {
        idleClaimStatus().start();

        myState = MyState.READY_TO_CLAIM;
    }

    /**
     * Configures the widget after parentView is laid out, so height is real. The reward and
     * schedule id are stored on every call, but when the requested state equals the current one
     * the call stops there, keeping the chest frames, reward type and text. Otherwise it records
     * the state and type, picks the chest frames, writes the win text (e.g. "+250") and sets the
     * reward icon, then waits for vrParent's layout to start the idle animation.
     */
    public void setMeUp(final MyState addMeHere, final MyChest chestType,
                        final PopupItemType myRewardType, final long reward, final long scheduleId) {
        Utilities.postAfterLayout(parentView, new Runnable() {
            @Override
            public void run() {
                height = parentView.getHeight();

                // A widget still playing its claim fades itself out, so the next state gets a new one.
                if (vrParent == null || vrParent.getParent() != parentView || myState == MyState.ANIMATING) {
                    createVRlayout(height);
                }

                safety = false;
                Log.debug(TAG, "setMeUp ");

                VideoRewardView.this.scheduleId = scheduleId;
                VideoRewardView.this.reward = reward;

                if (myState == addMeHere) {
                    return;
                }

                myState = addMeHere;

                // Stops the old sparkles before the idle animation starts new ones.
                particleSystemStop(false);

                VideoRewardView.this.myRewardType = myRewardType;

                if (chestType == MyChest.SIMPLE) {
                    chestSimpleArray = new int[]{R.drawable.video_reward_chest_simple_1, R.drawable.video_reward_chest_simple_2, R.drawable.video_reward_chest_simple_3,
                            R.drawable.video_reward_chest_simple_4, R.drawable.video_reward_chest_simple_5, R.drawable.video_reward_chest_simple_6};
                } else {
                    chestSimpleArray = new int[]{R.drawable.video_reward_chest_luxury_1, R.drawable.video_reward_chest_luxury_2, R.drawable.video_reward_chest_luxury_3,
                            R.drawable.video_reward_chest_luxury_4, R.drawable.video_reward_chest_luxury_5, R.drawable.video_reward_chest_luxury_6};
                }

                vrWinTxt.setText("+" + reward);

                // Any type other than CHIPS_DIAMONDS shows the wheel icon.
                if (VideoRewardView.this.myRewardType == PopupItemType.CHIPS_DIAMONDS) {
                    vrLeftReward.setBackgroundResource(R.drawable.video_reward_diamond);
                } else {
                    vrLeftReward.setBackgroundResource(R.drawable.video_reward_lucky_wheel);
                }

                // The nested post waits until the new views have sizes, which the idle animations
                // read.
                if (!safety) {
                    Utilities.postAfterLayout(vrParent, new Runnable() {
                        @Override
                        public void run() {
                            // Only the first pending callback runs; later ones return until
                            // setMeUp clears the flag again.
                            if (safety) {
                                return;
                            }

                            safety = true;
                            // Any state other than READY_TO_PLAY, including INIT, gets the claim
                            // look.
                            if (myState == MyState.READY_TO_PLAY) {
                                idlePlayStatus().start();
                            } else {
                                idleClaimStatus().start();
                            }

                            Log.debug(TAG, "onGlobalLayout: addOnGlobalLayoutListener");
                        }
                    });
                }
            }
        });
    }

    /**
     * Chooses the chest frame set; anything but SIMPLE uses the luxury frames.
     */
    public enum MyChest {
        SIMPLE, LUXURY
    }

    /**
     * Only READY_TO_PLAY and READY_TO_CLAIM forward taps to the listener.
     */
    public enum MyState {
        INIT, //just created
        READY_TO_PLAY, //waiting from user to press play
        READY_TO_CLAIM, //waiting from user to press claim
        ANIMATING //animating to hide(on claim finish)
    }

    /**
     * Tap callbacks fire from the widget's click handler according to state; each end callback
     * fires once the claim sequence for its reward type has finished.
     */
    public interface VideoRewardViewListener {
        void onPlayClicked();

        void onClaimClicked();

        void onFreeSpinRewardAnimationEnd();

        void onDiamondsRewardAnimationEnd();
    }

}
