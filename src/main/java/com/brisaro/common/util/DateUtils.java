/*
 * Formats times for display. Millisecond durations become clock-style text or numeric parts, dates
 * become relative phrases, and minute counts become day, hour or minute phrases. The words come
 * from string resources read through CommonApplication.getInstance(), so those methods need the
 * application instance to exist.
 */
package com.brisaro.common.util;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class DateUtils {
    /**
     * Shared formatter that formatRelativeTime uses for dates at least a day old. The static block
     * gives it the default time zone at class load, so a later zone change is not seen.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy");
    
    static {
        dateFormat.setTimeZone(Calendar.getInstance().getTimeZone());
    }

    /**
     * Splits the duration into whole days, hours, minutes and seconds and drops leftover
     * milliseconds. Example: 90061000 ms is 90061 s, which gives 1 day with 3661 s left, then 1
     * hour, 1 minute and 1 second, printed as "1d:1:01:01". 3723000 ms has no days and prints
     * "1:02:03". Hours are never zero-padded.
     */
    public static String formatDuration(long millis) {
        long total = millis / 1000;
        long days = total / 86400;
        total = total % 86400;
        long hours = total / 3600;
        total = total % 3600;
        long minutes = total / 60;
        total = total % 60;
        long seconds = total;
        if (days > 0) {
            return String.format("%dd:%d:%02d:%02d", days, hours, minutes, seconds);
        } else {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
    }

    /**
     * Same breakdown as formatDuration, returned in the order days, hours, minutes, seconds;
     * 90061000 ms gives {1, 1, 1, 1}.
     */
    public static long[] splitDuration(long millis) {
        long total = millis / 1000;
        long days = total / 86400;
        total = total % 86400;

        long hours = total / 3600;
        total = total % 3600;

        long minutes = total / 60;
        total = total % 60;

        long seconds = total;

        return new long[] { days, hours, minutes, seconds };
    }

    /**
     * Picks the first unit whose threshold the elapsed time is under: seconds below a minute,
     * minutes below an hour, hours below a day, each count truncated. Example: 90000 ms gives 1
     * with R.string.U2, and 150000 ms gives 2 with R.string.X2. A future date makes the difference
     * negative, so it lands in the seconds branch.
     */
    public static String formatRelativeTime(Date d) {
        long timeDifferenceInMillis = System.currentTimeMillis() - d.getTime();
        if (timeDifferenceInMillis < 60 * 1000) {
            long seconds = timeDifferenceInMillis / 1000;
            return seconds + " "
                    + CommonApplication.getInstance().getString(seconds == 1 ? R.string.m4
                            : R.string.o4);
        } else if (timeDifferenceInMillis < 60 * 60 * 1000) {
            long minutes = timeDifferenceInMillis / (60 * 1000);
            return minutes + " "
                    + CommonApplication.getInstance().getString(minutes == 1 ? R.string.U2
                            : R.string.X2);
        } else if (timeDifferenceInMillis < 24 * 60 * 60 * 1000) {
            long hours = timeDifferenceInMillis / (60 * 60 * 1000);
            return hours + " "
                    + CommonApplication.getInstance().getString(hours == 1 ? R.string.p1
                            : R.string.x1);
        }
        return dateFormat.format(d);
    }

    /**
     * Whole days are checked first: 2880 minutes gives "2 " plus R.string.B0, and 1440 to 2879
     * gives R.string.v3 alone. Below a day, exactly 1 gives R.string.w3, while 0 and 2 to 59
     * append R.string.V2 with no space. From 60 up, hours are truncated, so 119 gives 1 with
     * R.string.o1 and 150 gives 2 with R.string.v1.
     */
    public static String formatMinutes(int minutes) {
        int days = minutes / 1440;
        if (days > 1) {
            return days + " " + CommonApplication.getInstance().getString(R.string.B0);
        } else if (days == 1) {
            return CommonApplication.getInstance().getString(R.string.v3);
        } else if (minutes == 1) {
            return CommonApplication.getInstance().getString(R.string.w3);
        } else if (minutes < 60) {
            return minutes + CommonApplication.getInstance().getString(R.string.V2);
        }
        int hours = minutes / 60;
        if (hours == 1) {
            return hours + " " + CommonApplication.getInstance().getString(R.string.o1);
        }
        return hours + " " + CommonApplication.getInstance().getString(R.string.v1);
    }
}
