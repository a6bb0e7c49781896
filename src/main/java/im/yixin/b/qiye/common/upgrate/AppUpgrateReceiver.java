/*
 * Installs the app upgrade once its download finishes. register hooks a receiver for the download
 * manager's completion broadcast to a screen and unhooks it when that screen is destroyed.
 * onReceive opens the system installer on the finished package, but only for the download id
 * UpgradeManager holds.
 */
package im.yixin.b.qiye.common.upgrate;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import im.yixin.b.qiye.module.upgrade.UpgradeManager;

/**
 * While the screen lives, opens the installer when the upgrade package UpgradeManager started
 * downloading has arrived.
 */
public class AppUpgrateReceiver extends BroadcastReceiver {

    public static void register(final AppCompatActivity activity) {
        final AppUpgrateReceiver receiver = new AppUpgrateReceiver();
        activity.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        activity.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                activity.unregisterReceiver(receiver);
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // -1 means the broadcast carried no id, and any other download finishing on the device is
        // ignored.
        if (id < 0 || id != UpgradeManager.getInstance().getDownloadId()) {
            return;
        }
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download manager gives null unless the file downloaded successfully, so a failed
        // download opens nothing.
        Uri apk = dm == null ? null : dm.getUriForDownloadedFile(id);
        if (apk != null) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(apk, "application/vnd.android.package-archive");
            // The installer needs the read grant to open the content URI, and NEW_TASK lets the
            // start work from a context that is not an activity.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        }
    }
}
