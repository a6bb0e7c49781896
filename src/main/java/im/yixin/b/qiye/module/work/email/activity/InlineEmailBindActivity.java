/*
 * Shows the current user's address from ContactsDataCache. On the bind button it sends
 * FNHttpClient.bindInlineEmail with that address behind a progress dialog. The reply arrives in
 * onReceiveRemote: on success with a response body that parses to true, it requests bind info and
 * authentication for the same address. It then either opens the inline mail list or returns
 * RESULT_OK to the caller, depending on how the page was launched. Failures show a toast chosen by
 * result code.
 */
package im.yixin.b.qiye.module.work.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import im.yixin.b.qiye.common.track.EventTracker;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.HttpResHintUtils;
import im.yixin.b.qiye.network.http.trans.InlineBindEmailTrans;
import im.yixin.qiye.R;

/**
 * 邮箱绑定页面
 */
public class InlineEmailBindActivity extends TActionBarActivity implements View.OnClickListener {
    private TextView mBindEmail;

    /**
     * True when launched through start, false through either startForResult. The reply handler
     * reads it to choose between opening the list and returning a result.
     */
    private static final String GOTO_EMAIL_LIST = "GOTO_EMAIL_LIST";

    public static void start (Context context) {
        Intent start = new Intent(context, InlineEmailBindActivity.class);
        start.putExtra(GOTO_EMAIL_LIST, true);
        context.startActivity(start);
    }

    public static void startForResult(Activity context, int requestCode) {
        Intent start = new Intent(context, InlineEmailBindActivity.class);
        start.putExtra(GOTO_EMAIL_LIST, false);
        context.startActivityForResult(start, requestCode);
    }

    public static void startForResult(Fragment context, int requestCode) {
        Intent start = new Intent(context.getContext(), InlineEmailBindActivity.class);
        start.putExtra(GOTO_EMAIL_LIST, false);
        context.startActivityForResult(start, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inline_email_bind);
        initViews();

        trackEvent(EventTracker.LaunchEvent.IntoBindMailWork, null);
    }


    private void initViews() {
        mBindEmail = findView(R.id.tv_email);
        mBindEmail.setText(ContactsDataCache.getInstance().getEmailByUserId(AppContextHolder.getUserId()));
        findView(R.id.btn_bind).setOnClickListener(this);
    }

    @Override
    public void onReceiveRemote(Remote r) {
        switch (r.getAction()) {
            case 2064:
                // 绑定内置邮箱请求返回
                DialogManager.dismissDialog();
                InlineBindEmailTrans trans = (InlineBindEmailTrans) r.getObject();
                HttpResHintUtils.showHint(this, trans);
                if (trans.isSuccess()) {
                    // getResData is cast to String and parsed, so any value other than a
                    // case-insensitive "true" counts as false. In that case the page stays open
                    // with only the hint shown.
                    Boolean resData = Boolean.valueOf(Boolean.parseBoolean((String) trans.getResData()));
                    if (resData) {
                        FNHttpClient.getInlineBindInfo(ContactsDataCache.getInstance().getEmailByUserId(AppContextHolder.getUserId()));
                        FNHttpClient.authInlineEmail(this,
                                ContactsDataCache.getInstance().getEmailByUserId(AppContextHolder.getUserId()));
                        // The default true applies only if the extra is missing, since all three
                        // starters set it.
                        if (getIntent().getBooleanExtra(GOTO_EMAIL_LIST, true)) {
                            InlineEmailListActivity.start(this);
                            finish();
                        } else {
                            // No other path in this page sets a result, so startForResult callers
                            // get RESULT_OK only here.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                } else {
                    showToast(trans.getResCode());
                }
                break;
        }
    }

    private void showToast(int resCode) {
        switch (resCode) {
            // 网络相关错误码
            case -106:
            case -107:
            case -101:
                ToastUtil.showToast(this, getString(R.string.net_broken2));
                break;
            default:
                ToastUtil.showToast(this, AppContextHolder.getString(R.string.auto_gen_stringid869));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // btn_bind is the only view registered with this listener, so the view id is not checked.
        FNHttpClient.bindInlineEmail(ContactsDataCache.getInstance().getEmailByUserId(AppContextHolder.getUserId()));
        DialogManager.showDialog(this, "");
    }
}
