/*
 * Holds the game-mode enum separating normal play from tournament play.
 */
package com.brisaro.blackjack.utilities;

public class Constants {
    public static enum GameMode {
        NORMAL,
        TOURNAMENT,
    }
}
