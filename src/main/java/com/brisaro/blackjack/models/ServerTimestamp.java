/*
 * Turns a server timestamp whose decimal digits spell year through milliseconds into epoch
 * milliseconds, read in UTC.
 */
package com.brisaro.blackjack.models;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ServerTimestamp {
    final public long serverTimestamp;

    public ServerTimestamp(long serverTimestamp) {

        this.serverTimestamp = serverTimestamp;
    }

    private long unixTimestamp() {
        // A new formatter each call; the default lenient parsing rolls out-of-range fields over
        // rather than failing.
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return df.parse("" + serverTimestamp).getTime();
        } catch (ParseException e) {
            // unexpected timestamp format from server
            throw new RuntimeException("parse failed");
        }
    }
    public long getMillis() {
        return unixTimestamp();
    }
}
