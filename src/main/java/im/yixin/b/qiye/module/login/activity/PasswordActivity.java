/*
 * Collects a password and runs one of three account flows, chosen by the integer extra set in
 * start: plain login (0), setting a first password (1) or resetting a forgotten one (2). The next
 * button starts an HTTP request through FNHttpClient. Each server reply comes back through
 * onReceiveRemote, keyed by action code, and a handler either starts the next request or reports
 * the error. For types 1 and 2 the password is checked locally, validated by the server, then used
 * to create the user (handing over to LoginHelper.startLogin) or to reset the password and log in.
 * Type 0 goes straight to the login request. A successful login is followed by a NIM SDK login,
 * and the LoginState singleton carries the account and the typed password (in its phone field)
 * between these steps.
 */
package im.yixin.b.qiye.module.login.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.util.NetworkUtil;
import im.yixin.b.qiye.common.util.PasswordValidator;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.widget.materialedittext.MaterialEditText;
import im.yixin.b.qiye.module.login.auth.LoginState;
import im.yixin.b.qiye.module.login.auth.LoginHelper;
import im.yixin.b.qiye.module.login.auth.LoginManager;
import im.yixin.b.qiye.module.upgrade.UpgradeManager;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.FNHttpResCodeUtil;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.network.http.res.CreateUserResInfo;
import im.yixin.b.qiye.network.http.res.LoginResInfo;
import im.yixin.b.qiye.network.http.trans.CreateUserTrans;
import im.yixin.b.qiye.network.http.trans.FindPWTrans;
import im.yixin.b.qiye.network.http.trans.LoginTrans;
import im.yixin.b.qiye.network.http.trans.ValidPWTrans;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;

public class PasswordActivity extends TActionBarActivity implements View.OnClickListener {

    /**
     * parseIntent reads set_pw_type back: 0 selects plain login, 1 setting a password, 2 resetting
     * a forgotten one.
     */
    public static void start(Context context, String account, int pwType){
        Intent intent = new Intent(context,PasswordActivity.class);
        intent.putExtra("account",account);
        intent.putExtra("set_pw_type", pwType);
        context.startActivity(intent);
    }
    /**
     * 密码类型
     */
    private int pwType;
    /**
     * The only input in every flow; its text is copied into LoginState's phone field before the
     * login, create-user and find-password requests read it from there.
     */
    private MaterialEditText passwordEdit;

    private TextView forgetPasswordView;

    /**
     * Shown or hidden by NetworkReceiver whenever the connectivity broadcast arrives.
     */
    private TextView networkHintView;
    private TextView titleView;

    private Button nextButton;


    private UpgradeManager upgradeManager;

    /**
     * 网络监听相关
     */
    private NetworkReceiver networkReceiver;
    private IntentFilter networkFilter;

    /**
     * Holds the NIM login while it is in flight; resetLoginState clears it when the NIM login
     * fails.
     */
    private AbortableFuture<LoginInfo> loginFuture;
    private TextView hintView;

    public boolean loginFinished = false;
    /**
     * Inline server error shown by showErrorHint; onPasswordTextChanged hides it again as soon as
     * the user edits the password.
     */
    private TextView errorHintView;
    /**
     * Keeps the transaction most recently started by a click, a validation reply or
     * loginWithPassword.
     */
    private HttpTrans pendingTrans;

