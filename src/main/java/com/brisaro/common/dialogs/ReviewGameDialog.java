/*
 * Runs a two-stage rating dialog: five stars drop in, and tapping one highlights that many stars
 * and shows a labelled button. Tapping that button, or an automatic tap for four or five stars,
 * opens either a feedback stage or a thank-you stage. onCreate binds the views and the sound
 * manager, then defers runIntroAnimation until the star container has been laid out, because star
 * sizes, containerHeight and textSize all come from measured heights. The click listeners share
 * state through selectedRating, options and topImage, which decide which stage is built and what
 * is reported. submitClickListener passes the rating and any chosen feedback options to the
 * ReviewGameListener and dismisses; onStop releases the sound manager and stops the particles.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interfaces.ReviewGameListener;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.sounds.CommonSoundManager;
import com.brisaro.common.sounds.CommonSoundResource;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.plattysoft.leonids.ParticleSystem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReviewGameDialog extends GeneralBigDialog {

    /**
     * Five star frames created in runIntroAnimation; each carries its 1-based rating as an Integer
     * tag, which ratingClickListener reads back.
     */
    public FrameLayout ratingButtons[];
    /**
     * Highlight overlay inside the star at the same index; overlays below the selected rating are
     * faded in and the rest are faded out.
     */
    public FrameLayout ratingHighlights[];
    /**
     * Number of stars picked, from 1 to 5, or -1 while none is picked; displayClickListener
     * ignores taps at -1, and submitClickListener treats any value of 3 or less, -1 included, as a
     * low rating.
     */
    public int selectedRating = -1;
    public int[] ratingColors = new int[]{0xFFFF2C2C, 0xFFF9CF00};
    public CommonSoundManager mSoundManager;
    /**
     * Held weakly; every use calls get() and casts the result to Context or Activity.
     */
    public final WeakReference activityRef;
    public String[] ratingLabels;
    /**
     * Measured height of titleContainer, set in runIntroAnimation; the option rows, their icons
     * and the thank-you images are all sized as fractions of it, so it is 0 until that method has
     * run.
     */
    public int containerHeight;
    /**
     * Text size in pixels, 6.3% of containerHeight, used for the feedback title and, scaled by
     * 0.8, for the option labels.
     */
    public int textSize;
    public FrameLayout titleContainer, imageContainer, starContainer, imageFrame;
    public LinearLayout ratingDisplayContainer, feedbackPanel;
    public MyButton ratingDisplayButton, submitButton, closeButton;
    public MyTextView feedbackTitle, thanksText, titleText;
    public ImageView topImage, bottomImage;
    /**
     * Six feedback toggles, created on the first low-rating tap of the display button; a non-null
     * value marks the feedback stage as built.
     */
    public MyOptionBtnView[] options;
    /**
     * Fireworks shown over the title in the thank-you stage; null when none has been created, and
     * reset to null by particleSystemStop.
     */
    public ParticleSystem particleSystem;
    public ReviewGameListener listener;

    /**
     * Resolves the activity at once for the superclass context and the label array, so the
     * reference must still hold an activity here. ratingLabels is indexed by rating minus one, so
     * the array needs at least five entries.
     */
    public ReviewGameDialog(WeakReference activityRef, ReviewGameListener listener) {

        super((Context) activityRef.get(), R.layout.review_game_dialog);
        this.listener = listener;
        this.activityRef = activityRef;
        ratingLabels = ((Activity) activityRef.get()).getResources().getStringArray(R.array.review_game_labels);
    }

    public View.OnClickListener ratingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View rating) {
            // runIntroAnimation tags each star with i+1, so ratingValue runs from 1 to 5. Tapping
            // the current star again returns early, so its animations and sound don't replay.
            int ratingValue = (Integer) rating.getTag();
            if (ratingValue == selectedRating) {
                return;
            }
            selectedRating = ratingValue;
            // Picking 3, for example, pulses highlights 0, 1 and 2 into view and fades 3 and 4
            // out, so lowering the rating clears the extra stars.
            for (int i = 0; i < ratingButtons.length; i++) {
                if (i < ratingValue) {
                    pulseSet(ratingHighlights[i]).start();
                } else {
                     fadeOutSet(ratingHighlights[i]).start();
                }
            }
            // Key 3 is mapped to snd_review in onCreate.
            mSoundManager.play(3);
            ratingDisplayButton.setText(ratingLabels[ratingValue - 1]);
            // Ratings 1 and 2 get the orange drawable, 3 gets the yellow one, and 4 and 5 keep the
            // red default.
            int ratingResource = R.drawable.review_dialog_red_btn;
            if (ratingValue <= 2) {
                ratingResource = R.drawable.review_dialog_orange_btn;
            } else if (ratingValue == 3) {
                ratingResource = R.drawable.review_dialog_yellow_btn;
            }

            ratingDisplayButton.setBackgroundResource(ratingResource);
            // onCreate leaves the display button at alpha 0, so the first pick fades it in and
            // later picks leave it as it is.
            fadeInIfHidden(ratingDisplayButton);

            // Four or five stars skip the confirm tap: after 667 ms the display button clicks
            // itself, which opens whichever stage matches selectedRating at that moment.
            if (ratingValue > 3) {
                ValueAnimator va = android.animation.ValueAnimator.ofInt(0,1).setDuration(667);
                va.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ratingDisplayButton.performClick();
                    }
                });
                va.start();
            }
        }
    };

    public View.OnClickListener displayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button is transparent but still clickable before a star is picked, so taps are
            // ignored until a rating exists. Once a stage has built its options or images, later
            // taps and auto-clicks are ignored too, so the stage is built once.
            if (selectedRating == -1 || options != null || topImage != null) {
                return;
            }
            // Ratings 1 to 3 lead to the feedback stage; 4 and 5 lead to the thank-you stage.
            if (selectedRating <= 3) {
                // low rating!
                feedbackPanel.setAlpha(0);
                // Shown at alpha 0 so it takes its place in the layout but appears only through
                // feedbackFade.
                feedbackPanel.setVisibility(View.VISIBLE);

                AnimatorSet ratingTitle = new AnimatorSet();

                Animator ratingDisplayOut = ObjectAnimator.ofFloat(ratingDisplayContainer, "alpha",
                        ratingDisplayContainer.getAlpha(),0).setDuration(266);
                ratingDisplayOut.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

                AnimatorSet feedbackPanelAnimator = new AnimatorSet();

                feedbackTitle.setAlpha(0);
                // The title starts shifted left by 70% of the star container width, then slides
                // back to a translation of 0 over 444 ms while it fades in over 266 ms.
                feedbackTitle.setTranslationX(-1*starContainer.getWidth() *0.7f);
                Animator feedbackFade = ObjectAnimator.ofFloat(feedbackPanel, "alpha",
                        feedbackPanel.getAlpha(),1).setDuration(266);
                feedbackFade.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
                Animator feedbackTitleFade = ObjectAnimator.ofFloat(feedbackTitle, "alpha",
                        0,1).setDuration(266);
                feedbackTitleFade.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                Animator feedbackTitleSlide = ObjectAnimator.ofFloat(feedbackTitle,
                        "translationX",feedbackTitle.getX(),0).setDuration(444);
                feedbackTitleSlide.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

                feedbackPanelAnimator.playTogether(feedbackFade, feedbackTitleFade, feedbackTitleSlide);

                // The rating display fades out over 266 ms first; only then do the panel fade, the
                // title fade and the title slide run together.
                ratingTitle.playSequentially(ratingDisplayOut, feedbackPanelAnimator);
                ratingTitle.start();

                LinearLayout ratingCol1 = (LinearLayout)findViewById(R.id.options_column_left);
                LinearLayout ratingCol2 = (LinearLayout)findViewById(R.id.options_column_right);

                // Texts are read by index 0 to 5 alongside the two six-entry icon arrays, so
                // review_game_problems needs at least six entries in the same order as the icons.
                String[] ratingTexts = ((Activity)activityRef.get()).getResources().getStringArray(R.array.review_game_problems);
                int[] ratingIconsActive = {R.drawable.icon_food,R.drawable.icon_slow_service,R.drawable.icon_quality,R.drawable.icon_pricing,
                        R.drawable.icon_game,R.drawable.icon_other};
                int[] ratingIconsInactive = {R.drawable.icon_food_1,R.drawable.icon_slow_service_1,R.drawable.icon_quality_1,R.drawable.icon_pricing_1,
                        R.drawable.icon_game_1,R.drawable.icon_other_1};
                options = new MyOptionBtnView[6];
                // Options 0 to 2 fill the left column and 3 to 5 the right; their 1-based
                // positions are what submitClickListener reports.
                for (int i=0; i<options.length; i++){
                    options[i]= new MyOptionBtnView((Context) activityRef.get());
                    options[i].bind(ratingTexts[i],ratingIconsActive[i],ratingIconsInactive[i]);
                    if (i<3){
                        ratingCol1.addView(options[i]);
                    } else {
                        ratingCol2.addView(options[i]);
                    }
                }

            } else {
                // Shown at alpha 0 so it is laid out but appears only through imageFrameIn.
                imageFrame.setAlpha(0);
                imageFrame.setVisibility(View.VISIBLE);
                imageContainer = (FrameLayout) findViewById(R.id.image_container);
                topImage = new ImageView((Context) activityRef.get());
                bottomImage = new ImageView((Context) activityRef.get());

                int imageResource = R.drawable.image_highrating;
                int imageResource2 = R.drawable.image_highrating_bottom;

                topImage.setBackgroundResource(imageResource);
                bottomImage.setBackgroundResource(imageResource2);

                topImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                bottomImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // Example: containerHeight 500 gives baseImageSize 140, a top image 322 by 128, a
                // bottom image 224 by 188, an image container 196 tall and 28 px of bottom
                // padding.
                int baseImageSize = (int) (containerHeight * 0.28f);
                FrameLayout.LayoutParams topImageLayoutParams = new FrameLayout.LayoutParams((int) (2.3f * baseImageSize),
                        (int) (2.3f * baseImageSize * 0.4f));
                topImageLayoutParams.gravity = Gravity.CENTER;
				topImage.setLayoutParams(topImageLayoutParams);
                FrameLayout.LayoutParams bottomImageLayoutParams = new FrameLayout.LayoutParams((int) (1.6f * baseImageSize),
                        (int) (1.6f * baseImageSize * 0.84f));
                bottomImageLayoutParams.gravity = Gravity.CENTER;
				bottomImage.setLayoutParams(bottomImageLayoutParams);

				FrameLayout.LayoutParams imageContainerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int) (1.4f * baseImageSize));
                imageContainerLayoutParams.gravity = Gravity.CENTER;
				imageContainer.setPadding(0,0,0, (int) (baseImageSize*0.2f));
				imageContainer.setLayoutParams(imageContainerLayoutParams);

                // Both images are centred in the same FrameLayout; the bottom image is added
                // second, so it draws over the top one where they overlap.
                imageContainer.addView(topImage, topImageLayoutParams);
                imageContainer.addView(bottomImage, bottomImageLayoutParams);

                imageContainer.requestLayout();

                AnimatorSet preSet = new AnimatorSet();
                AnimatorSet starSet = new AnimatorSet();
                AnimatorSet imageSet = new AnimatorSet();
                AnimatorSet topImageSet = new AnimatorSet();

                Animator starOut = ObjectAnimator.ofFloat(ratingDisplayContainer, "alpha",
                        ratingDisplayContainer.getAlpha(),0).setDuration(266);
                starOut.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

                Animator imageFrameIn = ObjectAnimator.ofFloat(imageFrame, "alpha",
                        imageFrame.getAlpha(), 1).setDuration(266);
                imageFrameIn.setInterpolator(new EasingInterpolator(Ease.SINE_IN));

                starSet.playSequentially(starOut,imageFrameIn);

                thanksText.setAlpha(0);

                Animator thanksFadeIn = ObjectAnimator.ofFloat(thanksText, "alpha",
                        thanksText.getAlpha(),1).setDuration(266);
                thanksFadeIn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

                closeButton.setAlpha(0);

                Animator closeFadeIn = ObjectAnimator.ofFloat(closeButton, "alpha",
                        closeButton.getAlpha(),1).setDuration(433);
                closeFadeIn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

                // A zero-duration animation to alpha 0 hides the bottom image before the staged
                // fade-in below brings it to 1.
                Animator bottomImageFadeOut = ObjectAnimator.ofFloat(bottomImage, "alpha",
                        0).setDuration(0);
                bottomImageFadeOut.start();

                Animator bottomImageFadeIn = ObjectAnimator.ofFloat(bottomImage, "alpha",
                        bottomImage.getAlpha(),1).setDuration(433);
                bottomImageFadeIn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

                // When the fade-in starts, it plays key 0 (snd_unlocked) if the sound manager
                // hasn't been released; when it ends, it launches the fireworks.
                bottomImageFadeIn.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (mSoundManager != null) {
                            mSoundManager.play(0);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The null check, together with removing this listener, keeps a second
                        // particle system from being created; the field stays set until
                        // particleSystemStop runs from onStop.
                        if (particleSystem == null) {
                            // start some fireworks
                            particleSystemStop();
                            // Up to 1170 star particles, each living 700 ms, emitted from
                            // titleContainer at 7 per second, shrinking to 0.14 scale and fading
                            // out over their last 200 ms.
                            particleSystem = new ParticleSystem((Activity) activityRef.get(), 1170, R.drawable.star_feedback_particle, 700);
                            particleSystem.setParentViewGroup(titleContainer);
                            particleSystem.setScaleRange(0.2f, 1f);
                            particleSystem.setSpeedRange(0.01f, 0.01f);
                            particleSystem.setInitialRotationRange(90, 180);
                            particleSystem.setFadeOut(200, new AccelerateInterpolator());
                            particleSystem.setScaleFactor(0.14f);
                            particleSystem.setTranslation(0, (int)(titleContainer.getHeight() * 0.1f));
                            particleSystem.emitWithGravity(titleContainer, 0, 7);
                            animation.removeListener(this);
                        }
                    }
                });

                // The bottom image grows from half size to full with a BACK_OUT overshoot; the top
                // image grows only horizontally, from 0, starting 100 ms later.
                bottomImage.setScaleX(0.5f);
                Animator bottomScaleXAnimation = ObjectAnimator.ofFloat(bottomImage, "scaleX", 0.5f, 1f).setDuration(433);
                bottomScaleXAnimation.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

                bottomImage.setScaleY(0.5f);
                Animator bottomScaleYAnimation = ObjectAnimator.ofFloat(bottomImage, "scaleY", 0.5f, 1f).setDuration(433);
                bottomScaleYAnimation.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));


                Animator topImageFadeOut = ObjectAnimator.ofFloat(topImage, "alpha",
                        0).setDuration(0);
                topImageFadeOut.start();

                Animator topImageFadeIn = ObjectAnimator.ofFloat(topImage, "alpha",
                        topImage.getAlpha(),1).setDuration(433);
                topImageFadeIn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                topImageFadeIn.setStartDelay(100);

                topImage.setScaleX(0f);
                Animator topImageScaleXAnimation = ObjectAnimator.ofFloat(topImage, "scaleX", 0f, 1f).setDuration(433);
                topImageScaleXAnimation.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
                topImageScaleXAnimation.setStartDelay(100);

                // These seven animators run together once starSet has ended; the group lasts 533
                // ms, which is the top image's 100 ms delay plus its 433 ms run.
                imageSet.playTogether(thanksFadeIn, closeFadeIn, bottomImageFadeIn, topImageFadeIn, bottomScaleXAnimation,
                        bottomScaleYAnimation, topImageScaleXAnimation);

                bottomImage.setTranslationY(0);
                // Each round moves the bottom image up by 10% of the star container height over
                // 1500 ms and back down over the next 1500 ms; a container 100 px tall gives a 10
                // px bob.
                Animator bottomSlideDown = ObjectAnimator.ofFloat(bottomImage, "translationY", 0,-1*(starContainer.getHeight()*0.1f)).setDuration(1500);
                bottomSlideDown.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
                Animator bottomSlideUp = ObjectAnimator.ofFloat(bottomImage, "translationY", -1*(starContainer.getHeight()*0.1f),0).setDuration(1500);
                bottomSlideUp.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
                bottomSlideUp.setStartDelay(16);

                topImageSet.setStartDelay(166);
                topImageSet.playSequentially(bottomSlideDown,bottomSlideUp);

                // Restarting on end makes the bob loop for as long as the dialog is showing; once it
                // is dismissed, the running round ends it. setStartDelay(16) replaces the initial
                // 166 ms delay for every repeat after the first.
                topImageSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isShowing()) {
                            animation.setStartDelay(16);
                            animation.start();
                        }
                    }
                    // repeat once we've ended
                });

                // Order: the rating display fades out, the image frame fades in, the grow-in group
                // plays, and then the looping bob begins 166 ms later.
                preSet.playSequentially(starSet,imageSet,topImageSet);

                preSet.start();

            }
        }
    };

    public ImageView.OnClickListener submitClickListener = new ImageView.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ratings of 3 or less report the reason list with false; 4 and 5 report an empty
            // reason with true.
            if (selectedRating <= 3) {
                String ratingReason = "";
                if (options != null) {
                    // Builds a comma-separated list of the 1-based positions of toggled options;
                    // with indices 1 and 4 on it gives "2,5", and with none on, or no options
                    // built, it gives "".
                    for (int i=0; i<options.length; i++){
                        if (ratingReason.length()==0 && options[i].isPressed()){
                            ratingReason += String.valueOf((i+1));
                        } else if (options[i].isPressed()) {
                            ratingReason += "," + String.valueOf(i + 1);
                        }
                    }
                }

                listener.onReviewResult(selectedRating, ratingReason, "", false);
            } else {
                listener.onReviewResult(selectedRating, "", "", true);
            }
            // The submit and close buttons share this listener, so either one reports the result
            // and then dismisses.
            dismiss();
        }
    };

    /// HOUSEKEEPING HELPERS ///
    public final void particleSystemStop(){
        if (particleSystem != null) {
            particleSystem.stopEmitting();
            particleSystem.cancel();
            particleSystem = null;
        }
    }

    /// CUSTOM VIEW DEFINITONS ///
    public class MyOptionBtnView extends LinearLayout{
        public MyTextView label;
        public ImageView icon;
        public boolean selected = false;
        public Context context;

        public MyOptionBtnView(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Builds the row's children and its click handling. Call it once per instance, after
         * runIntroAnimation has set containerHeight and textSize, because every size comes from
         * them; a second call would add a second label and icon.
         */
        public void bind(String val, final int iconOn, final int iconOff) {
            label = new MyTextView(context);
            icon = new ImageView(context);
            // Also sets the dialog's feedbackTitle to textSize; each of the six binds writes the
            // same value.
            feedbackTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            label.setText(val);
            label.setTextColor(Color.WHITE);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.8f);
            Typeface tf = CommonApplication.getInstance().getLeagueSpartanTypeface();
            label.setTypeface(tf);

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, (int) (containerHeight * 0.16));
            this.setLayoutParams(llp);

            // Zero width with weight 1 lets the label take all the width left after the icon and
            // the margins.
            LinearLayout.LayoutParams llp_label = new LinearLayout.LayoutParams(
                    0, LayoutParams.WRAP_CONTENT);
            llp_label.weight = 1;
            llp_label.gravity = Gravity.CENTER_VERTICAL;
            llp_label.setMargins((int)(containerHeight * 0.06), 0, 0,0);
            label.setLayoutParams(llp_label);

            // Square icon 8% of containerHeight on a side, with a 4% right margin.
            LinearLayout.LayoutParams llp_icon = new LinearLayout.LayoutParams(
                    (int) (containerHeight * 0.08f), (int) (containerHeight * 0.08f));
            llp_icon.gravity = Gravity.CENTER_VERTICAL;
            llp_icon.setMargins(0, 0, (int) (containerHeight * 0.04f), 0);

            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setLayoutParams(llp_icon);
            //add listener to the button
            this.setClickable(true);
            // The unselected look is toggle_on with iconOn; the click handler below switches
            // between this pair and the other.
            this.setBackgroundResource(R.drawable.toggle_on);
            icon.setBackgroundResource(iconOn);

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selected is flipped first; true shows toggle_off, iconOff and black text,
                    // and false restores toggle_on, iconOn and white.
                    selected = !selected;
                    if (!selected) {
                        setBackgroundResource(R.drawable.toggle_on);
                        icon.setBackgroundResource(iconOn);
                        label.setTextColor(Color.WHITE);
                    } else {
                        setBackgroundResource(R.drawable.toggle_off);
                        icon.setBackgroundResource(iconOff);
                        label.setTextColor(Color.BLACK);
                    }
                }
            });

            this.addView(label, llp_label);
            this.addView(icon, llp_icon);
            this.invalidate();
        }

        @Override
        public boolean isPressed(){
            return selected;
        }
    }

    /**
     * Reached only through postAfterLayout, so titleContainer, starContainer and
     * ratingDisplayContainer already have measured heights.
     */
    private void runIntroAnimation(){
        // set metrics
        containerHeight = titleContainer.getHeight();
        // For example, containerHeight 500 gives textSize 31.
        textSize = (int)(containerHeight * 0.063f);
        ratingDisplayButton.getLayoutParams().width = ratingDisplayContainer.getHeight();

        // onscreen textual items
        titleText.setAlpha(0);
        animateAlpha(titleText, 777, Ease.SINE_OUT, true);

        // animate the star dropping in
        int starSize = (int) (starContainer.getHeight() * 1.31f);
        int margin = (int) (-0.0035f * starSize);
        int w95percent = (int) (starSize * .735f);
        ratingButtons = new FrameLayout[5];
        ratingHighlights = new FrameLayout[5];
        FrameLayout.LayoutParams[] starParams = new FrameLayout.LayoutParams[5];
        for (int i = 0;i < ratingButtons.length; i++) {
            ratingButtons[i] = new FrameLayout((Context) activityRef.get());
            starParams[i] = new FrameLayout.LayoutParams(starSize,starSize);
            starParams[i].gravity = Gravity.CENTER;
            starParams[i].setMargins((i-2) * w95percent,margin,0,0);
            ratingButtons[i].setLayoutParams(starParams[i]);
            ratingButtons[i].setBackgroundResource(R.drawable.star_static);
            // ratingClickListener reads this 1-based tag to learn the rating.
            ratingButtons[i].setTag((Integer) (i+1));

            ratingHighlights[i] = new FrameLayout((Context) activityRef.get());
            ratingHighlights[i].setBackgroundResource(R.drawable.star_static_high);

            ratingHighlights[i].setAlpha(0);
            ratingButtons[i].setAlpha(0);
            // The highlight is a child of its star, so it draws over the plain star as it fades
            // in.
            ratingButtons[i].addView(ratingHighlights[i]);
            starContainer.addView(ratingButtons[i]);
            ratingButtons[i].setOnClickListener(ratingClickListener);

            // Highlights start at 1.1 scale so pulseSet can shrink them back to 1 as they fade in.
            ObjectAnimator.ofFloat(ratingHighlights[i], "scaleX", 1.1f).setDuration(0).start();
            ObjectAnimator.ofFloat(ratingHighlights[i], "scaleY", 1.1f).setDuration(0).start();

        }
        AnimatorSet allStars = new AnimatorSet();
        List<Animator> listForAll = new ArrayList<>();

        for (int i = 0;i < ratingButtons.length; i++) {
            // The stars start at 90, 256, 422, 588 and 754 ms; each fades in over 166 ms and
            // scales from 0.8 to 1 over 433 ms.
            long thisDelay = 90 + (i * 166);
            // fade in
            Animator alphaAnimation = ObjectAnimator.ofFloat(ratingButtons[i], "alpha",
                    ratingButtons[i].getAlpha(), 1).setDuration(166);
            alphaAnimation.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            alphaAnimation.setStartDelay(thisDelay);
            listForAll.add(alphaAnimation);
            // scale
            ratingButtons[i].setScaleX(0.8f);
            Animator scaleX = ObjectAnimator.ofFloat(ratingButtons[i], "scaleX", 0.8f, 1f).setDuration(433);
            scaleX.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
            scaleX.setStartDelay(thisDelay);
            listForAll.add(scaleX);

            ratingButtons[i].setScaleY(0.8f);
            Animator scaleY = ObjectAnimator.ofFloat(ratingButtons[i], "scaleY", 0.8f, 1f).setDuration(433);
            scaleY.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            scaleY.setStartDelay(thisDelay);
            listForAll.add(scaleY);
        }

        allStars.playTogether(listForAll);
        allStars.start();

    }

    /**
     * Fades in over 266 ms with BACK_OUT, and only when the view isn't fully opaque already.
     */
    public final void fadeInIfHidden(View target) {
        if (target.getAlpha() != 1) {
            animateAlpha(target, 266, Ease.BACK_OUT, true);
        }
    }

    /**
     * Fades in only if alpha isn't already 1 and fades out only if it isn't already 0, always
     * starting from the current alpha so an interrupted fade carries on from where it stopped.
     */
    public final void animateAlpha(View viewToAnimate, long duration, Ease ease, boolean fadeIn) {
        if (
              (!fadeIn || viewToAnimate.getAlpha() != 1)
              &&
              (fadeIn || viewToAnimate.getAlpha() != 0)
        ) {
            Animator countAnim = ObjectAnimator.ofFloat(viewToAnimate, "alpha",
                    viewToAnimate.getAlpha(), (fadeIn)?1:0).setDuration(duration);
            countAnim.setInterpolator(new EasingInterpolator(ease));
            countAnim.start();
        }
    }

    /**
     * Returns an unstarted set; the start alpha is read when the set is built, so start it right
     * away, as ratingClickListener does.
     */
    public final AnimatorSet fadeOutSet(View target) {
        AnimatorSet fadeOutSet = new AnimatorSet();
        Animator fadeOutAnimator = ObjectAnimator.ofFloat(target, "alpha",
                target.getAlpha(), 0).setDuration(266);
        fadeOutAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        fadeOutSet.playTogether(fadeOutAnimator);
        return fadeOutSet;
    }

    /**
     * Returns an unstarted set that shrinks the view from 1.1 to 1 over 433 ms while fading it in
     * from its current alpha over 266 ms.
     */
    public final AnimatorSet pulseSet(View target) {
        AnimatorSet pulseSet = new AnimatorSet();
        Animator pulseXAnimator = ObjectAnimator.ofFloat(target, "scaleX", 1.1f, 1f).setDuration(433);
        pulseXAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        Animator pulseYAnimator = ObjectAnimator.ofFloat(target, "scaleY", 1.1f, 1f).setDuration(433);
        pulseYAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        Animator fadeInAnimator = ObjectAnimator.ofFloat(target, "alpha",
                target.getAlpha(), 1).setDuration(266);
        fadeInAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        pulseSet.playTogether(pulseXAnimator, pulseYAnimator, fadeInAnimator);
        return pulseSet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hashmap for sounds
        HashMap<Integer, CommonSoundResource> soundHashMap = new HashMap<Integer, CommonSoundResource>();
        soundHashMap.put(3, new CommonSoundResource(R.raw.snd_review));
        soundHashMap.put(0, new CommonSoundResource(R.raw.snd_unlocked));

        mSoundManager = new CommonSoundManager(null, soundHashMap, 1f);

        // bind the main ui
        titleContainer = (FrameLayout) findViewById(R.id.review_title_container);
        ratingDisplayContainer = (LinearLayout) findViewById(R.id.rating_display_container);
        ratingDisplayContainer.setVisibility(View.VISIBLE);
        starContainer = (FrameLayout) findViewById(R.id.star_container);
        ratingDisplayButton = (MyButton) findViewById(R.id.rating_display_button);
        ratingDisplayButton.setOnClickListener(displayClickListener);
        ratingDisplayButton.setText(" ");
        ratingDisplayButton.setBackgroundResource(R.drawable.review_dialog_orange_btn);
        // Transparent but still clickable until the first star pick fades it in.
        ratingDisplayButton.setAlpha(0);
        titleText = (MyTextView) findViewById(R.id.review_title_text);
        titleText.setText(R.string.game_review_header);
        // bind feedback stage 1
        feedbackPanel = (LinearLayout) findViewById(R.id.feedback_panel);
        feedbackPanel.setAlpha(0);
        // Both stage containers start hidden at alpha 0; displayClickListener reveals one of them.
        feedbackPanel.setVisibility(View.GONE);
        feedbackTitle = (MyTextView) findViewById(R.id.feedback_title);
        feedbackTitle.setTypeface(CommonApplication.getInstance().getLeagueSpartanTypeface());
        feedbackTitle.setText(R.string.praise_rating_header);
        submitButton = (MyButton) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitClickListener);
        // bind the thank-you stage
        imageFrame = (FrameLayout) findViewById(R.id.image_frame);
        imageFrame.setAlpha(0);
        imageFrame.setVisibility(View.GONE);
        thanksText = (MyTextView) findViewById(R.id.thanks_text);
        thanksText.setText(R.string.game_review_thanks);
        closeButton = (MyButton) findViewById(R.id.close_button);
        closeButton.setOnClickListener(submitClickListener);
        // Deferred until starContainer is laid out, because runIntroAnimation reads measured
        // heights.
        Utilities.postAfterLayout(starContainer, () ->
                runIntroAnimation());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Released and nulled when the dialog stops, and the fireworks are stopped as well; the
        // bottom-image sound callback checks for this null.
        if (mSoundManager != null) {
            mSoundManager.release();
            mSoundManager = null;
        }
        particleSystemStop();
    }

}
