/*
 * Times card rotation and dealing events. Dealing events in a split go through
 * createSplitDealAnimation, and otherwise only dealer cards get a duration. Rotation timing
 * depends on the new-round, split and auto-focus flags in the event's animation info; a new round
 * makes every rotation immediate.
 */
package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import com.brisaro.blackjack.animations.AnimateAssociation;
import com.brisaro.blackjack.animations.DefaultAnimationScenario;
import com.brisaro.blackjack.events.animations.AnimationEvent;
import com.brisaro.blackjack.events.animations.CardRotateAnimationEvent;
import com.brisaro.blackjack.events.animations.DealCardsAnimationEvent;
import com.brisaro.blackjack.models.DealAnimationOrderIndex;

import java.util.List;

public class CardsAnimationScenario extends DefaultAnimationScenario {

    @Override
    public List<AnimateAssociation> buildAnimations(List<AnimationEvent> animationEvents) {
        for (AnimationEvent i : animationEvents) {
            switch (i.getEventType()) {
                case CARD_ROTATE_ANIM:
                    associations.add(createRotateAnimation((CardRotateAnimationEvent) i));
                    break;
                case DEALING_ANIMATION:
                    if(i.getAnimationInfo().hasSplit) {
                        associations.add(createSplitDealAnimation((DealCardsAnimationEvent) i));
                    }else {
                        // Outside a split, a dealer card takes 385 ms and any other card gets zero
                        // duration, both with no delay.
                        associations.add(new AnimateAssociation(i, ((DealCardsAnimationEvent) i).dealToDealer ? 385L : 0L, 0));
                    }
                    break;
            }
        }
        return associations;
    }

    public AnimateAssociation createRotateAnimation(CardRotateAnimationEvent cardRotateAnimationEvent) {
        if(cardRotateAnimationEvent.getAnimationInfo().hasNewRound){
            return new AnimateAssociation(cardRotateAnimationEvent, 0, 0);
        }
        // In a split without auto-focus, only seat index 2 is timed (333 ms after 333 ms); every
        // other seat index is immediate.
        if(cardRotateAnimationEvent.getAnimationInfo().hasSplit && !cardRotateAnimationEvent.getAnimationInfo().autoFocusInfo.hasAutoFocus){
            if(cardRotateAnimationEvent.seatIndex == 1){
                return new AnimateAssociation(cardRotateAnimationEvent, 0, 0);
            }else if(cardRotateAnimationEvent.seatIndex == 2){
                return new AnimateAssociation(cardRotateAnimationEvent, 333, 333);
            }else{
                return new AnimateAssociation(cardRotateAnimationEvent, 0, 0);
            }
        }
        // Default case: a 333 ms rotation delayed by the new-card extra delay.
        return new AnimateAssociation(cardRotateAnimationEvent, 333,
          cardRotateAnimationEvent.getAnimationInfo().newCardAnimationInfo.getNewCardExtraDelay()
        );
    }

    public final AnimateAssociation createSplitDealAnimation(DealCardsAnimationEvent e) {
        DealAnimationOrderIndex info = e.orderIndex;
        // The first card and any card not dealt to the dealer are immediate.
        if(info.cardIndex == 0 || !e.dealToDealer){
            return new AnimateAssociation(e, 0, 0);
        }
        // Later dealer cards are staggered by their position in the split; sequenceInSplit 2 gives
        // a delay of 333 + 770 = 1103 ms.
        return new AnimateAssociation(e, 385L, 333L + info.sequenceInSplit * 385);
    }
}
