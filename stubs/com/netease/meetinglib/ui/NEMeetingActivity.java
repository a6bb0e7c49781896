// Stand-in for the meeting library's meeting screen (com.netease.meetinglib.ui.NEMeetingActivity).
package com.netease.meetinglib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import app.meeting.sdk.ActivityTracker;

import java.lang.ref.WeakReference;

/**
 * A plain Activity that shows the meeting id it is given in EXTRA_MEETING_ID and tells ActivityTracker that it is the
 * live meeting screen.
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
        setContentView(meetingView);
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
            return new Intent(context, NEMeetingActivity.class).putExtra(EXTRA_CACHED_ENGINE_ID, cachedEngineId);
        }
    }
}
