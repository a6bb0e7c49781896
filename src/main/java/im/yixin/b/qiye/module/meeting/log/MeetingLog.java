package im.yixin.b.qiye.module.meeting.log;

import im.yixin.b.qiye.common.util.log.Logger;

/**
 * The meeting screens' log, kept with the app's own.
 */
public class MeetingLog {

    public static void log(String tag, String message) {
        Logger.info("Meeting#" + tag, message);
    }
}
