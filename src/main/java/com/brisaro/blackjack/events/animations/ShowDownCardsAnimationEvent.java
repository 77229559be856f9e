/*
 * Dealer showdown animation for one card that plays a deal sound, plus the outcome sound on the
 * second-to-last card.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

import com.brisaro.blackjack.models.DealerCardsInfo;
import com.brisaro.blackjack.sounds.BJSound;

import eu.weldaria.games.R;

public class ShowDownCardsAnimationEvent extends AnimationEvent {

    public final DealerCardsInfo dealerCards;
    public final int cardIndex;

    public ShowDownCardsAnimationEvent(Animator animator, int i, DealerCardsInfo dealerCards, BJSound outcomeSound) {
        super(animator, EventType.DEALER_CARD_DEALING_ANIM);
        this.dealerCards = dealerCards;
        this.cardIndex = i;

        // Card 0 sounds at start, while later cards wait 0.65 of the duration, for example 65 ms
        // of a 100 ms flip.
        if (i>=1) {
            addSoundAtTime(0.65f, new BJSound(R.raw.card_deal));
        } else {
            addSoundAtTime(0, new BJSound(R.raw.card_deal));
        }

        // The outcome plays 2.2 durations after start. With 4 total cards that happens at index 2,
        // and with fewer than 2 cards no index matches.
        if (i == dealerCards.totalCards - 2) {
            addSoundAtTime(2.2f, outcomeSound);
        }
    }

    @Override
    public boolean isSkippable() {
        return false;
    }
}
