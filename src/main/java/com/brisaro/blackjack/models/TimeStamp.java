/*
 * Wraps a long time value: diff() measures it against the application's network clock, and
 * diff(TimeStamp) subtracts another stamp's value.
 */
package com.brisaro.blackjack.models;

import com.brisaro.common.CommonApplication;

public class TimeStamp {

    private final long time;

    public TimeStamp() {
        this(0);
    }

    public TimeStamp(long time) {
        this.time = time;
    }

    public Long diff() {
        return CommonApplication.getNetworkTime() - time;
    }

    public long diff(TimeStamp stamp) {
        return time - stamp.time;
    }

    /**
     * Leaves this stamp unchanged and returns a fresh stamp with time 0.
     */
    public TimeStamp reset() {
        return new TimeStamp();
    }
}
