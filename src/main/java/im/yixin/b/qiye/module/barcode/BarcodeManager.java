package im.yixin.b.qiye.module.barcode;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.module.team.activity.TeamScanBarcodeEnterGroupActivity;
import im.yixin.b.qiye.module.webview.WebViewActivity;

/**
 * What a scanned QR code leads to: a group's join code (a link with "tid", and "uid", "tname",
 * "size") opens the join screen, another web link opens in the app's browser, anything else is
 * shown as text. The same code scanned again within two seconds is ignored.
 */
public class BarcodeManager {

    private static final BarcodeManager instance = new BarcodeManager();

    private String lastResult;

    private long lastTime;

    public static BarcodeManager getInstance() {
        return instance;
    }

    public synchronized void handleResult(Activity activity, String text) {
        long now = System.currentTimeMillis();
        if (TextUtils.isEmpty(text) || (text.equals(lastResult) && now - lastTime < 2000)) {
            return;
        }
        lastResult = text;
        lastTime = now;
        Uri uri = Uri.parse(text);
        String teamId = uri.isHierarchical() ? uri.getQueryParameter("tid") : null;
        if (!TextUtils.isEmpty(teamId)) {
            int size = 0;
            try {
                size = Integer.parseInt(uri.getQueryParameter("size"));
            } catch (NumberFormatException e) {
                // size unknown
            }
            TeamScanBarcodeEnterGroupActivity.start(activity, teamId, uri.getQueryParameter("uid"),
                    uri.getQueryParameter("tname"), size);
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            WebViewActivity.start(activity, text);
        } else {
            ConfirmDialog.show(activity, text, null);
        }
    }

    /**
     * Forgets the last scan (logout).
     */
    public synchronized void clear() {
        lastResult = null;
        lastTime = 0;
    }
}
