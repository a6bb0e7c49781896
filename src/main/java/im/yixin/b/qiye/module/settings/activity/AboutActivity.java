/*
 * Builds the about screen in code: app name, a tappable version label and an upgrade check button.
 * The button keeps the request it starts, and onReceiveRemote hands the upgrade manager only the
 * bus result that belongs to that same request, so results for other requests are ignored. The
 * version label counts taps toward opening the debug helper.
 */
package im.yixin.b.qiye.module.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.module.upgrade.UpgradeManager;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;

/**
 * About the app: its name and version, and a check for a newer one (2016), which offers the
 * update or says this is the latest. Tapping the version five times opens the debug helper.
 */
public class AboutActivity extends TActionBarActivity {
    /**
     * The most recent request from the check button; null until the button is first tapped.
     */
    private HttpTrans upgradeTrans;
    private int versionTaps;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_about);
        // Converts 24dp to pixels; at density 2.0 the padding is 48 pixels on each side.
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        TextView name = new TextView(this);
        name.setTextSize(20);
        name.setText(R.string.app_name);
        TextView version = new TextView(this);
        version.setText(getString(R.string.about_version, AppConfig.getVersionName()));
        // the developers' way in: tapping the version five times opens the debug helper
        version.setOnClickListener(v -> {
            // The counter never resets and has no time limit, so the 5th, 10th and 15th taps each
            // open the helper.
            if (++versionTaps % 5 == 0) {
                startActivity(new Intent(this, DebugHelperActivity.class));
            }
        });
        Button check = new Button(this);
        check.setText(R.string.about_check_upgrade);
        check.setOnClickListener(v -> upgradeTrans = UpgradeManager.getInstance().checkUpgrad(this));
        root.addView(name);
        root.addView(version);
        root.addView(check);
        setContentView(root);
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        // Acts only on action 2016 whose data is an HttpTrans matching the stored request.
        if (remote.getAction() == 2016 && remote.getData() instanceof HttpTrans
                && ((HttpTrans) remote.getData()).same(upgradeTrans)) {
            UpgradeManager.getInstance().processUpgrade(this, remote, false);
        }
    }
}
