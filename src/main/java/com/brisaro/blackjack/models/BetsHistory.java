/*
 * Remembers the last bet shown and turns each new bet value into the matching Drawbets call, so
 * nothing is drawn while the amount stays the same.
 */
package com.brisaro.blackjack.models;

import com.brisaro.blackjack.interfaces.Drawbets;

/**
 * Trace user's bet.
 * If this bet is different from the last one just redraw
 */
    public class BetsHistory {

        private final Drawbets drawBets;

        public BetsHistory(Drawbets drawBets) {
            this.drawBets = drawBets;
        }

        private long currentBet;

        public long bet() {
            return currentBet;
        }

        /**
         * A first bet from 0 adds chips; a bet twice the current one, when doublePaid() holds,
         * adds the doubled half, e.g. 100 then 200 calls addDoubleBet(100); any other change
         * redraws all chips.
         */
        public void trace(long bet) {
            if(bet == currentBet) return;

            if(currentBet == 0 && bet > 0) {
                drawBets.addBets(bet);
            } else if (currentBet == bet / 2 && drawBets.doublePaid()) {
                drawBets.addDoubleBet(bet / 2);
            } else if(currentBet != bet) {
                drawBets.redrawBets(bet);
            }

            currentBet = bet;
        }

        /**
         * Replaces the stack with the total minus this spot's bet, then adds the spot bet on top,
         * e.g. total 300 and spot 100 gives a 200 stack plus 100.
         */
        public void trace(long totalSpotBet,long spotBet) {
            if(totalSpotBet == currentBet) return;

            this.drawBets.replaceStack(totalSpotBet - spotBet);

            this.drawBets.addBetOnStack(spotBet);

            currentBet = totalSpotBet;
        }
    }
