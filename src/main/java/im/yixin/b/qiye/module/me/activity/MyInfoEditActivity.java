/*
 * Opens the editor for one card field. start packs the field id, the current value and, when
 * given, a session id into the intent extras, and onCreate only places the editor fragment in a
 * bare container, while the extras travel on the intent.
 */
package im.yixin.b.qiye.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.module.me.fragment.MyInfoEditFragment;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;

/**
 * Hosts the editor of one card field (MyInfoEditFragment): extras "EXTRA_ID" (the EditField id),
 * "EXTRA_DATE" (the current value) and, for a remark name, "session_id" (whose remark).
 */
public class MyInfoEditActivity extends TActionBarActivity {

    /**
     * The short form passes a null session id, so no session_id extra is written at all.
     */
    public static void start(Context context, String fieldId, String value) {
        start(context, fieldId, value, null);
    }

    public static void start(Context context, String fieldId, String value, String sessionId) {
        Intent intent = new Intent(context, MyInfoEditActivity.class);
        intent.putExtra("EXTRA_ID", fieldId);
        intent.putExtra("EXTRA_DATE", value);
        // A null session id adds no extra, rather than an explicit null entry, so the intent
        // carries only the two field extras.
        if (sessionId != null) {
            intent.putExtra("session_id", sessionId);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        addFragment(new MyInfoEditFragment());
    }

    @Override
    public void onReceiveRemote(Remote remote) {
    }
}
