/*
 * Tilts a score frame with a hand's cards while counter-rotating its two child views (index 0 and
 * 1), so their on-screen tilt depends on focus rather than on card rotation. Card rotation is
 * animated directly. Focus and scale changes instead build animator sets and pass them up the
 * event chain unstarted. Child 1 also shrinks by the hands' unfocus scale factor when unfocused
 * and returns to full size when focused. Every method needs both children attached, because
 * getChildAt returns null otherwise.
 */
package com.brisaro.blackjack.views.ingame.result;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;

import com.brisaro.blackjack.chain_event_custom_views.GameEventChainFrameLayout;
import com.brisaro.blackjack.events.animations.ScoreLabelRotateAnim;
import com.brisaro.blackjack.interfaces.CardsRotatedListener;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.HandsViewProperties;
import com.brisaro.blackjack.interfaces.OnFocusChangedListener;

public class ScoreFrameLayout extends GameEventChainFrameLayout implements CardsRotatedListener, OnFocusChangedListener {

    /**
     * Holds the child rotation recorded by the last card rotation or focus change. It is read when
     * focus is lost and zeroed afterwards.
     */
    public float lastRotation = 0.0f;
    /**
     * Set by onFocusChanged and read when card rotation targets and the returned scale set are
     * chosen.
     */
    public boolean focused;
    /**
     * The frame's resting tilt in degrees. The children are offset by its negation so it does not
     * reach them.
     */
    public final float baseRotation = -2.5F;
    public final HandsViewProperties handsProperties;

