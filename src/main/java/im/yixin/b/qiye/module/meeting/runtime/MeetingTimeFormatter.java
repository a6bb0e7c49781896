package im.yixin.b.qiye.module.meeting.runtime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A meeting time (milliseconds as text) as "yyyy-MM-dd HH:mm"; text that is not a number comes
 * back as it is.
 */
public class MeetingTimeFormatter {

    public static String format(String millis) {
        try {
            long time = Long.parseLong(millis.trim());
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
        } catch (NumberFormatException | NullPointerException e) {
            return millis;
        }
    }
}
