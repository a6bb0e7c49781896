/*
 * Shows the user's first bound email address and offers three actions: unbinding it, and two
 * buttons that build a c_2 request carrying that address and pass it to mApi. The address list is
 * read from AppConfig as a JSON array, and only element 0 is shown and kept in bindEmail.
 * Unbinding goes through a confirm dialog, a progress dialog and FNHttpClient.unBindEmail. The
 * reply arrives later in onReceiveRemote, which hides the dialog, shows the result hint and, on
 * success, refetches the bound address before closing. The write and view buttons first go through
 * canGotoEmail, which may show a download or update dialog instead.
 */
package im.yixin.b.qiye.module.work.email.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.master.lib.a.a_2;
import com.master.lib.a.b_2;
import com.master.lib.a.c_2;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.track.EventTracker;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.webview.WebViewActivity;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.HttpResHintUtils;
import im.yixin.b.qiye.network.http.trans.UnBindEmailTrans;
import im.yixin.qiye.R;

import java.util.List;

/**
 * 邮件详情页面
 */
public class EmailDetailActivity extends TActionBarActivity implements View.OnClickListener {

    private TextView tvEmail;
    /**
     * First entry of the parsed address list. It stays null when the list is null or empty, and is
     * then passed as-is to unbind and to both request builders.
     */
    private String bindEmail;

    /**
     * Set from b_2.a() in initDatas. onClick and canGotoEmail both call it, so they rely on
     * onCreate having run.
     */
    private a_2 mApi;

    public static void start(Context context) {
        Intent it = new Intent(context, EmailDetailActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_detail);
        // initViews must run before initDatas, because initDatas writes into tvEmail.
        initViews();
        initDatas();
    }

    private void initDatas() {
        String str = AppConfig.getBindEmails();
        List<String> mails = JSONArray.parseArray(str, String.class);
        // With a null or empty list, the text view keeps its layout default and bindEmail stays
        // null.
        if (mails != null && mails.size() > 0) {
            tvEmail.setText(mails.get(0));
            bindEmail = mails.get(0);
        }
        mApi = b_2.a();
    }

    private void initViews() {
        tvEmail = findView(R.id.tv_email);
        findViewById(R.id.btn_unbind).setOnClickListener(this);
        findViewById(R.id.btn_write).setOnClickListener(this);
        findViewById(R.id.btn_scan).setOnClickListener(this);
    }


    @Override
    public void onReceiveRemote(Remote r) {
        switch (r.getAction()) {
            case 2051:
                // 解绑邮箱请求返回
                DialogManager.dismissDialog();
                UnBindEmailTrans trans = (UnBindEmailTrans) r.getObject();
                HttpResHintUtils.showHint(this, trans);
                if (trans.isSuccess()) {
                    // Refetch the bound address after a successful unbind, then close. On failure
                    // the page stays open with the hint from showHint.
                    FNHttpClient.getBindEmail(AppContextHolder.getUserId());
                    finish();
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_unbind:
                showUnbindDialog();
                trackEvent(EventTracker.LaunchEvent.UNBINDMAIL, null);
                break;
            case R.id.btn_write:
                if (canGotoEmail()) {
                    // Same request shape as the btn_scan branch, differing only in the int given
                    // to req.a: 2 here, 3 there.
                    c_2 req = new c_2();
                    req.a(2);
                    req.a(bindEmail);
                    mApi.a(this, req);
                }
                // The event is tracked whether or not canGotoEmail let the request through.
                trackEvent(EventTracker.LaunchEvent.WRITEMAIL, null);
                break;
            case R.id.btn_scan:
                if (canGotoEmail()) {
                    c_2 req = new c_2();
                    req.a(3);
                    req.a(bindEmail);
                    mApi.a(this, req);
                }
                trackEvent(EventTracker.LaunchEvent.VIEWMAIL, null);
                break;
        }
    }


    private void showUnbindDialog() {
        // 解绑邮箱
        ConfirmDialog.createOkCancelDialog(this, "",
                getString(R.string.email_unbind_tip),
                getString(R.string.eamil_unbind), getString(R.string.cancel),
                true, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void doOkAction() {
                        // 解绑邮箱
                        DialogManager.showDialog(EmailDetailActivity.this, "");
                        // The reply to this call is handled in onReceiveRemote, which also closes
                        // the progress dialog opened just above.
                        FNHttpClient.unBindEmail(bindEmail);
                    }

                    @Override
                    public void doCancelAction() {

                    }
                }).show();
    }

    /**
     * 能否进入到收发快件（安装了邮箱大师，并且邮箱大师版本可用）
     *
     * @return true为可以，false为不可以
     */
    private boolean canGotoEmail() {
        // Only 0 returns true. 1 and 2 each show a dialog with their own texts, both leading to
        // the same page, and any other value returns false with no dialog.
        int result = mApi.a(this);
        switch (result) {
            case 0:
                // 已经安装了邮箱大师
                return true;
            case 1:
                // 未安装邮箱大师
                showUpdateEmailDialog(getString(R.string.email_goto_download_msg), getString(R.string.email_goto_download));
                break;
            case 2:
                // 已经安装邮箱大师但是版本过低
                showUpdateEmailDialog(getString(R.string.email_goto_update_msg), getString(R.string.email_goto_update));
                break;
            default:
                break;
        }

        return false;
    }

    private void showUpdateEmailDialog(String msg, String okBtn) {
        // 下载邮箱大师
        ConfirmDialog.createOkCancelDialog(this, "",
                msg,
                okBtn, getString(R.string.cancel),
                true, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void doOkAction() {
                        // Both the download and the update variant open the same address, which is
                        // kept as a constant in EmailTipActivity.
                        WebViewActivity.start(EmailDetailActivity.this, EmailTipActivity.DOWNOAD_URL);
                    }

                    @Override
                    public void doCancelAction() {

                    }
                }).show();
    }
}
