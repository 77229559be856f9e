package com.brisaro.blackjack.interfaces;

import com.brisaro.blackjack.events.animations.AnimationEvent;

/**
 * Implemented by result animations that show the dealer cards and, only when hasInsuranceAnim is
 * true, an insurance result.
 */
public interface ResultConcernableAnimation {


    /**
     *
     * @return A replay event.
     */
    AnimationEvent animationEvent();

    /**
     * Every class if his right to decide about the presence or absence of insurance animation
     * @return True if exist insurance animation.
     */
    boolean hasInsuranceAnim();

    /**
     * It starts dealer cards animation
     * @param totalCards total dealer cards
     */
    void dealerCards(int totalCards);

    /**
     * @return amount of dealer cards
     */
    int getDealerCards();

    /**
     * It starts insurance animation
     * @param push whether the insurance result is a push
     */
    void InsuranceAnim(boolean push);

}
