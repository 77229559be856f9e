/*
 * Gives level, stakes rank, achievement, notification and balance events their start delays after
 * a showdown. A first pass strips the sounds from repeated stakes rank updates. A second pass adds
 * one association per matched event, timed from dealerCardCount and chipMoveKindCount. Balance
 * steps still in progress take a per-seat delay from ShowDownBetsResultScenario through
 * computeBalanceDelay.
 */
package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import com.brisaro.blackjack.animations.AnimateAssociation;
import com.brisaro.blackjack.animations.scenarios.ShowDownAnimationScenario;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.AnimationEvent;
import com.brisaro.blackjack.events.animations.UpdateBalanceAnimEvent;

import java.util.List;

/**
 * Schedules the level, balance, achievement and notification updates after a showdown. Each delay
 * is 770 ms per hand plus 500 ms per extra card, on top of sequenceIndex.
 */
public class ShowDownUpdateLevelAndBalanceScenario extends ShowDownAnimationScenario
{
    public final ShowDownScenarioInfo info;

    public ShowDownUpdateLevelAndBalanceScenario(ShowDownScenarioInfo info)
    {
        super(info.remainingTime);
        this.info = info;
    }

    @Override
    public List buildAnimations(List events)
    {
        // Only the first stakes rank update keeps its sound
        boolean debounceStakes = false;
        for (AnimationEvent e : (List<AnimationEvent>) events)
        {
            if (e.getEventType() == GameEvent.EventType.STAKES_RANK_UPDATE)
            {
                if (!debounceStakes)
                    debounceStakes = true;
                else
                    e.removeSoundListeners();
            }
        }

        for (AnimationEvent e : (List<AnimationEvent>) events)
        {
            switch (e.getEventType())
            {
                case ACHIEVEMENT_ANIMATION_EVENT:
                case UPDATE_COLLECTABLE_ANIMATION:
                case UPDATE_LEAGUES_ANIMATION:
                case BONUS_CHIPS_ANIM:
                {
                    ShowDownScenarioInfo info = this.info;
                    // The constants add up to 2022 ms. With 1 hand and no extra cards, that is 770
                    // + 2022 = 2792 ms before sequenceIndex.
                    associations.add(new AnimateAssociation(e, e.animator.getDuration(), info.dealerCardCount * 385 * 2 + 3500 + sequenceIndex + info.chipMoveKindCount * 500 + 222 - 1700));
                }
                break;
                case STAKES_RANK_UPDATE:
                case LEVEL_BAR_UPDATE:
                case UPDATE_LEVEL_ANIM:
                {
                    ShowDownScenarioInfo info = this.info;
                    // The net offset is +1300 ms. With dealerCardCount 1 and chipMoveKindCount 0
                    // these start at 770 + 1300 = 2070 ms after sequenceIndex, which is 722 ms
                    // before the achievement group.
                    associations.add(new AnimateAssociation(e, e.animator.getDuration(), info.dealerCardCount * 385 * 2 + 3500 + sequenceIndex + info.chipMoveKindCount * 500 - 2200));
                }
                break;
                case SHOW_NOTIFICATION_EVENT:
                {
                    ShowDownScenarioInfo info = this.info;
                    // This is the level group's delay plus 2000 ms: 770 + 3300 = 4070 ms for
                    // dealerCardCount 1 and chipMoveKindCount 0.
                    associations.add(new AnimateAssociation(e, e.animator.getDuration(), info.dealerCardCount * 385 * 2 + 5500 + sequenceIndex + info.chipMoveKindCount * 500 - 2200));
                }
                break;
                case UPDATE_BALANCE_ANIM:
                {
                    // The cast assumes every UPDATE_BALANCE_ANIM event is an
                    // UpdateBalanceAnimEvent; any other class throws ClassCastException.
                    UpdateBalanceAnimEvent ee = (UpdateBalanceAnimEvent) e;
                    // Unfinished steps follow their seat's chip timing. The finished update comes
                    // after every other group at +4000 ms, for example 770 + 4000 = 4770 ms for
                    // dealerCardCount 1 and chipMoveKindCount 0.
                    if (!ee.isFinished())
                        associations.add(new AnimateAssociation(e, e.animator.getDuration(), computeBalanceDelay(ee.balanceStep, ee.seatIndex, events)));
                    else
                        associations.add(new AnimateAssociation(e, e.animator.getDuration(), info.dealerCardCount * 385 * 2 + 3500 + sequenceIndex + info.chipMoveKindCount * 500 + 500));
                }
                break;
            }
        }
        return associations;
    }

    /**
     * Adds 400 ms to the delay that ShowDownBetsResultScenario computes for the given step and seat
     * over the same events.
     */
    public final long computeBalanceDelay(int balanceStep, int seatIndex, List events)
    {
        // Each call builds a new ShowDownBetsResultScenario, so every unfinished balance event
        // repeats that scenario's work over the whole list.
        return new ShowDownBetsResultScenario(info).getSeatDelay(balanceStep, seatIndex, events) + 400;
    }
}
