/*
 * The screen shows a single switch that starts in the stored boss-mode state. Each flip is only
 * reported through notifyUI; the switch itself writes nothing to AppConfig, so whoever receives
 * 3000/3008 applies the change.
 */
package im.yixin.b.qiye.module.main.boss.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.qiye.R;

/**
 * Turning boss mode on or off; the main screen follows at once (UI event 3000/3008).
 */
public class BossModeSettingActivity extends TActionBarActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BossModeSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_effect);
        // This converts 16dp to pixels with the screen density; at density 2 it gives 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        Switch bossSwitch = new Switch(this);
        bossSwitch.setText(R.string.settings_effect);
        bossSwitch.setPadding(padding, padding, padding, padding);
        bossSwitch.setChecked(AppConfig.isBossMode());
        bossSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                notifyUI(3000, 3008, isChecked);
            }
        });
        setContentView(bossSwitch);
    }
}
