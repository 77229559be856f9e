/*
 * Hands out frame values from a fixed array in a loop: next returns the current entry and
 * advances, wrapping to the start, so {4, 7, 9} yields 4, 7, 9, 4; init rewinds.
 */
package com.brisaro.blackjack.models;

public class FramesSequence {
    final int[] frames;
    int current;
    public FramesSequence(int[] frames) {
        this.frames = frames;
    }

    public int indexOf(int frame) {
        for(int i = 0;i<frames.length;i++)
            if(frame == frames[i]) return i;
        // A frame not in the array also gives 0.
        return 0;
    }

    public void init() {

        current = 0;
    }

    public int next() {
        int frame = frames[current];
        if (current + 1 < frames.length) current += 1;
        else current = 0;
        return frame;
    }
    public int total() {
        return frames.length;
    }
}
