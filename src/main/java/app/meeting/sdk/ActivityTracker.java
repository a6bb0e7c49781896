/*
 * Holds a weak reference to the meeting activity and reports whether it is still usable, meaning
 * present, not finishing and not destroyed.
 */
package app.meeting.sdk;

import android.app.Activity;
import android.util.Log;

import com.netease.meetinglib.ui.NEMeetingActivity;

import java.lang.ref.WeakReference;

public class ActivityTracker {

    /**
     * Weak, so this static field does not keep a finished activity alive; it can be null, which
     * both checks treat as inactive.
     */
    public static WeakReference<NEMeetingActivity> activityRef;

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static boolean isActive() {
        Activity activity = activityRef != null ? activityRef.get() : null;
        return !(activity == null || activity.isFinishing() || activity.isDestroyed());
    }

    public static Activity getActivity() {
        Activity activity = activityRef != null ? activityRef.get() : null;
        return activity == null || activity.isFinishing() || activity.isDestroyed() ? null : activity;
    }

}
