/*
 * Holds one hand as sent by the server (card codes, total bet and double flag), rebuilds a Hand
 * from the codes, and derives the pre-double bet and the insurance cost.
 */
package com.brisaro.blackjack.messages.server;

import com.brisaro.blackjack.models.Card;
import com.brisaro.blackjack.models.Hand;

import java.util.ArrayList;
import java.util.List;

public class HandState {

    public final String[] cards;
    public final Long bet;
    public final Boolean doublePaid;

    public HandState(String[] cards, Long bet, Boolean doublePaid) {
        this.cards = cards;
        this.bet = bet;
        this.doublePaid = doublePaid;
    }

    public boolean doublePaid() {
        return doublePaid != null && doublePaid;
    }

    public Hand hand(){
        List<Card> cardList = new ArrayList<>();
        for (String code : cards){
            cardList.add(Card.card(code));
        }
        return new Hand(cardList);
    }

    public long insurancePaidAmount() {
        return originalBet() / 2;
    }

    /**
     * Doubling makes the stored bet twice the stake, so bet 200 with doublePaid gives 100 and
     * insurance is then 50. bet must be non-null.
     */
    public long originalBet() {
        return  doublePaid() ? bet / 2 : bet;
    }
}
