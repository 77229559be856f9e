/*
 * Lets an object report the index of the hand it concerns.
 */
package com.brisaro.blackjack.interfaces;

public interface HandConcernable {

    int getHandIndex();
}
