/*
 * Guide page that either starts binding an email account or sends the user to a download page,
 * chosen in switchState from the launch flag and the value of mApi.a(this). In bind mode, onBind
 * builds a c_2 request with the current user's contact email and passes it to mApi. An account
 * name received in onActivityResult with request code 1001 and result code 200 is stored in email
 * and sent with FNHttpClient.bindEmail. The server reply reaches onReceiveRemote, which on success
 * posts email through notifyUI, refetches the bound address and closes the page. mApi is set
 * before initViews and switchState, since both the click handler and switchState call it.
 */
package im.yixin.b.qiye.module.work.email.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.lib.a.a_2;
import com.master.lib.a.b_2;
import com.master.lib.a.c_2;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.track.EventTracker;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.webview.WebViewActivity;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.HttpResHintUtils;
import im.yixin.b.qiye.network.http.trans.BindEmailTrans;
import im.yixin.qiye.R;

/**
 * 绑定/下载邮箱 引导页面
 */
public class EmailTipActivity extends TActionBarActivity {

    private static final String EXTRA_IS_BIND = "EXTRA_IS_BIND";
    private TextView tvTip, tvBtn;
    private ImageView ivTip;
    private String email;
    private a_2 mApi;
    private boolean isBindState;    // true 代表是绑定状态，false代表是下载状态
    private boolean isBind;     // 启动时传入的绑定标志

    public static void start(Context context, boolean isBind) {
        Intent it = new Intent(context, EmailTipActivity.class);
        it.putExtra(EXTRA_IS_BIND, isBind);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_tip);
        mApi = b_2.a();
        initViews();
        // The flag is read before switchState, which combines it with the check result. A missing
        // extra counts as false, which gives the download state.
        isBind = getIntent().getBooleanExtra(EXTRA_IS_BIND, false);
        switchState();
    }

    private static final String MAIL_PACKAGE_NAME = "com.netease.mail";
    private void initViews() {
        tvTip = findView(R.id.tv_tip);
        tvBtn = findView(R.id.tv_btn);
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isBindState picks between binding and opening the download page, and only
                // switchState recomputes it.
                if(isBindState) {
                    onBind();
                    trackEvent(EventTracker.LaunchEvent.BINDMAIL_MM,null);
                }else {
                    WebViewActivity.start(EmailTipActivity.this, DOWNOAD_URL);
                    trackEvent(EventTracker.LaunchEvent.DOWNLOADMM,null);
                }
            }
        });
        ivTip = findView(R.id.iv_tip);
    }

    public static final String DOWNOAD_URL = "http://mail.163.com/dashi/dlpro.html?from=mail14";

    private void onBind() {
        int result = mApi.a(this);
        switch (result) {
            case 0:
                // 已经安装了邮箱大师
                c_2 req = new c_2();
                req.a(1);
                Contact contact = ContactsDataCache.getInstance().getContact(AppContextHolder.getUserId());
                // Without a cached contact for the user, no request is sent and the tap has no
                // visible effect.
                if (contact != null) {
                    req.a(contact.getEmail());
                    mApi.a(this, req);
                }
                break;
            case 1:
                // 未安装邮箱大师
                ToastUtil.showToast(this, AppContextHolder.getString(R.string.auto_gen_stringid868));
                // Re-running switchState flips the page to the download state, since a result of 1
                // makes isBindState false.
                switchState();
                break;
            case 2:
                // Value 2 keeps the bind state and only offers the update page. Any other value
                // does nothing.
                showUpdateEmailDialog();
                break;
        }
    }

    private void showUpdateEmailDialog() {
        // 下载邮箱大师
        ConfirmDialog.createOkCancelDialog(this, "",
                getString(R.string.email_version_code_tip),
                getString(R.string.email_goto_update), getString(R.string.cancel),
                true, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void doOkAction() {
                        WebViewActivity.start(EmailTipActivity.this, DOWNOAD_URL);
                    }

                    @Override
                    public void doCancelAction() {

                    }
                }).show();
    }

    @Override
    public void onReceiveRemote(Remote r) {
        switch (r.getAction()) {
            case 2050:
                // 绑定邮箱请求返回
                DialogManager.dismissDialog();
                BindEmailTrans trans = (BindEmailTrans) r.getObject();
                HttpResHintUtils.showHint(this, trans);
                if (trans.isSuccess()) {
                    // email holds the account stored in onActivityResult and is passed with the
                    // two codes to notifyUI before the page finishes.
                    notifyUI(3000, 3009, email);
                    FNHttpClient.getBindEmail(AppContextHolder.getUserId());
                    finish();
                }
                break;
        }
    }

    private void switchState() {
        int result = mApi.a(this);
        // Example: launched with isBind true and a check result of 2, the page is in bind state. A
        // result of 1, or isBind false, gives the download state.
        isBindState = isBind && (result != 1);  // result:0 安装邮箱大师，并且支持；1 未安装；2安装了邮箱大师不支持
        tvBtn.setText(isBindState ?
                R.string.email_bind_btn_text :
                R.string.email_down);
        tvTip.setText(isBindState ?
                R.string.email_update_tip :
                R.string.email_down_tip);
        ivTip.setImageResource(isBindState ?
                R.drawable.email_bind_tip :
                R.drawable.email_download_tip);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code is ignored after the super call.
        if (requestCode == 1001
                && resultCode == 200) {
            email = data
                    .getStringExtra("request_bundle_data_account");
            // The progress dialog is closed in onReceiveRemote when the bind reply arrives.
            DialogManager.showDialog(this, "");
            FNHttpClient.bindEmail(email);
        }
    }
}
