/*
 * Shows the league result at the end of a season. It tints the background by whether the player
 * kept, lost or gained a league, then shows the new league's badge and name, the final rank with
 * an ordinal suffix, the reward amount and a result message. onCreate binds the views and fills
 * them from the league reward in one pass. onStart waits for the badge's first layout and then
 * starts three looping animation sets: a yellow glow alpha pulse, a blue glow scale-and-fade burst
 * and a badge float. The collect button notifies the listener and dismisses, and dismiss cancels
 * all three sets so none keeps running after the dialog closes.
 */
package com.brisaro.blackjack.dialogs;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brisaro.blackjack.graphics.DrawableMasker;
import com.brisaro.blackjack.responses.BjUserLeagueReward;
import com.brisaro.common.dialogs.GeneralBigDialog;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

public class LeaguesPopupDialog extends GeneralBigDialog {

    /*******************************************
     * FIELDS
     *******************************************/

    // [ CONTEXT ]
    public Context context;
    /**
     * Source of every value the dialog shows; comparing newLeagueId with previousLeagueId decides
     * the tint and the message, so a higher id counts as a promotion.
     */
    public BjUserLeagueReward leagueReward;


    // [ LISTENER ]
    public IListener_LeaguesPopupDialog listener;


    // [ TOOLS ]
    public final DrawableMasker drawableMasker;


    // [ ANIMATOR : BADGE REPEATING FLOAT ]
    public final AnimatorSet badgeFloatAnimators;
    /**
     * -1 marks "not read yet": the badge's translation is captured once, on its first layout, and
     * then serves as the base of the float animation.
     */
    public float initialTranslationY = -1;


    // [ ANIMATORS : GLOWS PULSE ]
    public final AnimatorSet yellowGlowAnimators;
    /**
     * The three sets are final and built in the constructor, so later onStart calls reuse the same
     * objects; the isStarted checks in the start methods keep them from being configured and
     * started twice.
     */
    public final AnimatorSet blueGlowAnimators;


    // [ VIEWS ]
    public ImageView ivBackground;
    public ImageView ivBadge;
    public ImageView ivYellowGlow; // Animated
    public ImageView ivBlueGlow; // Animated
    public Button btnCollectPrize;
    public MyTextView tvLeagueName;
    public MyTextView tvRankValue;
    public MyTextView tvRewardValue;
    public MyTextView tvResultMessage;


    // [ RESULT MESSAGES ]
    public final String messageRetained = "You retained your League";
    public final String messageDemoted = "You've been demoted";
    public final String messagePromoted = "You've been promoted";



    /*******************************************
     * CONSTRUCTORS AND INITIALIZATION
     *******************************************/

