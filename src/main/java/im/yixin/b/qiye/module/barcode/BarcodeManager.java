package im.yixin.b.qiye.module.barcode;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.nimlib.sdk.team.model.Team;

import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.module.team.activity.TeamScanBarcodeEnterGroupActivity;
import im.yixin.b.qiye.module.webview.WebViewActivity;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.req.EnterGroupByQRReqInfo;
import im.yixin.b.qiye.network.http.res.EnterGroupByQRResInfo;
import im.yixin.b.qiye.network.http.trans.EnterGroupByQRTrans;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.remote.qiye.common.content.RemoteListener;

/**
 * What a scanned QR code leads to: a group's join code (a link with "tid", "uid" and "code", checked
 * by the server) opens the join screen, another web link opens in the app's browser, anything else is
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
            checkTeamCode(activity, text, teamId, uri.getQueryParameter("uid"));
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            WebViewActivity.start(activity, text);
        } else {
            ConfirmDialog.show(activity, text, null);
        }
    }

    /**
     * A group's join code: the server is asked (at the code's own link) whether it still opens the
     * group (2023); if so the join screen shows the group, else why not.
     */
    private void checkTeamCode(final Activity activity, String link, String teamId, final String uid) {
        EnterGroupByQRReqInfo req = new EnterGroupByQRReqInfo();
        req.setTeamId(teamId);
        req.setUid(uid);
        final EnterGroupByQRTrans trans = FNHttpClient.execute(new EnterGroupByQRTrans(req, link));
        new RemoteListener() {
            @Override
            public void onReceive(Remote remote) {
                if (remote.getData() != trans) {
                    return;
                }
                bind(false);
                EnterGroupByQRResInfo res = (EnterGroupByQRResInfo) trans.getResData();
                if ((trans.getResCode() == 200 || trans.getResCode() == 450) && res != null && res.getTeamId() != null) {
                    Team team = TeamDataCache.getInstance().getTeamById(res.getTeamId());
                    TeamScanBarcodeEnterGroupActivity.start(activity, res.getTeamId(), uid,
                            team != null ? team.getName() : res.getTeamId(), team != null ? team.getMemberCount() : 0);
                } else {
                    ToastUtil.show(activity, !TextUtils.isEmpty(trans.getResMsg()) ? trans.getResMsg()
                            : activity.getString(R.string.team_code_invalid));
                }
            }
        }.bind(true);
    }

    /**
     * Forgets the last scan (logout).
     */
    public synchronized void clear() {
        lastResult = null;
        lastTime = 0;
    }
}
