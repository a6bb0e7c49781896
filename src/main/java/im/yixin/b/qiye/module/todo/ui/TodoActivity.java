/*
 * Shows the task page in a screen whose only view is a full-size container, into which the page
 * fragment is added.
 */
package im.yixin.b.qiye.module.todo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;

/**
 * Hosts the task page when it is opened from the work panel.
 */
public class TodoActivity extends TActionBarActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, TodoActivity.class);
        // Starting an activity from a context that is not an activity needs the new-task flag.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.todo_title);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        // After recreation the fragment manager restores the earlier page, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), TodoFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onReceiveRemote(Remote remote) {
    }
}
