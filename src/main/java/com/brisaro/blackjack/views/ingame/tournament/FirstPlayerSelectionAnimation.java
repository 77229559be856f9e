/*
 * Cards are centered in the container and placed below it by a fraction of the avatar image
 * height. animateFlip then calls itself from each step's end listener, swinging the cards apart
 * and back together and swapping which one is on top each time. After the last step,
 * slideCardsToAvatars moves them sideways to the player targets, and revealCards turns them over
 * to show the first and second icons. The listener is called with both cards when the reveal ends.
 * firstPlayerIsLeft decides which card shows the first icon. No card is removed from the container
 * here.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.widget.RelativeLayout;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.interfaces.PlayerSelectionAnimCompletionListener;
import com.brisaro.blackjack.models.ScreenDimension;
import com.brisaro.blackjack.sounds.BJSound;

import eu.weldaria.games.R;

/**
 * Animates two covered cards to pick which player acts first.
 */
public class FirstPlayerSelectionAnimation {

    public final CardView leftCard;
    public final CardView rightCard;
    public final PlayerSelectionAnimCompletionListener completionListener;
    public PointF leftTarget;
    public PointF rightTarget;
    public final Context context;
    public final boolean firstPlayerIsLeft;
    /**
     * Index of the step that ends the shuffle and starts the slide to the avatars.
     */
    public int totalSteps = 5;
    public final RelativeLayout container;


    /**
     * The two param objects start at 0 by 0 and are then filled with the covered card image's size
     * by CardView, so the pivot math below uses real pixel sizes.
     */
    public FirstPlayerSelectionAnimation(Context context, RelativeLayout cardsContainer, PointF leftTarget, PointF rightTarget, boolean p1IsPlayer1, PlayerSelectionAnimCompletionListener completionListener) {

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(0, 0);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(0, 0);
        leftCard = new CardView(context, params1, R.drawable.deck_c_covered);
        rightCard = new CardView(context, params2, R.drawable.deck_c_covered);
        container = cardsContainer;
        this.context = context;
        this.completionListener = completionListener;
        this.leftTarget = leftTarget;
        this.rightTarget = rightTarget;
        this.firstPlayerIsLeft = p1IsPlayer1;


        // The rule is added to the same params object the cards already hold, so both cards end up
        // centered once they are added.
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);

        cardsContainer.addView(leftCard);
        cardsContainer.addView(rightCard);

        // A pivot 2.2 card heights down, centered horizontally, makes a small rotation swing each
        // card along a wide arc, like a fan, instead of spinning it in place.
        leftCard.setPivotY(params1.height *2.2f);
        rightCard.setPivotY(params2.height *2.2f);

        leftCard.setPivotX(params1.width / 2);
        rightCard.setPivotX(params2.width / 2);

