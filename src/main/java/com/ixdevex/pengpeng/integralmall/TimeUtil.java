/*
 * Millisecond unit constants plus helpers that read the clock and split a duration into day, hour
 * and minute text.
 */
package com.ixdevex.pengpeng.integralmall;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    static public long msPerSecond = 1000;
    static public long msPerMinute = TimeUtil.msPerSecond*60;
    static public long msPerHour = TimeUtil.msPerMinute*60;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000.
     */
    static public long msPerDay = 24*TimeUtil.msPerHour;

    public static long currentChinaTimeMillis()
    {
        Locale chinaLocal = Locale.CHINA;
        TimeZone timezone = TimeZone.getTimeZone("GMT+8");

        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL,DateFormat.FULL,chinaLocal);

        Date date = new Date();
        df.setTimeZone(timezone);
        // formatting sets the formatter's calendar to the current time
        df.format(date);

        // Calendar millis count from the epoch and carry no zone, so the result is the instant of
        // date; the GMT+8 zone and Chinese locale only shape the formatted text, which is
        // discarded.
        return df.getCalendar().getTimeInMillis();
    }

    /**
     * Integer division truncates and seconds are dropped: 90,061,000 ms (1 day, 1 h, 1 min, 1 s)
     * gives ["1", "1", "1"].
     */
    public static String[] splitDuration(long msDuration)
    {
        return new String[]{
                String.valueOf(msDuration/TimeUtil.msPerDay),
                String.valueOf(msDuration%TimeUtil.msPerDay/TimeUtil.msPerHour),
                String.valueOf(msDuration%TimeUtil.msPerDay%TimeUtil.msPerHour/TimeUtil.msPerMinute)
        };
    }

}