    public ScoreFrameLayout(Context context, GameEventChainElement chainScoreAnimationListener, HandsViewProperties handsViewProperties) {
        super(context);
        handsProperties = handsViewProperties;
        setParentElement(chainScoreAnimationListener);
        setRotation(baseRotation);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    public void onCardsCleared() {
        setRotation(baseRotation);
        // With angle() 10, each child gets -10 - (-2.5) = -7.5, so child plus frame gives -10 on
        // screen.
        getChildAt(1).setRotation(-handsProperties.angle() - baseRotation);
        getChildAt(0).setRotation(-handsProperties.angle() - baseRotation);
    }

    @Override
    public void onCardsRotated(float rotation, float chainAreaY, boolean animate) {
        // The frame swings about the card area's y, so it turns together with the cards.
        setPivotY(chainAreaY);
        AnimatorSet scoreRotateAnimatorSet = new AnimatorSet();
        // Focused children take -rotation, which cancels the frame. Unfocused children also
        // subtract angle(), so rotation 6 with angle 10 gives -16, a net -10 on screen.
        // lastRotation stores the same value.
        scoreRotateAnimatorSet.playTogether(
                //rotate score layout
                ObjectAnimator.ofFloat(this, "rotation", rotation),
                ObjectAnimator.ofFloat(getChildAt(1), "rotation", focused ? -rotation : -handsProperties.angle() - rotation),
                ObjectAnimator.ofFloat(getChildAt(0), "rotation",focused?-rotation: -handsProperties.angle() - rotation)
        );

        lastRotation = focused?-rotation:  -handsProperties.angle() - rotation;
        // A duration of 0 jumps straight to the target but still fires the start and end
        // listeners.
        scoreRotateAnimatorSet.setDuration(animate ? 222 : 0);

        scoreRotateAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                getChildAt(1).setLayerType(LAYER_TYPE_NONE, null);
                getChildAt(0).setLayerType(LAYER_TYPE_NONE, null);
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Hardware layers on the children last only for the rotation.
                getChildAt(1).setLayerType(LAYER_TYPE_HARDWARE, null);
                getChildAt(0).setLayerType(LAYER_TYPE_HARDWARE, null);
                super.onAnimationStart(animation);
            }
        });
        scoreRotateAnimatorSet.start();
    }


    @Override
    public void onFocusChanged(boolean focused) {
        // The focus is stored first, so later onCardsRotated and onScaleChangedAnim calls use it.
        this.focused = focused;
        if (!focused) {
            // On unfocus the children target -angle() plus lastRotation. Child 1 scales to
            // 1/unFocusScaleFactor, so a factor of 1.25 gives 0.8.
            AnimatorSet rotateAnimatorSet = new AnimatorSet();
            rotateAnimatorSet.playTogether(
                    ObjectAnimator.ofFloat(getChildAt(0), "rotation", -handsProperties.angle()+ lastRotation),
                    ObjectAnimator.ofFloat(getChildAt(1), "rotation", -handsProperties.angle() + lastRotation)
            );

            AnimatorSet scaleAnimatorSet = new AnimatorSet();
            scaleAnimatorSet.playTogether(
                    //scale x
                    ObjectAnimator.ofFloat(getChildAt(1), "scaleX", 1.0f/ handsProperties.unFocusScaleFactor()),
                    //scale y
                    ObjectAnimator.ofFloat(getChildAt(1), "scaleY", 1.0f/ handsProperties.unFocusScaleFactor())
            );

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(rotateAnimatorSet, scaleAnimatorSet);
            onChainEventOccurred(new ScoreLabelRotateAnim(animatorSet));
            // lastRotation is cleared only after the targets above have been computed from it.
            lastRotation = 0.0f;
        } else {
            AnimatorSet rotateAnimatorSet = new AnimatorSet();
            rotateAnimatorSet.playTogether(
                    ObjectAnimator.ofFloat(getChildAt(0), "rotation", handsProperties.angle() + getChildAt(0).getRotation()),
                    ObjectAnimator.ofFloat(getChildAt(1), "rotation", handsProperties.angle() +getChildAt(1).getRotation())
            );

            AnimatorSet scaleAnimatorSet = new AnimatorSet();
            scaleAnimatorSet.playTogether(
                    //scale x
                    ObjectAnimator.ofFloat(getChildAt(1), "scaleX", 1.0f),
                    //scale y
                    ObjectAnimator.ofFloat(getChildAt(1), "scaleY", 1.0f)
            );

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(rotateAnimatorSet, scaleAnimatorSet);
            onChainEventOccurred(new ScoreLabelRotateAnim(animatorSet));
            // This is read before the chained set runs, so it equals child 0's rotation target
            // above.
            lastRotation = handsProperties.angle() +getChildAt(0).getRotation();
        }

    }

    @Override
    public void onScaleChanged(boolean focus) {
        // Uses the same scale targets as onFocusChanged but no rotation. It is keyed on the
        // argument and leaves the stored focus unchanged.
        if (!focus) {
            AnimatorSet scaleAnimatorSet = new AnimatorSet();
            scaleAnimatorSet.playTogether(
                    //scale x
                    ObjectAnimator.ofFloat(getChildAt(1), "scaleX", 1.0f/ handsProperties.unFocusScaleFactor()),
                    //scale y
                    ObjectAnimator.ofFloat(getChildAt(1), "scaleY", 1.0f/ handsProperties.unFocusScaleFactor())
            );

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleAnimatorSet);
            onChainEventOccurred(new ScoreLabelRotateAnim(animatorSet));
        } else {
            AnimatorSet scaleAnimatorSet = new AnimatorSet();
            scaleAnimatorSet.playTogether(
                    //scale x
                    ObjectAnimator.ofFloat(getChildAt(1), "scaleX", 1.0f),
                    //scale y
                    ObjectAnimator.ofFloat(getChildAt(1), "scaleY", 1.0f)
            );

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleAnimatorSet);
            onChainEventOccurred(new ScoreLabelRotateAnim(animatorSet));
        }
    }

    @Override
    public AnimatorSet onScaleChangedAnim(boolean focus) {
        // Returns the scale set unstarted for the caller to run, with targets chosen by the stored
        // focused field.
        if (!focused) {
            AnimatorSet scaleAnimatorSet = new AnimatorSet();
            scaleAnimatorSet.playTogether(
                    //scale x
                    ObjectAnimator.ofFloat(getChildAt(1), "scaleX", 1.0f/ handsProperties.unFocusScaleFactor()),
                    //scale y
                    ObjectAnimator.ofFloat(getChildAt(1), "scaleY", 1.0f/ handsProperties.unFocusScaleFactor())
            );

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleAnimatorSet);
            return animatorSet;
        } else {
            AnimatorSet scaleAnimatorSet = new AnimatorSet();
            scaleAnimatorSet.playTogether(
                    //scale x
                    ObjectAnimator.ofFloat(getChildAt(1), "scaleX", 1.0f),
                    //scale y
                    ObjectAnimator.ofFloat(getChildAt(1), "scaleY", 1.0f)
            );

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleAnimatorSet);
            return animatorSet;
        }
    }


}
