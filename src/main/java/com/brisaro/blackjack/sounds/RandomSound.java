/*
 * Holds a fixed array of sounds and returns one of them at random.
 */
package com.brisaro.blackjack.sounds;

import java.util.Random;

public class RandomSound {

    public final BJSound[] sounds;

    public RandomSound(BJSound[] sounds) {
        this.sounds = sounds;
    }

    public BJSound pickRandom() {
        final Random rand = new Random();
        // The bound equals sounds.length, so with three sounds the index is 0, 1 or 2. An empty
        // array makes nextInt throw IllegalArgumentException.
        final int randomIndex = rand.nextInt((sounds.length - 1) + 1);
        return sounds[randomIndex];
    }
}
