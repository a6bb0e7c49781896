/*
 * Starts the shared settings screen for a service account chat. It adds no extra items, so it
 * shows the name, top switch and clear button.
 */
package im.yixin.b.qiye.module.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Settings of a service account chat.
 */
public class SpecialSessionSettingActivity extends SessionSettingScreen {

    public static void start(Context context, String sessionId) {
        Intent intent = new Intent(context, SpecialSessionSettingActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
