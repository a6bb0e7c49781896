package im.yixin.b.qiye.common.analytics;

import android.os.SystemClock;

import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.module.contact.model.Contact;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes the usage events of this process to the log (there is no analytics server): plain events,
 * timed events (start/end) and the user they belong to.
 */
public class AnalyticsTracker {

    private static final String TAG = "analytics";

    private static String userId;

    private static final Map<String, Long> startTimes = new HashMap<>();

    public static synchronized void track(Contact contact) {
        userId = contact == null ? null : contact.getUserId();
    }

    public static synchronized void trackEvent(Object event, Map<String, ?> params) {
        if (event == null || String.valueOf(event).isEmpty()) {
            return;
        }
        String line = userId + " " + event + (params == null ? "" : " " + params);
        Logger.d(TAG, line);
    }

    public static void logEvent(Object event, Map<String, ?> params) {
        trackEvent(event, params);
    }

    public static synchronized void startEvent(Object event) {
        startTimes.put(String.valueOf(event), SystemClock.elapsedRealtime());
    }

    /**
     * Records the event with its duration in ms; an event never started is ignored.
     */
    public static synchronized void endEvent(Object event, Map<String, ?> params) {
        Long start = startTimes.remove(String.valueOf(event));
        if (start != null) {
            trackEvent(event + " " + (SystemClock.elapsedRealtime() - start) + "ms", params);
        }
    }

    /**
     * Forgets the user and everything recorded for it (logout).
     */
    public static synchronized void clear() {
        userId = null;
        startTimes.clear();
    }
}