    // ---------------------------------------- 生命周期 ----------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        // Must run before initViews, which picks texts and behaviour from pwType.
        parseIntent();
        initViews();
        // Registration here is paired with the unregister call in onDestroy, so the receiver lives
        // exactly as long as the activity.
        initNetworkMonitor();
        upgradeManager = UpgradeManager.getInstance();
        // toolbar
        setupToolbar();
    }

    /**
     * The back arrow is inflated into the toolbar's action menu and calls onBackPressed directly,
     * so tapping it does not go through onNavigateUpClicked and its checkJumpAuth step.
     */
    private void setupToolbar() {
// actionbar样式处理
        setDisplayHomeAsUpEnabled(false);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ActionMenuView actionMenuView = toolbar.findViewById(R.id.action_menu_view);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.toolbar_left_arrow, actionMenuView.getMenu());
        actionMenuView.getMenu().findItem(R.id.menu_back).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 检查升级
        upgradeManager.checkUpgradInLogin();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls, such as in checkJumpAuth, see the
        // newest extras; pwType is not parsed again.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        releaseNetworkMonitor();
        super.onDestroy();
    }

    // ---------------------------------------- 网络监听 ----------------------------------------
    private void initNetworkMonitor() {
        registerNetworkReceiver();
    }

    private void releaseNetworkMonitor() {
        unregisterNetworkReceiver();
    }

    // ---------------------------------------- views初始化 ----------------------------------------

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        // A missing extra yields -1, which closes the screen.
        pwType = intent.getIntExtra("set_pw_type",-1);
        if (pwType == -1){
            finish();
        }
    }

    private void initViews() {
        passwordEdit = findViewById(R.id.login_ed_account);
        forgetPasswordView = (TextView) findViewById(R.id.tv_forget_password);
        networkHintView = (TextView) findViewById(R.id.login_txt_network_disconnect);
        titleView = findViewById(R.id.login_txt_title);
        nextButton = findViewById(R.id.btn_next);
        LinearLayout pwResetLayout = findViewById(R.id.login_layout_2);
        errorHintView = findViewById(R.id.login_txt_error_hint);
        hintView = findViewById(R.id.login_txt_hint1);
        passwordEdit.setBackgroundResource(R.drawable.bg_corner_rect_gray_f7f7f7);
        passwordEdit.setInputType(129);
        // Types 1 and 2 differ only in their title; in both, the forgot-password view becomes a
        // disabled, blue label showing the password format rule. Only in the else branch is it an
        // active link.
        if (pwType == 1){
            // 设置密码流程
            titleView.setText(getString(R.string.active_set_passwrod));
            forgetPasswordView.setEnabled(false);
            forgetPasswordView.setText(getString(R.string.password_format_rule));
            forgetPasswordView.setTextColor(getResources().getColor(R.color.actionsheet_blue));
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(getString(R.string.find_password_subhead));
            nextButton.setText(getString(R.string.settings_modifypw_actionbtn_ok));
        }else if (pwType == 2){
            // 忘记密码流程
            titleView.setText(getString(R.string.login_txt_pw_title_1));
            forgetPasswordView.setEnabled(false);
            forgetPasswordView.setText(getString(R.string.password_format_rule));
            forgetPasswordView.setTextColor(getResources().getColor(R.color.actionsheet_blue));
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(getString(R.string.find_password_subhead));
            nextButton.setText(getString(R.string.settings_modifypw_actionbtn_ok));
        }else {
            forgetPasswordView.setEnabled(true);
            titleView.setText(getString(R.string.enter_password_hint));
            forgetPasswordView.setText(getResources().getString(R.string.login_txt_1_left_hint));
            forgetPasswordView.setTextColor(getResources().getColor(R.color.color_grey_77666666));
            nextButton.setText(getString(R.string.login));
        }
        // The button starts disabled and grey; afterTextChanged turns it on once there is text.
        nextButton.setEnabled(false);
        nextButton.setBackgroundResource(R.drawable.bg_corner_rect_gray_dddddd);
        passwordEdit.requestFocus(); im.yixin.b.qiye.sip.helper.KeyboardUtils.openKeyboard(passwordEdit);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Click and text listeners are attached here rather than in initViews.
        forgetPasswordView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        //监听输入内容
        passwordEdit.addTextChangeListener(new MaterialEditText.TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                onPasswordTextChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text enables the button, e.g. typing "a" turns it blue and
                // deleting it turns it grey again; strength rules are checked only on click.
                final boolean ok = editable.length() > 0;
                nextButton.setEnabled(ok);
                if (ok){
                    nextButton.setBackgroundResource(R.drawable.bg_corner_rect_blue_gradient);
                }else {
                    nextButton.setBackgroundResource(R.drawable.bg_corner_rect_gray_dddddd);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void cleanContent() {
            }
        });
    }


    // ---------------------------------------- 业务接口 ----------------------------------------

    @Override
    public void onNavigateUpClicked() {
        checkJumpAuth();
        super.onNavigateUpClicked();
    }

    @Override
    public void onReceiveRemote(Remote result) {
        int action = result.getAction();
        // Each action code matches the request that produced the reply, so the handler called here
        // is the next step of the flow that request belongs to.
        if (action == 2003) {
            // 创建用户（设置密码）
            handleCreateUserResult(result);
        } else if (action == 2007) {
            // 验证密码
            handleValidPwResult(result);
        } else if(action == 2008){
            // 找回密码
            handleFindPwResult(result);
        } else if (action == 2004){
            // 登录
            handleLoginResult(result);
        } else if (action == 3034 && pwType == 0){
            finish();
        }
    }

    private void handleCreateUserResult(Remote result) {
        // The progress dialog shown on click is dismissed here whatever the outcome.
        DialogManager.dismissDialog();
        CreateUserTrans trans = (CreateUserTrans) result.getData();
        if (trans.isSuccess()) {

            CreateUserResInfo res = (CreateUserResInfo) trans.getResData();
            // 创建完用户之后登陆
            LoginManager.getInstance().onUserCreated(res);
            LoginHelper.startLogin(this);
            //统计 set password complete
            trackEvent("Set password-complete", null);
        } else {
            int code = trans.getResCode();
            // 处理异常
            if (code == 421) {
                LoginHelper.backToLogin(PasswordActivity.this);
            } else {
                String errorMsg = FNHttpResCodeUtil.getHint(2003, trans.getResCode(),
                        trans.getResMsg(), AppContextHolder.getString(R.string.auto_gen_stringid206));
                ToastUtil.show(getContext(), errorMsg);
            }
            //统计 set password error
            trackEvent("Set password-error", null);
        }
    }

    private void handleLoginResult(Remote result) {
        DialogManager.dismissDialog();
        LoginTrans trans = (LoginTrans) result.getData();

        if (trans.isSuccess()) {
            LoginResInfo res = (LoginResInfo) trans.getResData();
            // LoginManager must record the HTTP login before loginToNim reads the account and
            // token from AppContextHolder.
            LoginManager.getInstance().onLoginSuccess(res);
            loginToNim();
            //统计 Password filling-log in
            trackEvent("Password filling-log in", null);
        } else {
            // The same tracking event is sent for failed and successful logins.
            handleHttpError(trans);
            //统计 Password filling-log in
            trackEvent("Password filling-log in", null);
        }
    }

    private void handleFindPwResult(Remote result) {
        FindPWTrans trans = (FindPWTrans) result.getData();
        if (trans.isSuccess()) {
            // Reset succeeded, so the same LoginState values are used to log in; the progress
            // dialog stays up until handleLoginResult or handleHttpError dismisses it.
            loginWithPassword();
        } else {
            handleHttpError(trans);
        }
    }


    private void handleValidPwResult(Remote result) {
        ValidPWTrans trans = (ValidPWTrans) result.getData();
        if (trans.isSuccess()) {
            // On success the typed password is stored in LoginState.phone first, because
            // netCreateUser and findPW take it from there. Their replies come back as actions 2003
            // and 2008.
            if (pwType == 1) {
                // 设置密码
                LoginState.getInstance().phone = passwordEdit.getText().toString();
                FNHttpClient.netCreateUser(LoginState.getInstance().account, LoginState.getInstance().userName, LoginState.getInstance().phone, LoginState.getInstance().password, 0);
            } else if (pwType == 2) {
                // 找回密码
                LoginState.getInstance().phone = passwordEdit.getText().toString();
                pendingTrans = FNHttpClient.findPW(LoginState.getInstance().account, LoginState.getInstance().password, LoginState.getInstance().phone);
            } else {
                // 普通登录
                loginWithPassword();
            }
        } else {
            // Failure ends the flow here, so the dialog is closed before the error is shown.
            DialogManager.dismissDialog();
            handleHttpError(trans);
        }
    }

    //登录
    private void loginWithPassword() {
        // Sends the account and the password held in LoginState.phone; the reply returns as action
        // 2004 and goes to handleLoginResult.
        pendingTrans = FNHttpClient.netLogin(LoginState.getInstance().account, LoginState.getInstance().phone);
    }


    private String getErrorHint(FNHttpsTrans trans) {
        // Uses the transaction's own action code, so the one helper serves the validation,
        // find-password and login replies.
        return FNHttpResCodeUtil.getHint(trans.getAction(), trans.getResCode(), trans.getResMsg());
    }

    // ---------------------------------------- 网络监听 ----------------------------------------

    /**
     * 网络状态变更监听器
     */
    class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null active network or one that is not available both count as disconnected and
            // show the warning.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isAvailable()) {
                setNetworkHintVisible(false);
            } else {
                setNetworkHintVisible(true);
            }
        }
    }

    /**
     * 监听网络状态广播
     */
    private void registerNetworkReceiver() {
        // The filter and receiver are kept in fields so unregisterNetworkReceiver can release the
        // same instance.
        networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkReceiver();
        registerReceiver(networkReceiver, networkFilter);
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }

    // ---------------------------------------- 点击事件 ----------------------------------------


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_password:
                //忘记密码
                if (pwType != 0) {
                    return;
                }
                GetSmsAuthCodeActivity.start(this, new GetSmsAuthCodeActivity.ExtraData(LoginState.getInstance().account, 1));
                break;
            case R.id.btn_next:
                // The network check comes first and returns before any dialog is shown.
                if (!NetworkUtil.checkNetwork(this, R.string.net_broken2)) {
                    return;
                }
                // The local strength rules apply only when a new password is chosen; plain login
                // sends whatever was typed.
                if (pwType != 0 && !isValidPassword(passwordEdit.getText().toString())){
                    return;
                }
                // Shown before the request; the result handlers or handleHttpError dismiss it.
                DialogManager.showDialog(this);
                if (pwType == 1) {
                    // 设置密码
                    FNHttpsPolicy.setKey2("");
                    // Both modes send the same validation request with "2"; handleValidPwResult
                    // later branches on pwType to decide between creating the user and resetting
                    // the password.
                    pendingTrans = FNHttpClient.validPW(LoginState.getInstance().account, passwordEdit.getText().toString(), "2");
                }else if (pwType == 2){
                    // 忘记密码
                    FNHttpsPolicy.setKey2("");
                    pendingTrans = FNHttpClient.validPW(LoginState.getInstance().account, passwordEdit.getText().toString(), "2");
                }else if (pwType == 0) {
                    // 普通登录
                    LoginState.getInstance().phone = passwordEdit.getText().toString();
                    loginWithPassword();
                }
                break;
        }
    }

    /** 验证密码 */
    private boolean isValidPassword(String password) {
        // Checks run in order and only the first failure is reported. For example "abc1234" (seven
        // characters) gets password_error_1, and an eight-character string is then tested for
        // illegal characters and then for being too simple.
        if (password == null || password.length() < 8) {
            // 密码长度不能小于8
            ToastUtil.show(getString(R.string.password_error_1));
            return false;
        }
        if (PasswordValidator.hasIllegalChars(password)) {
            ToastUtil.show(getString(R.string.password_error_2));
            return false;
        }
        if (PasswordValidator.isTooSimple(password)) {
            ToastUtil.show(getString(R.string.password_error_3));
            return false;
        }
        return true;
    }


    public void setNetworkHintVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hint takes no space when hidden.
        networkHintView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void loginToNim() {
        // Read after LoginManager.onLoginSuccess has run in handleLoginResult.
        String account = AppContextHolder.getAccount();
        String token = AppContextHolder.getToken();
        loginFuture = NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));

        loginFuture.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                Logger.e("-->>", "nim login 成功");
                // LoginHelper completes the flow from here; this callback does not dismiss the
                // progress dialog itself.
                LoginHelper.onLoginSuccess(PasswordActivity.this);
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                Logger.e("-->>", "nim login 异常 " + exception.getMessage());
                // Both the exception and the failure paths tell LoginManager the NIM login failed
                // and reset the local state; only onFailed also shows a toast.
                LoginManager.getInstance().onNimLoginFailed();
                resetLoginState();
            }

            @Override
            public void onFailed(int code) {
                Logger.e("-->>", "nim login failed code ==" + code);
                LoginManager.getInstance().onNimLoginFailed();
                resetLoginState();
                // 302 and 404 share the generic login-failed text, 408 and 415 have their own
                // messages, and any other code gets the NIM-specific text.
                switch (code) {
                    case 302:
                    case 404:
                        ToastUtil.show(PasswordActivity.this, getString(R.string.login_failed));
                        break;
                    case 408:
                        ToastUtil.show(PasswordActivity.this, getString(R.string.login_failed_408));
                        break;
                    case 415:
                        ToastUtil.show(PasswordActivity.this, getString(R.string.login_failed_415));
                        break;
                    default:
                        ToastUtil.show(PasswordActivity.this, getString(R.string.login_failed_nim));
                        break;
                }
            }
        });
    }

    private void resetLoginState() {
        // Clearing the future and closing the dialog lets the user press next again for a fresh
        // attempt.
        loginFuture = null;
        DialogManager.dismissDialog();
    }

    //-----------------------------按下返回键---------------------------------------

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private boolean checkJumpAuth() {
        Intent data = getIntent();
        // Reads the current intent, which onNewIntent may have replaced. The foreign-phone screen
        // opens only when jump_auth is true, the account type is 2 and LoginHelper treats the
        // account as foreign. onNavigateUpClicked ignores the returned value.
        boolean jumpAuth = data.getBooleanExtra("jump_auth", false);
        if (jumpAuth) {
            int accountType = LoginState.getInstance().accountType;
            String account = LoginState.getInstance().account;
            if (accountType == 2 && LoginHelper.isForeignAccount(account)) {
                ForeignPhoneLoginActivity.start(this, account);
            }
        }
        return false;
    }

    // ---------------------------------------- 错误提示 ----------------------------------------

    private void handleHttpError(FNHttpsTrans trans) {
        // Dismisses the dialog itself, so callers may call it without closing the dialog first.
        DialogManager.dismissDialog();
        final String hint = getErrorHint(trans);
        // An empty hint always gives the generic toast, even for codes 420 or 405, which are
        // checked only when a hint exists. Code 420 opens the deleted-account dialog, 405 toasts
        // the raw server message, and any other code shows the hint inline.
        if (TextUtils.isEmpty(hint)) {
            ToastUtil.show(this, AppContextHolder.getString(R.string.auto_gen_stringid191));
        } else {
            if (trans.getResCode() == 420) {
                showDeletedAccountDialog();
            } else if (trans.getResCode() == 405) {
                ToastUtil.show(trans.getResMsg());
            } else {
                showErrorHint(hint);
            }
        }
    }


    private void showDeletedAccountDialog() {
        String title = getString(R.string.login_txt_deleted_title);
        String message = getString(R.string.login_txt_deleted_msg);
        String ok = getString(R.string.login_txt_deleted_ok);
        String cancel = getString(R.string.login_txt_deleted_cancel);
        ConfirmDialog.create(this, title, message, ok, cancel, true, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void doOkAction() {
                // OK closes this screen; cancel only closes the dialog and leaves the user here.
                PasswordActivity.this.finish();
            }

            @Override
            public void doCancelAction() {
            }
        }).show();
    }

    private void showErrorHint(String errorHint) {
        errorHintView.setText(errorHint);
        errorHintView.setVisibility(View.VISIBLE);
    }

    private void onPasswordTextChanged() {
        // Any edit hides a server error left over from the previous attempt.
        errorHintView.setVisibility(View.GONE);
    }

    @Override
    protected boolean isCanAutoFinishAtLogin() {
        // Answers false to the base class's auto-finish query.
        return false;
    }
}
