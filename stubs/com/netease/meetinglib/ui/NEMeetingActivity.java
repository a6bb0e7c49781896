// Stand-in for the meeting library's meeting screen (com.netease.meetinglib.ui.NEMeetingActivity).
package com.netease.meetinglib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.meeting.sdk.ActivityTracker;
import meetingkit.MeetingKitDart;

import java.lang.ref.WeakReference;

/**
 * A plain Activity that shows the meeting id it is given in EXTRA_MEETING_ID (the meeting the kit on the cached engine
 * is in) and a Leave button, and tells ActivityTracker that it is the live meeting screen.
 */
public class NEMeetingActivity extends Activity {
    public static final String EXTRA_MEETING_ID = "meetingId";
    static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";

    private TextView meetingView;

    public static CachedEngineIntentBuilder withCachedEngine(String cachedEngineId) {
        return new CachedEngineIntentBuilder(cachedEngineId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.activityRef = new WeakReference<>(this);
        meetingView = new TextView(this);
        meetingView.setGravity(Gravity.CENTER);
        Button leave = new Button(this);
        leave.setText("Leave");
        leave.setOnClickListener(v -> {
            MeetingKitDart.leaveOn(getIntent().getStringExtra(EXTRA_CACHED_ENGINE_ID));
            finish();
        });
        // Only the meeting id and a Leave button are drawn here, where the meeting library's own
        // screen shows the meeting itself.
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.addView(meetingView);
        page.addView(leave);
        setContentView(page);
        showMeeting();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showMeeting();
    }

    private void showMeeting() {
        String meetingId = getIntent().getStringExtra(EXTRA_MEETING_ID);
        meetingView.setText(meetingId == null || meetingId.isEmpty() ? "Meeting" : "Meeting " + meetingId);
    }

    public static class CachedEngineIntentBuilder {
        private final String cachedEngineId;

        CachedEngineIntentBuilder(String cachedEngineId) {
            this.cachedEngineId = cachedEngineId;
        }

        public Intent build(Context context) {
            return new Intent(context, NEMeetingActivity.class).putExtra(EXTRA_CACHED_ENGINE_ID, cachedEngineId)
                    .putExtra(EXTRA_MEETING_ID, MeetingKitDart.meetingIdOn(cachedEngineId));
        }
    }
}
