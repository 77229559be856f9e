/*
 * Shows a text balloon that pops in and out with a combined fade and scale animation. The
 * constructor leaves it hidden at alpha 0, GONE and scale 0.6. It sizes the text and padding from
 * the width of the in-game menu button image. applyBalloonBackground builds a stretchable
 * nine-patch background from one of four balloon images. fadeIn and fadeOut run three animators
 * together and call the empty hooks onShowStart and onHideEnd, which subclasses override to
 * position themselves or react.
 */
package com.brisaro.blackjack.views.ingame.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.views.ingame.PassionRegularTextView;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.util.NinePatchBuilder;

import eu.weldaria.games.R;

public class TutorialBalloonView extends PassionRegularTextView
{
    /**
     * Indexed by BalloonType.getId(), so the order here must match the enum ids: DOWN 0, UP 1,
     * LEFT 2, RIGHT 3.
     */
    public int[] balloonImageIds =
    {
        R.drawable.tutorial_balloon_down,
        R.drawable.tutorial_balloon_up,
        R.drawable.tutorial_balloon_left,
        R.drawable.tutorial_balloon_right
    };

    public Context context;

    public TutorialBalloonView(Context context)
    {
        super(context);
        this.context = context;

        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        // The starting scale matches the 0.6 that fadeIn animates from.
        setScaleX(0.6f);
        setScaleY(0.6f);
        setMaxWidth((int)getResources().getDimension(R.dimen.tournament_balloon_max_width));
        // Alpha 0 together with GONE lets the first fadeIn pass its VISIBLE check and start from
        // transparent.
        setAlpha(0);
        setVisibility(GONE);

        // Text and padding both follow this width; for a 100 px wide button the text is 29 px and
        // the padding is 20 px on every side.
        float balloonSize = new BJImage(R.drawable.ingame_menu_button, context).getSize().width;

        setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.29f * balloonSize);

        int p = (int)(balloonSize * 0.2f);
        setPadding(p, p, p, p);
    }

    public enum BalloonType
    {
        /**
         * Each id is the index of this type's image in balloonImageIds.
         */
        DOWN(0), UP(1), LEFT(2), RIGHT(3);

        private final int id;

        BalloonType(int id) { this.id = id; }

        public int getId() { return id; }

        /**
         * Returns a new array on every call, in the same order as the ids.
         */
        public static BalloonType[] allValues()
        {
            return new BalloonType[]
            { DOWN, UP, LEFT, RIGHT };
        }
    }

    public void fadeOut()
    {
        // An already hidden balloon gets no animation and no onHideEnd call.
        if(getVisibility() == GONE)
            return;

        ObjectAnimator alphaO = ObjectAnimator.ofFloat(this, "alpha", 1, 0).setDuration(166);
        alphaO.setInterpolator(new EasingInterpolator(Ease.SINE_IN));

        ObjectAnimator scaleXO = ObjectAnimator.ofFloat(this, "scaleX", 1, 0.7f).setDuration(166);
        scaleXO.setInterpolator(new EasingInterpolator(Ease.BACK_IN));

        ObjectAnimator scaleYO = ObjectAnimator.ofFloat(this, "scaleY", 1, 0.7f).setDuration(166);
        scaleYO.setInterpolator(new EasingInterpolator(Ease.BACK_IN));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaO, scaleXO, scaleYO);
        animatorSet.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility becomes GONE only once the shrink and fade have finished, so the view
                // stays on screen while it animates; onHideEnd then runs on a hidden view.
                setVisibility(GONE);
                onHideEnd();
            }
        });
        animatorSet.start();
    }


    /**
     * Empty hook called after the fade-out ends and the view is GONE.
     */
    public void onHideEnd() {
    }

    /**
     * Empty hook called when the fade-in animation starts, with the view already VISIBLE.
     */
    public void onShowStart() {
    }

    /**
     * balloonType chooses the image, and direction moves the stretchable region along the
     * balloon's long edge. UP and DOWN images stretch horizontally at 88, or at 48 when direction
     * is LEFT. LEFT and RIGHT images stretch vertically at 90 when direction is DOWN, otherwise at
     * 48. All values are scaled by the image width; for a 300 px wide image, ten is 2, so an UP
     * balloon with a RIGHT direction gets x values 176 and 24. The int casts truncate.
     */
    public void applyBalloonBackground(BalloonType balloonType, BalloonType direction)
    {
        NinePatchBuilder builder = new NinePatchBuilder(context.getResources(),
                BitmapFactory.decodeResource(context.getResources(),
                        balloonImageIds[balloonType.getId()]));
        // region offsets below are given for a 150px wide balloon image
        float ten = builder.width / 150f;
        if (balloonType == BalloonType.DOWN || balloonType == BalloonType.UP)
        {
            builder.addXRegion((int)(((direction != BalloonType.LEFT) ? 88 : 48) * ten), (int)(12 * ten))
                    .addYRegion((int)(54 * ten), (int)(39 * ten));
        } else
        {
            builder.addXRegion((int)(49 * ten), (int)(50 * ten))
                    .addYRegion((int)(((direction == BalloonType.DOWN) ? 90 : 48) * ten), (int)(10 * ten));
        }
        // Both complete calls come after every region is added and before build().
        builder.completeXRegions();
        builder.completeYRegions();

        setBackgroundDrawable(builder.build());
    }

    public void fadeIn()
    {
        if(getVisibility() == VISIBLE)
            return;

        // Alpha is reset before the view becomes visible, so it cannot show at a leftover alpha
        // before the animator's first frame.
        setAlpha(0);
        setVisibility(VISIBLE);

        ObjectAnimator alphaO = ObjectAnimator.ofFloat(this, "alpha", 0, 1).setDuration(250);
        alphaO.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        ObjectAnimator scaleXO = ObjectAnimator.ofFloat(this, "scaleX", 0.6f, 1).setDuration(250);
        scaleXO.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

        ObjectAnimator scaleYO = ObjectAnimator.ofFloat(this, "scaleY", 0.6f, 1).setDuration(250);
        scaleYO.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaO, scaleXO, scaleYO);
        animatorSet.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation) {
                // The hook runs at the start of the animation, so subclass layout work happens
                // while the balloon is still near alpha 0 and scale 0.6.
                onShowStart();
            }
        });

        animatorSet.start();
    }
}
