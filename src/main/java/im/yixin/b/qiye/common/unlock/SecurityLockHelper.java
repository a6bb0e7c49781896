package im.yixin.b.qiye.common.unlock;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

/**
 * The "security lock" row of the account settings: the lock is turned on or off only after the
 * user confirms the device's screen lock credential. With auto, the confirmation starts at once.
 * The row is shown activated while the lock is on.
 */
public class SecurityLockHelper {

    private static final int REQUEST_CONFIRM = 0x5ec;

    private static final String PREFS = "security_lock";

    private final Activity activity;

    private final View row;

    private final boolean auto;

    public SecurityLockHelper(Activity activity, View row, boolean auto) {
        this.activity = activity;
        this.row = row;
        this.auto = auto;
    }

    public void init() {
        if (row != null) {
            row.setActivated(isLockOn());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm();
                }
            });
        }
        if (auto) {
            confirm();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CONFIRM && resultCode == Activity.RESULT_OK) {
            setLockOn(!isLockOn());
        }
    }

    private void confirm() {
        KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        Intent intent = km == null ? null : km.createConfirmDeviceCredentialIntent(null, null);
        if (intent != null) {
            activity.startActivityForResult(intent, REQUEST_CONFIRM);
        } else {
            // no screen lock on the device: nothing to confirm with
            setLockOn(!isLockOn());
        }
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private boolean isLockOn() {
        return prefs().getBoolean("on", false);
    }

    private void setLockOn(boolean on) {
        prefs().edit().putBoolean("on", on).apply();
        if (row != null) {
            row.setActivated(on);
        }
    }
}
