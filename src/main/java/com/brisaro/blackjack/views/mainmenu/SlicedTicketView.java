/*
 * A ticket made of two full-size image halves stacked in a frame, which can be animated splitting
 * apart. setUp loads the left and right bitmaps for a city's ticket colour. createSplitAnimation
 * builds one AnimatorSet: both halves rise for 333 ms, then at 667 ms they move apart sideways and
 * drop. At that moment a particle burst and a slice sound start, and the particles are stopped
 * when the whole set ends. The particle system needs an Activity and this view's parent ViewGroup,
 * so the view should be attached before the set runs.
 */
package com.brisaro.blackjack.views.mainmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaro.blackjack.dynamic_image_cache.tickets.SlicedTicket;
import com.brisaro.blackjack.dynamic_image_cache.tickets.SlicedTicketElements;
import com.brisaro.blackjack.dynamic_image_cache.tickets.SlicedTicketLoad;
import com.brisaro.blackjack.models.BJCity;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.util.Log;
import com.plattysoft.leonids.ParticleSystem;

import eu.weldaria.games.R;

import java.lang.ref.WeakReference;

public class SlicedTicketView extends FrameLayout{

    public ImageView leftHalf;
    public ImageView rightHalf;

    public ParticleSystem particles;

    public Context context;

    public SlicedTicketView(Context context) {
        super(context);

        this.context = context;
        leftHalf = new ImageView( context);
        rightHalf = new ImageView( context);
        leftHalf.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rightHalf.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Lets the halves draw outside this frame's bounds while they are translated.
        setClipChildren(false);

        // Both halves share these centered match-parent params, so they overlap exactly; rightHalf
        // is added last and draws on top.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);

        addView(leftHalf, params);
        addView(rightHalf, params);
    }

    /**
     * Setting particles to null lets the next startParticles build a fresh system.
     */
    public final void stopParticles(){
        if(particles != null){
            particles.stopEmitting();
            particles.cancel();
            particles = null;
        }

    }

    /**
     * Does nothing while a system already exists. Any exception while building or firing the burst
     * is logged and swallowed, so the animation continues without particles.
     */
    public final void startParticles(final WeakReference activity){
        try{
            if(particles == null) {
                particles = new ParticleSystem((Activity) activity.get(), 30, R.drawable.slice_ticket_particle, 400L, false);
                particles.setParentViewGroup((ViewGroup) getParent());
                particles.setScaleRange(0.07f, 0.16f);
                particles.setSpeedRange(0.05f, 0.11f);
                particles.setFadeOut(400);
                int[] loc = new int[2];
                getLocationInWindow(loc);
                // One burst of 30 particles from a point 6% of the width and 15% of the height
                // into the view, in window coordinates; a 300x100 view at (100,200) emits from
                // (118,215).
                particles.oneShot(30, new LinearInterpolator(), (int) (loc[0] + getWidth() * 0.06f), (int) (loc[1] + getHeight() * 0.15f));
            }
        }catch (Exception e){
            Log.d("particles", "particlesStart: ", e);
        }
    }

    public AnimatorSet createSplitAnimation(final WeakReference activity, int measuredHeight, final BJSound.KIND bjSound){
        // The travel distance is 14% of the given height; a height of 200 gives 28 px.
        int trDistanse = (int)(measuredHeight * .14f);

        // A height of 0 (view not yet measured) falls back to 1% of the screen height, so 1920
        // gives 19 px.
        if(trDistanse==0) trDistanse = (int)(Constants.DEVICE_SCREEN_HEIGHT*.01f);

        Log.debug("xxx", "splitTicketASet trDistanse:" + trDistanse);

        // First phase: both halves move up by the distance over 333 ms.
        Animator leftGoesUp = ObjectAnimator.ofFloat(leftHalf, "translationY", -trDistanse).setDuration(333);
        leftGoesUp.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

        Animator rightGoesUp = ObjectAnimator.ofFloat(rightHalf, "translationY", -trDistanse).setDuration(333);
        rightGoesUp.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

        // Second phase starts at 667 ms and lasts 200 ms: the left half moves left by the full
        // distance while the right half moves right by only half of it.
        Animator leftCloser = ObjectAnimator.ofFloat(leftHalf, "translationX", -trDistanse).setDuration(200);
        leftCloser.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
        leftCloser.setStartDelay(667);

        Animator leftGoesDown = ObjectAnimator.ofFloat(leftHalf, "translationY", trDistanse).setDuration(200);
        leftGoesDown.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
        leftGoesDown.setStartDelay(667);

        // This start callback fires at the 667 ms mark, so the particles and sound coincide with
        // the halves separating.
        leftGoesDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                startParticles(activity);
                BJSound sound = new BJSound(R.raw.ticket_slice, bjSound);
                sound.play();
            }
        });

        Animator rightCloser = ObjectAnimator.ofFloat(rightHalf, "translationX", trDistanse / 2).setDuration(200);
        rightCloser.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
        rightCloser.setStartDelay(667);

        Animator rightGoesDown = ObjectAnimator.ofFloat(rightHalf, "translationY", trDistanse).setDuration(200);
        rightGoesDown.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
        rightGoesDown.setStartDelay(667);

        // Animates alpha to 1 over 1444 ms. It is the longest child (the others end at 333 ms and
        // 867 ms), so it sets when the whole set finishes.
        Animator leftHidden = ObjectAnimator.ofFloat(leftHalf, "alpha", 1f).setDuration(1444);

        AnimatorSet splitTicketASet = new AnimatorSet();
        splitTicketASet.playTogether(leftGoesUp, rightGoesUp, leftCloser, leftGoesDown, rightCloser, rightGoesDown, leftHidden);
        // Fires after the 1444 ms child completes, removing the particle system.
        splitTicketASet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);


                stopParticles();
            }
        });
        return splitTicketASet;
    }

    public AnimatorSet createSplitAnimationFromView(final WeakReference activity, final BJSound.KIND bjSound){

        // Before layout the measured height is 0, which triggers the screen-height fallback in
        // createSplitAnimation.
        return createSplitAnimation(activity, leftHalf.getMeasuredHeight(), bjSound);
    }

    public void setUp(int cityType){
        // The city type selects a ticket colour; the loaded front bitmap goes to leftHalf and the
        // back to rightHalf.
        SlicedTicket waitingSlicedTicket = new SlicedTicket(context, BJCity.cityWithType(cityType).ticketColor());

        waitingSlicedTicket.load(new SlicedTicketLoad() {

            @Override
            public void onElementsLoaded(SlicedTicketElements elements) {

                leftHalf.setImageBitmap(elements.getFront());
                rightHalf.setImageBitmap(elements.getBack());
            }
        });
    }

}
