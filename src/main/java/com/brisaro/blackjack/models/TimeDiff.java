/*
 * Pairs two time stamps and reports end minus start, so a positive value means end is later.
 */
package com.brisaro.blackjack.models;

public class TimeDiff {

    private final TimeStamp start;
    private final TimeStamp end;

    public TimeDiff(TimeStamp start, TimeStamp end) {
        this.start = start;
        this.end = end;
    }

    public long value() {
        return end.diff(start);
    }


}
