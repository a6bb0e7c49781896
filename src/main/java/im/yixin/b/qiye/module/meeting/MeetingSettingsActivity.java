/*
 * Shows the meeting settings page in a bare container and turns the action bar's up button off.
 */
package im.yixin.b.qiye.module.meeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.module.meeting.view.MeetingSettingsFragment;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;

/**
 * Hosts the meeting settings (MeetingSettingsFragment).
 */
public class MeetingSettingsActivity extends TActionBarActivity {

    /**
     * Always started from an activity, so no new-task flag is needed.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MeetingSettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pages bring their own toolbars.
        setDisplayHomeAsUpEnabled(false);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        // After recreation the fragment manager restores the settings fragment by itself, so
        // adding it only on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new MeetingSettingsFragment())
                    .commit();
        }
    }

    @Override
    public void onReceiveRemote(Remote remote) {
    }
}
