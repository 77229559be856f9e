/*
 * Lets an object report the index of the seat it concerns.
 */
package com.brisaro.blackjack.interfaces;

public interface SeatConcernable {

    int getSeatIndex();
}
