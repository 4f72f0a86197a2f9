/*
 * Compares epoch-millisecond timestamps by calendar day and by month in the default time zone.
 */
package app.base.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
    /**
     * The raw offset is read once at class load, so daylight saving is never applied.
     */
    public static final long ZONE_OFFSET_MILLIS = TimeZone.getDefault().getRawOffset();

    public static boolean isSameDay(long time1, long time2) {
        long t1 = time1 + ZONE_OFFSET_MILLIS;
        long t2 = time2 + ZONE_OFFSET_MILLIS;
        // Compares whole local day numbers; with an offset of 0, 86399999 is day 0 and 86400000 is
        // day 1.
        return (t1 / 86400000L) == (t2 / 86400000L);
    }

    public static boolean isSameMonth(long time1, long time2) {
        Date thatDay = new Date(time1);
        Date today = new Date(time2);

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(thatDay);
        cal2.setTime(today);

        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
    }
}
