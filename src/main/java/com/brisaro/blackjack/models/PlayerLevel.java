/*
 * Wraps a player level, -1 by default, and unlocks future buttons from level 3 up.
 */
package com.brisaro.blackjack.models;

public class PlayerLevel {
    final int level;

    public PlayerLevel(int level) {

        this.level = level;
    }

    public PlayerLevel() {
        this(-1);
    }

    public boolean futureButtonsAvailable() {
        return this.level >= 3;
    }

    public int value() {
        return level;
    }
}
