package com.brisaro.blackjack.connection;

import java.util.LinkedList;

/**
 * This class is responsible for measuring the signal time and returning a signal level
 */
public class SignalMeasurement {
    private final int bufferSize;
    private final LinkedList<Long> diffs = new LinkedList<>();

    public SignalMeasurement() {
        bufferSize = 5;
    }

    /**
     * Adds the time difference in millis to a list, measures and returns the new signal level.
     *
     * @param diff The time difference in millis
     * @return The signal level
     */
    public ConnectionSignal measure(Long diff) {
        // A null diff stays stored and fails unboxing below on every call until reset.
        diffs.add(diff);
        // Keeps only the latest five diffs, so the level reflects recent samples.
        if (diffs.size() > bufferSize) {
            diffs.removeFirst();
        }
        long average = 0;
        for (long l : diffs) {
            average += l;
        }
        // Integer division of a non-empty list; e.g. 100, 150 and 200 average 150, giving MEDIUM.
        average = average / diffs.size();
        if (average < 125) {
            return ConnectionSignal.HIGH;
        } else if (average < 270) {
            return ConnectionSignal.MEDIUM;
        } else if (average < 490) {
            return ConnectionSignal.LOW;
        }
        return ConnectionSignal.BAD;
    }

    /**
     * Resets the list and returns the signal level
     * @return "OFF", no signal
     */
    public ConnectionSignal reset() {
        diffs.clear();
        return ConnectionSignal.OFF;
    }
}
