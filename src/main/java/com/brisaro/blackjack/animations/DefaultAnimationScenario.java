/*
 * Base for the per-state animation scenarios, holding the timing constants they use as durations
 * and delays and a list that some subclasses fill. Subclasses implement buildAnimations to turn
 * queued events into associations; createAssociation gives the default timing, and applyDelayShift
 * and getWinningChipsEnd help them line timings up.
 */
package com.brisaro.blackjack.animations;

import com.brisaro.blackjack.events.GameEvent.EventType;
import com.brisaro.blackjack.events.animations.AnimationEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class DefaultAnimationScenario {
    public final long nonInsuranceShift;
    public final long insuranceShift;
    public final int mediumDuration;
    public final long bettingStepDuration;
    public final long chipDuration;
    public final long shortStep;
    public final long longDuration;
    public final long balanceDuration;
    public final long handStep;
    public final long shiftDelay;
    public final long scoreDuration;
    public final long cardStep;
    public final long buttonDelay;
    public final int roundEndDelay;
    public final long balanceLevelDuration;
    public final long addChipsDuration;
    public final long seatDuration;
    public final int shortDuration;
    public final int showdownDuration;
    public final long resultDelay;
    public final long blackjackDelay;
    /**
     * Unlike the constants above, these ints are not final and can be changed after construction.
     */
    public int sequenceIndex;
    public int pauseDuration;
    public int timeUpdateDuration;
    public int labelDuration;
    public int timeStep;
    /**
     * Some subclasses append their results here and return this list, so it keeps growing across
     * calls on one instance.
     */
    public List<AnimateAssociation> associations;

    public DefaultAnimationScenario() {
        this.shortDuration = 500;
        this.mediumDuration = 385;
        this.insuranceShift = 1550L;
        this.nonInsuranceShift = 1333L;
        this.bettingStepDuration = 430L;
        this.longDuration = 1200L;
        this.shortStep = 266L;
        this.cardStep = 333L;
        this.handStep = 333L;
        this.chipDuration = 600L;
        this.balanceDuration = 555L;
        this.balanceLevelDuration = 555L;
        this.addChipsDuration = 555L;
        this.scoreDuration = 400L;
        this.buttonDelay = 200L;
        this.resultDelay = 1255L;
        this.seatDuration = 700L;
        this.blackjackDelay = 300L;
        this.showdownDuration = 385;
        this.shiftDelay = 670L;
        this.roundEndDelay = 3500;
        this.sequenceIndex = 0;
        this.pauseDuration = 250;
        this.timeUpdateDuration = 1800;
        this.labelDuration = 450;
        this.timeStep = 333;
        this.associations = new ArrayList();
    }

    /**
     * When shift is true, each focus-related association with a nonzero duration is replaced by a
     * copy whose start delay is shiftDelay later, so a delay of 200 becomes 870. Zero-duration
     * associations keep their delays.
     */
    public void applyDelayShift(boolean shift) {
        if (shift) {
            for (int i = 0; i < this.associations.size(); ++i) {
                if (this.associations.get(i).duration != 0L) {
                    if (this.associations.get(i).animationEvent.isFocusRelated()) {
                        this.associations.set(i, new AnimateAssociation(this.associations.get(i), this.associations.get(i).startDelay + this.shiftDelay));
                    }
                }
            }
        }

    }

    public abstract List<AnimateAssociation> buildAnimations(List<AnimationEvent> events);

    /**
     * Default timing: the animator's own duration, starting at once.
     */
    public AnimateAssociation createAssociation(AnimationEvent event) {
        return new AnimateAssociation(event, event.animator.getDuration(), 0L);
    }

    /**
     * Finds the first WINNING_CHIPS_ANIM_EVENT association and returns the point 85% into it, so a
     * delay of 1000 and a duration of 600 give 1510. Without one it returns 0.
     */
    public long getWinningChipsEnd(List<AnimateAssociation> associations) {
        Iterator iterator = associations.iterator();

        AnimateAssociation assoc;
        do {
            if (!iterator.hasNext()) {
                return 0L;
            }

            assoc = (AnimateAssociation)iterator.next();
        } while (assoc.animationEvent.getEventType() != EventType.WINNING_CHIPS_ANIM_EVENT);

        return (long)((float)assoc.startDelay + (float)assoc.duration * 0.85F);
    }
}
