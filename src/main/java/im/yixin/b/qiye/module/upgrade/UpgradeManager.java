/*
 * Checks the server for a newer app version, offers it in a dialog and hands the package to
 * DownloadManager. Both check kinds answer under action 2016. The login-time check is therefore
 * remembered in loginCheck, and the listener bound in the constructor only handles the answer to
 * that request. The user-started check returns its transaction, and the caller passes the answer
 * to processUpgrade. processUpgrade compares the server's versionCode with the installed one. When
 * the user accepts, download enqueues the package and stores the id that getDownloadId returns.
 */
package im.yixin.b.qiye.module.upgrade;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.common.ui.activity.ActivityStack;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.remote.qiye.common.content.RemoteListener;

/**
 * Asks the server whether a newer app version exists (signed in: GET_UPGRADE_INFO, at login:
 * CHECK_UPDATE_NOTLOGIN; both answer as action 2016), offers it, and downloads the package
 * (AppUpgrateReceiver opens it when the download is done).
 * The request is {"platform":"android","versionCode":n,"versionName":s}; the answer's result is
 * {"versionCode":n,"versionName":s,"url":s,"desc":s,"force":b}, a newer versionCode meaning an
 * upgrade.
 */
public class UpgradeManager {

    /**
     * Created eagerly, so the constructor binds the listener once, when the class loads.
     */
    private static final UpgradeManager instance = new UpgradeManager();

    /**
     * The pending login-time request, or null. Answers to other 2016 requests, such as
     * checkUpgrad's, fail the same() test and are ignored here.
     */
    private HttpTrans loginCheck;

    /**
     * -1 until the first download is enqueued. Each later download overwrites it.
     */
    private long downloadId = -1;

    private final RemoteListener loginCheckListener = new RemoteListener() {
        @Override
        public void onReceive(Remote remote) {
            if (remote.getAction() == 2016 && loginCheck != null
                    && ((HttpTrans) remote.getData()).same(loginCheck)) {
                // Cleared before processing so the answer is handled once. With no top activity
                // the answer is dropped and nothing is offered.
                loginCheck = null;
                Activity top = ActivityStack.getInstance().getTopActivity();
                if (top != null) {
                    processUpgrade(top, remote, true);
                }
            }
        }
    };

    private UpgradeManager() {
        loginCheckListener.bind(true);
    }

    public static UpgradeManager getInstance() {
        return instance;
    }

    /**
     * Sends the signed-in check and returns its transaction. The answer arrives as a 2016 remote
     * that the caller must pass to processUpgrade itself.
     */
    public HttpTrans checkUpgrad(Context context) {
        return FNHttpClient.execute(new FNHttpsJsonTrans(2016, FNHttpsPolicy.CMD.GET_UPGRADE_INFO,
                request(context), JSONObject.class));
    }

    public void checkUpgradInLogin() {
        loginCheck = FNHttpClient.execute(new FNHttpsJsonTrans(2016, FNHttpsPolicy.CMD.CHECK_UPDATE_NOTLOGIN,
                request(AppContextHolder.getContext()), JSONObject.class));
    }

    /**
     * Offers the newer version from a 2016 answer. auto: the check was not asked for by the
     * user, so "you have the latest version" is not said.
     */
    public void processUpgrade(final Context context, Remote remote, boolean auto) {
        HttpTrans trans = (HttpTrans) remote.getData();
        // Failed requests and answers that are not JSON objects are ignored silently, even for a
        // user-started check.
        if (trans == null || !trans.isSuccess() || !(trans.getResData() instanceof JSONObject)) {
            return;
        }
        final JSONObject info = (JSONObject) trans.getResData();
        final String url = info.getString("url");
        // A missing versionCode reads as 0 and counts as not newer. For example, with 120
        // installed, a server value of 120 shows "latest", while 121 with a url offers the
        // upgrade.
        if (info.getIntValue("versionCode") <= installedVersion(context) || TextUtils.isEmpty(url)) {
            if (!auto) {
                ConfirmDialog.show(context, context.getString(R.string.upgrade_latest), null);
            }
            return;
        }
        boolean force = info.getBooleanValue("force");
        // With force the cancel label is null and false is passed as the flag after it. Otherwise
        // a cancel button is shown.
        ConfirmDialog.create(context, context.getString(R.string.upgrade_new_version, info.getString("versionName")),
                info.getString("desc"), context.getString(R.string.email_goto_update),
                force ? null : context.getString(R.string.cancel), !force,
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void doOkAction() {
                        download(context, url, info.getString("versionName"));
                    }

                    @Override
                    public void doCancelAction() {
                    }
                }).show();
    }

    public long getDownloadId() {
        return downloadId;
    }

    private void download(Context context, String url, String versionName) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(context.getString(R.string.app_name) + " " + versionName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saves the package as upgrade.apk in the app's external Downloads folder.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "upgrade.apk");
        // enqueue returns the id that the completion receiver can compare with getDownloadId.
        downloadId = dm.enqueue(request);
    }

    private static JSONObject request(Context context) {
        // Without package info, versionName is sent as "" and versionCode as 0.
        PackageInfo info = packageInfo(context);
        return new JSONObject()
                .fluentPut("platform", "android")
                .fluentPut("versionCode", installedVersion(context))
                .fluentPut("versionName", info == null ? "" : info.versionName);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static int installedVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }
}
