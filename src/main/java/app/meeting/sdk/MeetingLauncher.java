/*
 * Starts the meeting activity on the cached Flutter engine and records that a launch happened.
 */
package app.meeting.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.meetinglib.ui.NEMeetingActivity;

public class MeetingLauncher {

    public static boolean launched;

    public static void launch(Context context) {
        launched = true;
        Intent intent = NEMeetingActivity.withCachedEngine("meeting_engine").build(context);
        // Starting an activity from a context that is not an Activity requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
