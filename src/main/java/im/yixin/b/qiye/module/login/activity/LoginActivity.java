/*
 * Builds an account-and-password form in code, sends the login request, and reacts only to the
 * answer of the request it sent. login records the account and its login mode in the shared
 * LoginState before sending. onReceiveRemote matches action 2004 to the pending transaction, then
 * either hands a success to LoginManager and LoginHelper or shows the server's hint.
 */
package im.yixin.b.qiye.module.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.module.login.auth.LoginHelper;
import im.yixin.b.qiye.module.login.auth.LoginManager;
import im.yixin.b.qiye.module.login.auth.LoginState;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.FNHttpResCodeUtil;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.network.http.res.LoginResInfo;
import im.yixin.b.qiye.network.http.trans.LoginTrans;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;

/**
 * Signing in with an account (e-mail, or mobile number as "code-number") and its password. The
 * account is the one given, else the one being validated, else the last saved one. mailPhone
 * titles the screen "log in with email or mobile number".
 */
public class LoginActivity extends TActionBarActivity {

    private static final String EXTRA_ACCOUNT = "extra_account";

    private static final String EXTRA_MAIL_PHONE = "extra_mail_phone";

    private EditText accountEdit;

    private EditText passwordEdit;

    /**
     * The request in flight; answers for any other transaction are ignored, and it is cleared once
     * its own answer is handled.
     */
    private HttpTrans pendingTrans;

    public static void start(Context context, String account, boolean mailPhone) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_MAIL_PHONE, mailPhone);
        // Android requires a new task when starting from a context that is not an Activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, String account) {
        start(context, account, false);
    }

    public static void startForMailPhone(Context context, String account) {
        start(context, account, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getBooleanExtra(EXTRA_MAIL_PHONE, false) ? R.string.login_by_mail_phone : R.string.login);

        // 16dp converted to pixels by screen density; for example, 48px at density 3.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        accountEdit = new EditText(this);
        accountEdit.setSingleLine(true);
        accountEdit.setHint(R.string.login_by_mail_phone);
        accountEdit.setText(initialAccount());
        root.addView(accountEdit);

        passwordEdit = new EditText(this);
        passwordEdit.setSingleLine(true);
        passwordEdit.setHint(R.string.login_password_hint);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(passwordEdit);

        Button loginButton = new Button(this);
        loginButton.setText(R.string.login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        root.addView(loginButton);
        setContentView(root);
    }

    /**
     * Tries the extra, then LoginState, then the saved config; an empty string counts as missing
     * and falls through to the next source.
     */
    private String initialAccount() {
        String account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        if (TextUtils.isEmpty(account)) {
            account = LoginState.getInstance().account;
        }
        if (TextUtils.isEmpty(account)) {
            account = AppConfig.getAccount();
        }
        return account;
    }

    private void login() {
        // The account is trimmed but the password is not, so spaces in a password are kept.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            // A missing account gets its own hint, and otherwise the password hint is shown.
            ToastUtil.show(this, TextUtils.isEmpty(account) ? R.string.login_error_no_account : R.string.login_error_pw_format);
            return;
        }
        showKeyboard(false);
        FNHttpsPolicy.setKey2("");
        LoginState.getInstance().account = account;
        // The session's login mode follows the account typed, not an earlier session's: a mobile
        // number signs in by its bound mobile (2), an e-mail account by none of those (-1).
        boolean mail = account.contains("@");
        LoginState.getInstance().thirdPartyType = mail ? -1 : 2;
        // Any account containing "@" is type 1, and every other account is type 2.
        LoginState.getInstance().accountType = mail ? 1 : 2;
        // The dialog is dismissed only when the matching answer arrives in onReceiveRemote.
        DialogManager.showDialog(this);
        pendingTrans = FNHttpClient.netLogin(account, password);
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        // Only action 2004 carrying a LoginTrans that is the same as the pending one gets through;
        // anything else leaves the dialog up.
        if (remote.getAction() != 2004 || !(remote.getData() instanceof LoginTrans)
                || !((LoginTrans) remote.getData()).same(pendingTrans)) {
            return;
        }
        DialogManager.dismissDialog();
        LoginTrans trans = (LoginTrans) remote.getData();
        // Cleared so a repeated delivery of the same answer is no longer matched.
        pendingTrans = null;
        if (trans.isSuccess()) {
            // On success, the result data is cast to LoginResInfo before LoginHelper continues
            // from this screen.
            LoginManager.getInstance().onLoginSuccess((LoginResInfo) trans.getResData());
            LoginHelper.startLogin(this);
        } else {
            // The server's code and message pick the hint, with the generic login-failed text as
            // fallback.
            ToastUtil.show(this, FNHttpResCodeUtil.getHint(trans.getAction(), trans.getResCode(), trans.getResMsg(),
                    getString(R.string.login_failed)));
        }
    }

    @Override
    protected boolean isCanAutoFinishAtLogin() {
        return false;
    }
}
