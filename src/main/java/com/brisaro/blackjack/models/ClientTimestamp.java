/*
 * Wraps an epoch millisecond value and can re-encode it as UTC date and time digits packed into
 * one long.
 */
package com.brisaro.blackjack.models;

import java.util.Calendar;
import java.util.TimeZone;

public class ClientTimestamp {
    private long millisTimeStamp;

    public ClientTimestamp(long millis){
        millisTimeStamp=millis;
    }

    public long getMillis(){
        return millisTimeStamp;
    }

    //yyyyMMddHHmmssSSS
    public long serverTimeFormat(){

        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(millisTimeStamp);
        // Each field is scaled into its own decimal slot, with the year at 10^13 and milliseconds
        // in the last three digits; Calendar months start at 0, hence the +1.
        return (long)c.get(Calendar.YEAR)*10000000000000L
                + (c.get(Calendar.MONTH)+1)*100000000000L
                + c.get(Calendar.DAY_OF_MONTH)*1000000000L
                + c.get(Calendar.HOUR_OF_DAY)*10000000L
                + c.get(Calendar.MINUTE)*100000L
                + c.get(Calendar.SECOND)*1000L
                + c.get(Calendar.MILLISECOND);
    }

}
