/*
 * Serves as the abstract base for SIP call screens. On create it registers a wired headset plug
 * receiver and builds a proximity wake lock; on destroy it releases both. It requests storage and
 * audio permissions with code 102, and any denial opens a dialog that hangs up and closes the
 * screen. Resuming hides the float window, and miniWindow moves the screen into it. Subclasses
 * supply hangUp and onHeadSetOn, which are reached from remote events and headset broadcasts.
 */
package im.yixin.b.qiye.sip.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.WakeLockUtils;
import im.yixin.b.qiye.common.util.PermissionUtils;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.module.audiovideo.floatwin.FloatWindowManager;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

public abstract class SipBaseActivity extends TActionBarActivity {

    /**
     * Static and filled once in the static block below, so every subclass requests the same
     * permissions.
     */
    public static List<String> mPermissions = new ArrayList<>(4);
    public HeadsetDetectReceiver mHeadsetDetectReceiver;
    /**
     * Kept as the wake lock level when the reflective lookup in initPromixty fails.
     */
    public int wakeLockFlag = 32;
    public PowerManager.WakeLock wakeLock;
    public PowerManager powerManager;

    static {
        mPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mPermissions.add(Manifest.permission.RECORD_AUDIO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addHeadsetDetectReceiver();
        initPromixty();
    }

    private void addHeadsetDetectReceiver() {
        mHeadsetDetectReceiver = new HeadsetDetectReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(mHeadsetDetectReceiver, filter);
    }

    protected void requestPermission() {
        PermissionUtils.requestPermissions(this, mPermissions.toArray(new String[mPermissions.size()]), 102);
    }

    protected void initPromixty() {
        try {
            // The constant is read by reflection, and Throwable is caught so a missing field
            // leaves the default of 32 in place.
            wakeLockFlag = PowerManager.class.getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);
        } catch (Throwable e) {
            // ignore
        }
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The lock is tagged with the subclass's class name, so each screen's lock can be told
        // apart.
        wakeLock = powerManager.newWakeLock(wakeLockFlag, getLocalClassName());
    }

    protected void setImmerseWindow() {
        if (Build.VERSION.SDK_INT >= 21) {
            // The layout extends behind the status bar, which is made transparent;
            // setStatusBarColor exists only from API 21.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Showing a call screen hides the float window, which undoes what miniWindow did.
        FloatWindowManager.getInstance().hide();
    }

    private void handleOnNoPermission() {
        // Confirming the dialog ends the current call with code 0 and closes the screen.
        ConfirmDialog.show(this, R.string.permission_dialog_title, R.string.sip_permission_hint, R.string.i_know, false, v -> {
            SipApp.getInstance().hangUp(0);
            finish();}
        );

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 102 is the request code used in requestPermission.
        if (requestCode == 102) {
            if(grantResults == null) return;
            for (int i = 0; i < grantResults.length; i++) {
                // -1 is PackageManager.PERMISSION_DENIED; one denial is enough, and the break
                // keeps the dialog from opening more than once.
                if (grantResults[i] == -1) {
                    handleOnNoPermission();
                    break;
                }
            }
        }
    }



    @Override
    protected void onDestroy() {
        // Releases the wake lock made in initPromixty and unregisters the receiver added in
        // onCreate.
        WakeLockUtils.release(wakeLock);
        if (mHeadsetDetectReceiver != null) {
            unregisterReceiver(mHeadsetDetectReceiver);
        }
        super.onDestroy();
    }

    private final class HeadsetDetectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // A state extra of 1 means plugged and 0 means unplugged; any other value, or no
                // extra at all, is ignored.
                if (intent.hasExtra("state")) {
                    int state = intent.getIntExtra("state", 0);
                    if (state == 1) {
                        onHeadSetOn(true);
                    } else if (state == 0) {
                        onHeadSetOn(false);
                    }
                }
            }
        }
    }

    public boolean isHeadsetOn() {
        AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Reads the live AudioManager state on each call instead of relying on the last broadcast.
        return mAudioManager.isWiredHeadsetOn();
    }

    /**
     * Left empty here; subclasses override it to end the call, and onReceiveRemote calls it.
     */
    protected void hangUp(){}

    protected void miniWindow(){
        // Only a successful move refreshes the float window and closes the screen; otherwise the
        // screen stays open.
        if(FloatWindowManager.getInstance().moveToFloatWindow(this)){
            SipApp.getInstance().updateFloatWindow();
            finish();
        }
    }

    protected void onHeadSetOn(boolean on) {

    }

    @Override
    public void onReceiveRemote(Remote remote) {
        if (remote == null) return;
        // Remote code 2009 ends the call only when SipApp reports that SIP login is no longer
        // possible.
        if(remote.getCode()==2009&&!SipApp.getInstance().canLoginSip()){
            hangUp();
        }
    }
}
