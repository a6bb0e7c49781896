package im.yixin.b.qiye.module.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import im.yixin.b.qiye.application.QiyeApplication;
import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.module.login.activity.PhoneLoginActivity;

/**
 * The launcher: a signed-in user goes to the main screen (with whatever the starting intent
 * carried), a visitor to the phone login with the last account filled in.
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (QiyeApplication.isSignedIn()) {
            MainActivity.startWithIntent(this, getIntent());
        } else {
            Intent intent = new Intent(this, PhoneLoginActivity.class);
            intent.putExtra("extra_account", AppConfig.getAccount());
            PhoneLoginActivity.start(this, intent);
        }
        finish();
    }
}