    public LeaguesPopupDialog(Context context, BjUserLeagueReward leagueReward, IListener_LeaguesPopupDialog listener) {
        super(context, R.layout.leagues_popup_dialog);

        this.context = context;
        this.leagueReward = leagueReward;
        this.listener = listener;

        this.badgeFloatAnimators = new AnimatorSet();
        this.yellowGlowAnimators = new AnimatorSet();
        this.blueGlowAnimators = new AnimatorSet();

        this.drawableMasker = new DrawableMasker(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.clearBackgroundOfGeneralBigDialog();

        // Views must be bound before populateViews, because every update method writes into one of
        // them.
        __bindViews();
        __bindClicks();
        populateViews();
    }

    public final void __bindViews() {
        this.ivBackground = findViewById(R.id.leaguesPopupDialog_ivBackground);
        this.ivBadge = findViewById(R.id.leaguesPopupDialog_ivBadgeOfCurrentLeague);
        this.ivYellowGlow = findViewById(R.id.leaguesPopupDialog_ivYellowGlow);
        this.ivBlueGlow = findViewById(R.id.leaguesPopupDialog_ivBlueGlow);
        this.btnCollectPrize = findViewById(R.id.leaguesPopupDialog_btnCollectPrize);
        this.tvLeagueName = findViewById(R.id.leaguesPopupDialog_tvCurrentLeagueName);
        this.tvRankValue = findViewById(R.id.leaguesPopupDialog_tvFinalRankValue);
        this.tvRewardValue = findViewById(R.id.leaguesPopupDialog_tvRewardValue);
        this.tvResultMessage = findViewById(R.id.leaguesPopupDialog_tvWhatHappenedToLeaguer);
    }

    public final void __bindClicks() {
        Button collectPrizeButton = findViewById(R.id.leaguesPopupDialog_btnCollectPrize);
        collectPrizeButton.setOnClickListener(view -> onCollectPrizeClicked());
    }

    public final void populateViews() {
        updateBackground(); // depends on: league reward
        updateBadge(); // depends on: league reward
        updateLeagueName(); // depends on: league reward
        updateRankText(); // depends on :league reward
        updateRewardText(); // depends on: league reward
        updateResultMessage(); // depends on: league reward
    }

    public final void updateBackground() {
        int backgroundTintColor;

        // Ids are compared as numbers: equal keeps the league, a lower new id is a demotion,
        // anything else a promotion. updateResultMessage uses the same rule, so tint and message
        // always agree; for example previous 3 and new 2 gives the red demotion tint.
        if (leagueReward.newLeagueId == leagueReward.previousLeagueId) {
            // Same league tint
            backgroundTintColor = context.getResources().getColor(R.color.yellow_league_safe);
        } else if (leagueReward.newLeagueId < leagueReward.previousLeagueId) {
            // Demotion tint
            backgroundTintColor = context.getResources().getColor(R.color.red_league_demoted);
        } else {
            // Presumable a promotion
            backgroundTintColor = context.getResources().getColor(R.color.green_league_promoted);
        }

        // Background image
        Bitmap background = drawableMasker.createMaskedBitmap(
                R.drawable.leagues_popup_background,
                R.drawable.leagues_popup_background_tint_mask,
                true,
                new PorterDuffColorFilter(backgroundTintColor, PorterDuff.Mode.SRC_IN),
                new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

        // The masker receives the tint as a SRC_IN color filter, so the tint color takes the alpha
        // of what it is applied to, along with an OVERLAY transfer mode; the bitmap it returns
        // replaces the image view's content.
        ivBackground.setImageBitmap(background);
    }

    public final void updateBadge() {
        // Badge drawables come from a typed array indexed directly by newLeagueId, so the array
        // order must match the league ids; -1 is the value returned when that slot holds no
        // resource.
        TypedArray newLeagueDrawables = context.getResources().obtainTypedArray(R.array.leaguesBadgeImages);
        this.ivBadge.setImageResource(newLeagueDrawables.getResourceId(leagueReward.newLeagueId, -1));
        // The TypedArray is recycled right after its single lookup and must not be read after
        // this.
        newLeagueDrawables.recycle();
    }

    /**
     * Worked cases: 12 gives 12 % 100 = 12, inside 11..13, so the switch sees 0 and prints "12th";
     * 22 gives 22, outside that range, so 22 % 10 = 2 selects "22nd"; 111 gives 11 and becomes
     * "111th". The rank shown is previousLeagueRank, the final rank in the league just left.
     */
    public final void updateRankText() {
        // The last digit picks the suffix, except 11 to 13 which get "th", e.g. 5 becomes "5th".
        switch (leagueReward.previousLeagueRank % 100 >= 11 && leagueReward.previousLeagueRank % 100 <= 13
                ? 0 : leagueReward.previousLeagueRank % 10) {
            case 1:
                tvRankValue.setText(String.valueOf(leagueReward.previousLeagueRank) + "st");
                break;
            case 2:
                tvRankValue.setText(String.valueOf(leagueReward.previousLeagueRank) + "nd");
                break;
            case 3:
                tvRankValue.setText(String.valueOf(leagueReward.previousLeagueRank) + "rd");
                break;
            default:
                tvRankValue.setText(String.valueOf(leagueReward.previousLeagueRank) + "th");
        }
    }

    /**
     * Builds "<id>. <NAME>" from the same id that indexes the name array, so an id of 2 whose name
     * is "Silver" shows "2. SILVER"; newLeagueId must be a valid index into leaguesBadgeString.
     */
    public final void updateLeagueName() {
        // [ NEW LEAGUE ID ]
        int newLeagueId = leagueReward.newLeagueId;

        // [ NEW LEAGUE NAME ]
        String[] leagueNames = context.getResources().getStringArray(R.array.leaguesBadgeString);

        // [ NEW LEAGUE TEXT ]
        String newLeagueText = newLeagueId + ". " + leagueNames[newLeagueId].toUpperCase();
        tvLeagueName.setText(newLeagueText);
    }

    public final void updateRewardText() {
        // How the amount is written out (separators, suffixes) is left entirely to FormatMoney.
        tvRewardValue.setText(FormatMoney.formatAmount(leagueReward.rewardAmount));
    }

    public final void updateResultMessage() {
        String resultMessage;

        // Collect booleans
        boolean leagueRetained = (leagueReward.newLeagueId == leagueReward.previousLeagueId);
        // Two comparisons are enough: when neither holds, the new id is greater, and the final
        // else treats that as a promotion.
        boolean leagueDemoted = (leagueReward.newLeagueId < leagueReward.previousLeagueId);

        if (leagueRetained) {
            resultMessage = messageRetained;
        } else if (leagueDemoted) {
            resultMessage = messageDemoted;
        } else {
            resultMessage = messagePromoted;
        }

        tvResultMessage.setText(resultMessage);
    }



    /*******************************************
     * CLICKS
     *******************************************/

    public void onCollectPrizeClicked() {
        // The listener is optional; the dialog dismisses whether or not anyone is told about the
        // collection.
        if (listener != null) {
            listener.onCollectPrize();
        }

        // Dismiss this LeaguesPopupDialog
        this.dismiss();
    }



    /*******************************************
     * LIFECYCLE
     *******************************************/

    @Override
    public void onStart() {
        super.onStart();

        // Animations start from a layout callback rather than directly in onStart, so the badge's
        // translation is read only after the view has been laid out.
        ivBadge.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view,
                                       int left,
                                       int top,
                                       int right,
                                       int bottom,
                                       int oldLeft,
                                       int oldTop,
                                       int oldRight,
                                       int oldBottom) {
                // Remove initial layout call immediately
                ivBadge.removeOnLayoutChangeListener(this);

                // Read translation Y
                if (initialTranslationY < 0) {
                    // The listener removes itself on its first call, and the sentinel means only
                    // the first layout ever records the translation; a later onStart then floats
                    // the badge from the same base instead of from wherever the animation left it.
                    initialTranslationY = ivBadge.getTranslationY();
                }

                // Kick off animations
                startYellowGlowPulse(); // infinite pulsing in the background
                startBlueGlowPulse(true); // animation triggered on start ; repeat indefinitely
                startBadgeFloat();
            }
        });
    }

    @Override
    public void dismiss() {
        // super.dismiss runs first and the animation sets are stopped afterwards; the collect
        // button reaches this path too.
        super.dismiss();

        // Stop animations
        cancelAnimations();
    }



    /*******************************************
     * ANIMATION
     *******************************************/

    public final void startYellowGlowPulse() {
        // While the pulse runs, repeated calls, such as from a second onStart, do nothing.
        if (!yellowGlowAnimators.isStarted()) {
            // Alpha goes from 0.7 to 1 over 1500 ms and back again, forever, so the glow never
            // fully disappears; one bright-dim cycle takes 3000 ms.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(ivYellowGlow, "alpha", 0.7f, 1f).setDuration(1500);
            alpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            alpha.setRepeatCount(ValueAnimator.INFINITE);
            alpha.setRepeatMode(ValueAnimator.REVERSE);

            yellowGlowAnimators.play(alpha);
            yellowGlowAnimators.start();
        }
    }

    /**
     * One burst lasts 1000 ms: scale grows from 0.8 to 1.2 while alpha fades in over the first 333
     * ms and fades out from 333 to 1000 ms. With repeat true, each end restarts the set after a
     * 1000 ms delay, so after the first 667 ms wait the glow flashes once every 2000 ms.
     */
    public final void startBlueGlowPulse(final boolean repeat) {
        if (!blueGlowAnimators.isStarted()) {
            // Only the first run waits 667 ms; onAnimationEnd overwrites the delay with 1000 ms
            // before every restart.
            blueGlowAnimators.setStartDelay(667);

            // Scale
            ObjectAnimator blueGlowScaleX = ObjectAnimator.ofFloat(ivBlueGlow, View.SCALE_X, 0.8f, 1.2f).setDuration(1000);
            blueGlowScaleX.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

            ObjectAnimator blueGlowScaleY = ObjectAnimator.ofFloat(ivBlueGlow, View.SCALE_Y, 0.8f, 1.2f).setDuration(1000);
            blueGlowScaleY.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

            // Fade
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(ivBlueGlow, View.ALPHA, 0f, 1f).setDuration(333);
            fadeIn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(ivBlueGlow, View.ALPHA, 1f, 0f).setDuration(667);
            // The fade-out delay equals the fade-in duration, so the two alpha animators hand over
            // at 333 ms without overlapping.
            fadeOut.setStartDelay(333);
            fadeOut.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

            // Start all animations together
            blueGlowAnimators.playTogether(blueGlowScaleX, blueGlowScaleY, fadeIn, fadeOut);

            // Listener
            Animator.AnimatorListener listener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Repeat after delay
                    blueGlowAnimators.setStartDelay(1000);
                    // Restarting from inside onAnimationEnd keeps the loop going until the
                    // listener is removed. cancelAnimations removes listeners before cancelling
                    // because a cancel also fires onAnimationEnd, which would restart the set.
                    blueGlowAnimators.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            };

            // With repeat false the burst plays once; none of the animators has a repeat count, so
            // the end listener is the only thing that loops it.
            if (repeat) {
                blueGlowAnimators.addListener(listener);
            }

            blueGlowAnimators.start();
        }
    }

    public final void startBadgeFloat() {
        // Only first time
        if (!badgeFloatAnimators.isStarted()) {
            // 6 dp is converted to pixels so the float distance looks the same across screen
            // densities.
            float floatStep = Utilities.dpToPx(context, 6);

            // Badge move up
            ObjectAnimator y = ObjectAnimator.ofFloat(
                    ivBadge,
                    View.TRANSLATION_Y,
                    initialTranslationY,
                    initialTranslationY + floatStep)
                    .setDuration(2000);

            y.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            y.setRepeatCount(ValueAnimator.INFINITE);
            // The badge moves from initialTranslationY to initialTranslationY plus floatStep
            // (downward, since translationY grows downward) over 2000 ms and back, so it never
            // rises above its laid-out offset.
            y.setRepeatMode(ValueAnimator.REVERSE);

            // Kick all together
            badgeFloatAnimators.play(y);
            badgeFloatAnimators.start();
        }
    }

    public final void cancelAnimations() {
        // Each set is stopped the same way: listeners first, so the blue glow's end listener
        // cannot restart it, then cancel and end.
        if (badgeFloatAnimators != null) {
            // Badge Float
            badgeFloatAnimators.removeAllListeners();
            badgeFloatAnimators.cancel();
            badgeFloatAnimators.end();
        }

        if (yellowGlowAnimators != null) {
            // Yellow Glow
            yellowGlowAnimators.removeAllListeners();
            yellowGlowAnimators.cancel();
            yellowGlowAnimators.end();
        }

        if (blueGlowAnimators != null) {
            // Blue Glow
            blueGlowAnimators.removeAllListeners();
            blueGlowAnimators.cancel();
            blueGlowAnimators.end();
        }
    }



    /*******************************************
     * LISTENER
     *******************************************/

    public interface IListener_LeaguesPopupDialog {

        /**
         * Called when the collect button is pressed, just before the dialog dismisses itself.
         */
        void onCollectPrize();

    }

}
