package com.brisaro.blackjack.models;

public class GameTime {
    public long totalDuration;
    public long remainingTime;
    public float progress;

    /**
     * Progress is remaining over total, capped at 1; 500 of 2000 gives 0.25. A zero total gives 0
     * rather than dividing by zero.
     */
    public GameTime(long totalDuration, long remainingTime) {

        this.remainingTime = remainingTime;
        this.totalDuration = totalDuration;
        this.progress = totalDuration != 0 ? Math.min(1, (float)remainingTime/totalDuration) : 0;
    }

    public boolean noTimeRemaining() {
        return this.remainingTime <= 0;
    }

    public GameTime() {
        this(0,0);
    }
}
