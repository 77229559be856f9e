/*
 * Staggers the dealer's showdown cards. Each card animates for 385 ms, starting at sequenceIndex
 * plus a per-card offset from getCardOffset, with 1300 ms more when the dealer peeked.
 */
package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import com.brisaro.blackjack.animations.AnimateAssociation;
import com.brisaro.blackjack.animations.scenarios.ShowDownAnimationScenario;
import com.brisaro.blackjack.events.animations.AnimationEvent;
import com.brisaro.blackjack.events.animations.ShowDownCardsAnimationEvent;

import java.util.List;

public class ShowDownDealerCardsAnimationScenario extends ShowDownAnimationScenario {

    public final ShowDownScenarioInfo showDownInfo;

    public ShowDownDealerCardsAnimationScenario(ShowDownScenarioInfo showDownScenarioInfo) {
        super(showDownScenarioInfo.remainingTime);
        this.showDownInfo = showDownScenarioInfo;
    }

    @Override
    public List buildAnimations(List events) {

        for (AnimationEvent event : (List<AnimationEvent>) events) {
            switch (event.getEventType()) {
                case DEALER_CARD_DEALING_ANIM: {
                    associations.add(new AnimateAssociation(event, 385,
                            showDownInfo.dealerPeeked ?
                                    sequenceIndex + 1300 + getCardOffset((((ShowDownCardsAnimationEvent) event).cardIndex)) :
                                    sequenceIndex + getCardOffset((((ShowDownCardsAnimationEvent) event).cardIndex))));
                    break;
                }
            }
        }

        return associations;
    }

    /**
     * The first two cards follow back to back. From the third card on, each card takes a 770 ms
     * slot. Example: index 2 gives 1155 ms and index 3 gives 1925 ms.
     */
    public final long getCardOffset(int cardIndex) {
        switch (cardIndex) {
            case 0: return 0;
            case 1: return 385;
            default: return (cardIndex-1) * 2 * 385 + 385;
        }
    }
}
