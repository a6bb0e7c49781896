package im.yixin.b.qiye.common.util.tools;

import java.util.Calendar;

/**
 * Day boundaries in ms, local time.
 */
public class TimeUtils {

    private static Calendar startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static long getTodayStart() {
        return startOfToday().getTimeInMillis();
    }

    /**
     * The last ms of today.
     */
    public static long getTodayEnd() {
        Calendar calendar = startOfToday();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    /**
     * The end of the seventh day from today (today counting as the first).
     */
    public static long getIn7DaysEnd() {
        Calendar calendar = startOfToday();
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        return calendar.getTimeInMillis() - 1;
    }
}
