/*
 * Turns bet-stack events into timed associations in the inherited associations list. The first
 * pass adds every FROM_SEAT stack through createAssociation, in list order. The second pass goes
 * over the original list again and gives add-bet, remove-stack and winning-chip events fixed
 * durations and delays. Winning chips wait longer when the same list also contains a stack
 * removal.
 */
package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import com.brisaro.blackjack.animations.AnimateAssociation;
import com.brisaro.blackjack.animations.DefaultAnimationScenario;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.AnimationEvent;
import com.brisaro.blackjack.events.animations.BetStackAnimationEvent;
import com.brisaro.blackjack.events.animations.RemoveStackAnimEvent;
import com.brisaro.blackjack.events.animations.StackAnimationType;
import com.brisaro.blackjack.events.ingame.WinningChipsAnimationEvent;

import java.util.ArrayList;
import java.util.List;

public class BetsAnimationScenario extends DefaultAnimationScenario {

    @Override
    public List<AnimateAssociation> buildAnimations(List<AnimationEvent> animationEvents) {

        List<BetStackAnimationEvent> fromStacks = new ArrayList<>();
        for (AnimationEvent event : animationEvents) {
            if (event instanceof BetStackAnimationEvent) {
                BetStackAnimationEvent betStackAnimationEvent = ((BetStackAnimationEvent) event);
                if (betStackAnimationEvent.stackType == StackAnimationType.FROM_SEAT) {
                    fromStacks.add(betStackAnimationEvent);
                }
            }
        }

        for (int i = 0; i < fromStacks.size(); i++) {
            AnimationEvent animationEvent = fromStacks.get(i);
            // Only the first FROM_SEAT stack keeps its first sound listener, so that sound is not
            // repeated for each stack.
            if (i > 0) {
                fromStacks.get(i).removeFirstSoundListener();
            }
            associations.add(createAssociation(animationEvent));
        }

        for (AnimationEvent animationEvent : animationEvents) {
            switch (animationEvent.getEventType()) {
                case ADD_BET_STACK_ANIM:
                    // FROM_SEAT stacks are skipped here because the first pass already added them.
                    if (animationEvent instanceof BetStackAnimationEvent && ((BetStackAnimationEvent) animationEvent).stackType != StackAnimationType.FROM_SEAT) {
                        associations.add(new AnimateAssociation(animationEvent, 555L, 0));
                    }
                    break;
                case REMOVE_STACK_ANIM:
                    // The event must be a RemoveStackAnimEvent; winning removals start at 1055 ms
                    // and others at 1100 ms, both lasting 500 ms.
                    associations.add(new AnimateAssociation(animationEvent, 500L, ((RemoveStackAnimEvent) animationEvent).winning ? 1055L : 1100L));
                    break;
                case WINNING_CHIPS_ANIM_EVENT:
                    WinningChipsAnimationEvent winningChipsAnimationEvent = (WinningChipsAnimationEvent) animationEvent;
                    // Delay: 2000 ms for a winning event when any REMOVE_STACK_ANIM is present,
                    // 1500 ms for a winning event without one, and 400 ms for a non-winning event.
                    associations.add(new AnimateAssociation(animationEvent, 500L, winningChipsAnimationEvent.winning ? hasRemoveStackEvent(animationEvents) ? 2000 : 1500 : 400));
                    break;
            }
        }
        return associations;
    }

    /**
     * Linear scan that returns on the first REMOVE_STACK_ANIM; it is called once per winning-chips
     * event.
     */
    public final boolean hasRemoveStackEvent(List<AnimationEvent> animationEvents) {
        for (AnimationEvent animationEvent : animationEvents) {
            if (animationEvent.getEventType() == GameEvent.EventType.REMOVE_STACK_ANIM) {
                return true;
            }
        }
        return false;
    }
}
