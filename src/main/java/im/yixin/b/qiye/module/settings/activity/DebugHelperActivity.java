/*
 * Lists every EnvConfig.EnvType as a radio button with the current one checked, and writes the
 * STUN and ICE toggles to AppConfig as soon as a box changes. The save button switches to the
 * chosen environment, logs out, kills this package's ":core" process if it is running, and kills
 * this process 2000 ms later.
 */
package im.yixin.b.qiye.module.settings.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import im.yixin.b.qiye.common.config.env.EnvConfig;
import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.module.login.auth.LoginHelper;
import im.yixin.qiye.R;

import java.util.List;

/**
 * 开发者选项
 */

public class DebugHelperActivity extends TActionBarActivity implements View.OnClickListener {

    private RadioGroup envGroup;
    private CheckBox stunCheck, iceCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debuger_helper);
        envGroup = (RadioGroup) findViewById(R.id.env_group);
        EnvConfig.EnvType[] types = EnvConfig.EnvType.values();
        for (EnvConfig.EnvType type : types) {
            RadioButton button = new RadioButton(this);
            button.setText(type.envName);
            // The tag carries the enum value that onClick reads back from the checked button.
            button.setTag(type);
            envGroup.addView(button);

            button.setChecked(EnvConfig.currentEnv == type);
        }
        findViewById(R.id.save_exit_btn).setOnClickListener(this);

        // Stun
        stunCheck = (CheckBox) findViewById(R.id.enable_stun_check);
        stunCheck.setChecked(AppConfig.isStunEnabled());
        // Changes are saved right away, not when the save button is pressed.
        stunCheck.setOnCheckedChangeListener(DebugHelperActivity::setStunEnabled);

        // Ice
        iceCheck = (CheckBox) findViewById(R.id.enable_ice_check);
        iceCheck.setChecked(AppConfig.isIceEnabled());
        iceCheck.setOnCheckedChangeListener(DebugHelperActivity::setIceEnabled);

    }

    private static void setStunEnabled(CompoundButton buttonView, boolean isChecked) {
        AppConfig.setStunEnabled(isChecked);
    }

    private static void setIceEnabled(CompoundButton buttonView, boolean isChecked) {
        AppConfig.setIceEnabled(isChecked);
    }

    @Override
    public void onReceiveRemote(Remote remote) {

    }

    @Override
    public void onClick(View v) {
        // This listener is set only on save_exit_btn, and it expects one environment button to be
        // checked.
        RadioButton button = (RadioButton) findViewById(envGroup.getCheckedRadioButtonId());
        EnvConfig.EnvType type = (EnvConfig.EnvType) button.getTag();
        EnvConfig.switchEnv(type, this);

        //登出
        LoginHelper.logout(0x0A);
        ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();
        int pid = -1;
        // The loop stops at the first process named "<package>:core", and pid stays -1 when no
        // such process is found.
        for (ActivityManager.RunningAppProcessInfo processInfo : appProcesses) {
            String appProcessName = getPackageName() + ":core";
            if (appProcessName.equals(processInfo.processName)) {
                pid = processInfo.pid;
                System.out.println(processInfo.processName + "   " + processInfo.pid);
                break;
            }
        }
        if (pid > 0) {
            android.os.Process.killProcess(pid);
        }
        // The 2000 ms delay lets the work above finish before this process kills itself.
        new Handler(Looper.getMainLooper()).postDelayed(()-> killAppProcess(), 2000);
    }

    private static void killAppProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
