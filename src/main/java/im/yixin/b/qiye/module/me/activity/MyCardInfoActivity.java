/*
 * Opens the screen for editing the user's own card. start builds an explicit intent, and onCreate
 * puts up a bare container, sets the title and adds the fragment that does the editing.
 */
package im.yixin.b.qiye.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.module.me.fragment.MyCardInfoFragment;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;

/**
 * Hosts "edit my card" (MyCardInfoFragment).
 */
public class MyCardInfoActivity extends TActionBarActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MyCardInfoActivity.class);
        // A context that is not an activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK in that case.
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
        setTitle(R.string.me_my_card);
        addFragment(new MyCardInfoFragment());
    }

    @Override
    public void onReceiveRemote(Remote remote) {
    }
}