        // Shifts both cards down by the avatar placeholder height divided by 1.85.
        leftCard.setTranslationY(new BJImage(R.drawable.tournament_avatar_placeholder,context).getSize().height/1.85f);
        rightCard.setTranslationY(new BJImage(R.drawable.tournament_avatar_placeholder,context).getSize().height/1.85f);
    }


    /**
     * One shuffle step. When ff is true, the cards tilt to +15 and -15 degrees; when false, they
     * return to 0. Each step's end listener starts step c + 1 with ff inverted. For example,
     * animateFlip(true, 0) runs c = 0 to 4 alternating tilt and return, and at c = 5, with ff
     * false, it matches totalSteps and slides to the avatars instead.
     */
    public void animateFlip(final boolean ff, final int c) {
        AnimatorSet introAnimator = new AnimatorSet();
        // Only step 0 plays the intro, in which the cards fade in from alpha 0 and slide in from
        // half a screen width to each side, after a 300 ms delay and over 400 ms. On other steps
        // the intro set is empty, so the sequence goes straight to the rotation.
        if (c == 0) {
            leftCard.setAlpha(0);
            rightCard.setAlpha(0);
            Animator translateLeft = ObjectAnimator.ofFloat(leftCard, "translationX", -ScreenDimension.getInstance(context).width/2, 0);
            Animator leftFade = ObjectAnimator.ofFloat(leftCard, "alpha", 1);
            Animator rightFade = ObjectAnimator.ofFloat(rightCard, "alpha", 1);
            Animator translateRight = ObjectAnimator.ofFloat(rightCard, "translationX", ScreenDimension.getInstance(context).width/2, 0);
            introAnimator.playTogether(translateLeft, translateRight, leftFade, rightFade);
            introAnimator.setDuration(400);
            introAnimator.setStartDelay(300);
        }
        // Only end values are given, so each rotation starts from where the previous step left the
        // card.
        Animator flipAnimator1 = ObjectAnimator.ofFloat(leftCard, "rotation", ff ? 15 : 0).setDuration(200);
        Animator flipAnimator2 = ObjectAnimator.ofFloat(rightCard, "rotation", ff ? -15 : 0).setDuration(200);
        AnimatorSet internalAnimatorSet = new AnimatorSet();
        internalAnimatorSet.playTogether(flipAnimator1, flipAnimator2);
        internalAnimatorSet.setStartDelay(0);
        // The chain ends only on a return step (ff false) whose index equals totalSteps.
        if (!ff && c == totalSteps) {
            internalAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    slideCardsToAvatars();

                    super.onAnimationEnd(animation);
                }
            });
        } else {
            internalAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Raising the lower card each step makes the two cards take turns being on
                    // top.
                    bringToFront();
                    animateFlip(!ff, c + 1);
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // Plays the card switch sound as a tilt step starts.
                    new BJSound(ff ? R.raw.sfx_first_card_switch : 0, BJSound.KIND.PANEL_SOUND).play();
                    super.onAnimationStart(animation);
                }
            });

        }
        // The intro set (empty after step 0) and the rotation play one after the other.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(introAnimator, internalAnimatorSet);
        animatorSet.start();
    }

    /**
     * Slides only translationX to each target, over 333 ms, so the vertical offset set in the
     * constructor is kept. The reveal starts when the slide ends.
     */
    public final void slideCardsToAvatars() {
        ObjectAnimator leftCardSlider = ObjectAnimator.ofFloat(leftCard, "translationX", leftTarget.x);
        ObjectAnimator rightCardSlider = ObjectAnimator.ofFloat(rightCard, "translationX", rightTarget.x);

        AnimatorSet animators = new AnimatorSet();

        animators.playTogether(leftCardSlider, rightCardSlider);
        animators.setDuration(333);
        animators.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                revealCards();
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                new BJSound(R.raw.sfx_first_card_move_to_avatars, BJSound.KIND.PANEL_SOUND).play();
                super.onAnimationStart(animation);
            }
        });

        animators.start();
    }

    /**
     * Turns both cards over to their icons, plays the reveal sound as it starts, and passes both
     * cards to the completion listener when it ends.
     */
    public final void revealCards() {
        // Resets the pivot to the card's center, replacing the far-below fan pivot, so the Y flip
        // turns the card in place.
        leftCard.setPivotY(leftCard.getHeight()/2);
        rightCard.setPivotY(rightCard.getHeight()/2);
        AnimatorSet reveal = new AnimatorSet();
        // The false flag makes each card settle back to scale 1 instead of 1.35.
        reveal.playTogether(leftCard.createFlipAnimation(firstPlayerIsLeft ? R.drawable.bj_1st_icon : R.drawable.bj_2nd_icon, false),
                rightCard.createFlipAnimation(firstPlayerIsLeft ? R.drawable.bj_2nd_icon : R.drawable.bj_1st_icon, false));
        reveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                completionListener.onPlayerSelectionCompleted(leftCard, rightCard);
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                new BJSound(R.raw.sfx_first_card_reveal, BJSound.KIND.PANEL_SOUND).play();
                super.onAnimationStart(animation);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(reveal);
        animatorSet.start();
    }

    /**
     * Raises whichever card has the lower child index, which is the one drawn underneath; it works
     * on the container's children and not on this object, which is not a view.
     */
    public final void bringToFront() {
        if (container.indexOfChild(leftCard) > container.indexOfChild(rightCard))
            rightCard.bringToFront();
        else leftCard.bringToFront();

    }
}
