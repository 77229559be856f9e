package com.brisaro.blackjack.connection;

import com.brisaro.common.util.Log;

/**
 * Decides whether a reconnection should be retried, based on the number of tries and the elapsed time.
 */
public class ReconnectPolicy {
    private final long timeOut;
    private final int tries;

    /**
     * @param timeOut Max milliseconds of difference until retrying stops. Even if there are tries left
     * @param tries   Number of consecutive tries to reconnect
     */
    public ReconnectPolicy(long timeOut, int tries) {
        this.timeOut = timeOut;
        this.tries = tries;
    }

    /**
     * Retries only while both limits hold; with tries 3, counters 0 to 2 retry and 3 stops.
     */
    public boolean doRetry(int reconnectionCounter, long difference) {
        Log.debug("NettyIo", "ReconnectPolicy: doRetry (try: " + reconnectionCounter + "  difference: " + difference + ")");
        return !triesExceeded(reconnectionCounter) && !timeOutExceeded(difference);
    }

    public boolean timeOutExceeded(long timeDifference) {
        // A difference equal to timeOut already counts as exceeded.
        return timeDifference >= timeOut;
    }

    public boolean triesExceeded(int counter) {
        if (counter >= tries) {
            return true;
        } else {
            return false;
        }
    }
}
