/*
 * Hosts PhoneContactsFragment inside the container of activity_phone_contacts. The fragment is
 * created, given R.id.container as its target, and handed to addFragment. Remote events are
 * ignored.
 */
package im.yixin.b.qiye.module.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.module.contact.PhoneContactsFragment;
import im.yixin.qiye.R;

public class PhoneContactsActivity extends TActionBarActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, PhoneContactsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // No toolbar of the screen's own: PhoneContactsFragment brings its toolbar.
        setDisplayHomeAsUpEnabled(false);
        setContentView(R.layout.activity_phone_contacts);
        // setContainerId must come before addFragment so the fragment is placed into
        // R.id.container.
        PhoneContactsFragment fragment = PhoneContactsFragment.newInstance();
        fragment.setContainerId(R.id.container);
        addFragment(fragment);
    }

    @Override
    public void onReceiveRemote(Remote remote) {

    }
}
