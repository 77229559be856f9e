/*
 * Schedules the turn timer animation for the playing phase. For each time-update event, when
 * enabled, it wraps the event's animator in a new TimerAnimationEvent that starts 1550 ms in and
 * runs for the remaining time. The timer view stays hidden until the original animator starts.
 * When disabled, it defers to the inherited createAssociation, and every association is appended
 * to the inherited list.
 */
package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.brisaro.blackjack.animations.AnimateAssociation;
import com.brisaro.blackjack.events.animations.AnimationEvent;
import com.brisaro.blackjack.events.animations.TimerAnimationEvent;

import java.util.List;

public class PlayingTimeUpdateAnimationScenario extends TimeUpdateScenario {
    public PlayingTimeUpdateAnimationScenario(boolean enabled) {
        super(enabled);
    }

    @Override
    public List buildAnimations(List events) {


        for (final AnimationEvent event : (List<AnimationEvent>) events) {

            switch (event.getEventType()) {
                case TIME_ANIMATION_EVENT: {
                    if (this.enabled) {

                        // Example: a 5000 ms animator yields a 3450 ms association delayed by 1550
                        // ms. An animator of 1550 ms or less gets duration 0, so it never goes
                        // negative.
                        long preTimeMargin = 1550;

                        // The casts below require every TIME_ANIMATION_EVENT to be a
                        // TimerAnimationEvent.
                        associations.add(new AnimateAssociation(new TimerAnimationEvent(event.animator),
                                event.animator.getDuration() - preTimeMargin > 0 ? event.animator.getDuration() - preTimeMargin : 0,
                                preTimeMargin));

                        ((TimerAnimationEvent) event).timerView.setVisibility(View.GONE);

                        // The view reappears when the original animator starts, not when the
                        // delayed association starts. A listener is added on every call for the
                        // event.
                        event.animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                ((TimerAnimationEvent) event).timerView.setVisibility(View.VISIBLE);
                                super.onAnimationStart(animation);
                            }
                        });
                    } else {
                        associations.add(super.createAssociation(event));
                    }
                }
            }
        }

        return associations;
    }
}
