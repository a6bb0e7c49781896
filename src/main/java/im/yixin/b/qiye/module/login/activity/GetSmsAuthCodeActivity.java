/*
 * Shows a screen where the user enters a verification code sent to a phone number, and sends the
 * request for that code as soon as the screen opens. start() packs an ExtraData into the intent.
 * onCreate then parses its account into areaCode and phone, picks texts by type, binds listeners
 * and requests a code. The areaCode, phone and authType fields are shared by every request, so
 * applyAccountHints must run before resendCode and before any listener fires. Request results
 * arrive in onReceiveRemote as numbered actions, and each one is handed to a handler that moves to
 * another screen, or shows the error and clears the entered digits.
 */
package im.yixin.b.qiye.module.login.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.CommonTipDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.widget.TipManager;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.module.login.auth.LoginState;
import im.yixin.b.qiye.module.login.auth.LoginHelper;
import im.yixin.b.qiye.module.login.auth.LoginManager;
import im.yixin.b.qiye.module.login.view.MyInput;
import im.yixin.b.qiye.module.login.view.MySmsCodeInput;
import im.yixin.b.qiye.module.login.view.NumberCaptchaView;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.FNHttpResCodeUtil;
import im.yixin.b.qiye.network.http.req.CheckSmsCodeReqInfo;
import im.yixin.b.qiye.network.http.req.SendSmsCodeReqInfo;
import im.yixin.b.qiye.network.http.res.LoginResInfo;
import im.yixin.b.qiye.network.http.trans.BindAccountTrans;
import im.yixin.b.qiye.network.http.trans.CodeLoginTrans;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.qiye.R;
import im.yixin.b.qiye.sip.helper.KeyboardUtils;

import java.io.Serializable;

public class GetSmsAuthCodeActivity extends TActionBarActivity {

    // views
    private TextView networkHint;
    private TextView nextButton;
    private TextView titleText;
    private TextView hintText;
    private TextView resendButton;
    private MySmsCodeInput codeInput;
    private MyInput passwordInput;

    /**
     * Parsed from ExtraData.account in applyAccountHints; areaCode is empty when the account has
     * no dash.
     */
    private String areaCode, phone;
    /**
     * Copied from ExtraData.type and sent with every request. Value 2 turns on bind mode and value
     * 4 makes a filled code go to smsCodeLogin.
     */
    private int authType; // 验证类型
    /**
     * Kept in a field so onDestroy can unregister the same instance.
     */
    private BroadcastReceiver networkReceiver;

    /** 启动activity需要的数据 */
    public static class ExtraData implements Serializable {
        /**
         * Expected as "areaCode-phone" or a bare phone; applyAccountHints splits on the dash.
         */
        public String account; // 手机号 AreaCode-phone
        public int type;

        public ExtraData(String account, int type) {
            this.account = account;
            this.type = type;
        }
    }

    /**
     * An empty account is replaced by AppConfig.getDefaultAccount() on the caller's own ExtraData
     * object before it is serialized into the "extra_data" extra.
     */
    public static void start(Context context, ExtraData data) {
        final Intent intent = new Intent(context, GetSmsAuthCodeActivity.class);
        if (TextUtils.isEmpty(data.account)) {
            data.account = AppConfig.getDefaultAccount();
        }
        intent.putExtra("extra_data", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView, otherwise
        // Android rejects the request.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_sms_authcode);
        // findViews must come first because the next three calls use the view fields.
        findViews();
        bindListeners();
        applyAccountHints();
        registerNetworkReceiver();
        // Requests a text (non-voice) code at once; this depends on phone and areaCode having been
        // set by applyAccountHints just above.
        resendCode(false);

        initToolbar();
    }

    private void initToolbar() {
        // The default up arrow is hidden; back is handled instead by a menu action view that calls
        // onBackPressed, so the exit confirmation still appears.
        setDisplayHomeAsUpEnabled(false);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ActionMenuView actionMenuView = (ActionMenuView)toolbar.findViewById(R.id.action_menu_view);
        getMenuInflater().inflate(R.menu.toolbar_left_arrow, actionMenuView.getMenu());
        actionMenuView.getMenu().findItem(R.id.menu_back).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void registerNetworkReceiver() {
        // Shows the disconnected hint whenever a connectivity broadcast finds no active network,
        // or one that is not available.
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    networkHint.setVisibility(View.GONE);
                } else {
                    networkHint.setVisibility(View.VISIBLE);
                }
            }
        };
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void applyAccountHints() {
        ExtraData data = (ExtraData) getIntent().getSerializableExtra("extra_data");
        // "86-12345" gives areaCode "86" and phone "12345"; "12345" gives areaCode "" and phone
        // "12345"; "a-b-c" has three parts, so it also takes the else branch, giving areaCode ""
        // and phone "a".
        String[] split = data.account.split("-");
        if (split.length == 2) {
            areaCode = split[0];
            phone = split[1];
        } else {
            areaCode = "";
            phone = split[0];
        }
        authType = data.type;
        String formattedPhone = LoginHelper.formatPhone(areaCode, phone);

        // These texts are all default values
        String title = "";
        String hintStr = "";
        String retryHintText = "";
        String descTip = "";
        // Only type 0 sets this to true; codeInput.bindHint receives it.
        boolean supportSendVoice = false;

        // A type other than 0, 1, 2 or 4 leaves the title, hint and retry texts empty.
        switch (data.type) {
            case 0: {
                title = getString(R.string.enter_active_captcha);
                hintStr = getString(R.string.captcha_sent, formattedPhone);
                retryHintText = getString(R.string.hint_receive_active_code);
                descTip = AppContextHolder.getString(R.string.login_txt_fpw_action_title);
                supportSendVoice = true;
            }
            break;
            case 2: {
                title = getString(R.string.login_title_auth);
                hintStr = getString(R.string.login_authocode_hint,
                        getString(R.string.auth_code),
                        formattedPhone);
                retryHintText = getString(R.string.hint_receive_auth_code);
                descTip = getString(R.string.modify_account);
                // Only type 2 relabels the next button, which is the submit path in bind mode.
                nextButton.setText(AppContextHolder.getString(R.string.auto_gen_stringid193));
            }
            break;
            case 1: {
                title = getString(R.string.enter_captcha);
                hintStr = getString(R.string.captcha_sent, formattedPhone);
                retryHintText = getString(R.string.hint_receive_auth_code);
                descTip = AppContextHolder.getString(R.string.login_txt_fpw_action_title);
            }
            break;
            case 4: {
                title = getString(R.string.enter_captcha);
                hintStr = getString(R.string.captcha_sent, formattedPhone);
                // Type 4 passes a null retry hint to bindHint.
                retryHintText = null;
                descTip = AppContextHolder.getString(R.string.login_txt_fpw_action_title);
            }
            // Case 4 has no break, so it falls into this default, which only breaks.
            default:break;
        }

        titleText.setText(title);
        hintText.setText(hintStr);
        codeInput.bindHint(retryHintText, resendButton, supportSendVoice);

        // The retry hint is turned off when LoginHelper.isForeignCode reports that the area code
        // is foreign.
        final boolean useSMSRetry = !LoginHelper.isForeignCode(areaCode);
        codeInput.setRetryHintEnabled(useSMSRetry);
        // Stays disabled until one of the text watchers in bindListeners sees input.
        nextButton.setEnabled(false); // enable later...
        if (isBindMode()) {
            // The password limit is 20 characters when the third-party type is 2 and 30 otherwise.
            final int maxPasswordLength = LoginState.getInstance().thirdPartyType == 2 ? 20 : 30;
            passwordInput.setMaxLength(maxPasswordLength);
            passwordInput.setPasswordVisible(false);
            passwordInput.setVisibility(View.VISIBLE);
        } else {
            passwordInput.setVisibility(View.GONE);
        }

        // Puts focus on the first digit box and opens the keyboard so typing can start at once.
        codeInput.codeInput.editTexts[0].requestFocus(); KeyboardUtils.openKeyboard(codeInput.codeInput.editTexts[0]);
    }

    private boolean isBindMode() {
        return authType == 2;
    }

    private void bindListeners() {
        // Fires when every digit box is filled and submits without the next button. Type 4 sends
        // "areaCode-phone" to smsCodeLogin (answered as action 2180); every other type, bind mode
        // included, goes to checkSmsCode (action 2123).
        codeInput.setCaptchaListener(new NumberCaptchaView.CodeCompleteListener() {
            @Override
            public void onCodeFilled(String captcha) {
                DialogManager.showDialog(getContext());
                if (authType == 4) {
                    FNHttpClient.smsCodeLogin(areaCode + "-" + phone, String.valueOf(captcha));
                }else {
                    FNHttpClient.checkSmsCode(phone, areaCode, String.valueOf(captcha), authType);
                }
            }
        });

        // In bind mode next needs both a code and a password; otherwise any code text enables it.
        codeInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isBindMode()) {
                    nextButton.setEnabled(s.length() > 0
                            && passwordInput.getText().length() > 0);
                } else {
                    nextButton.setEnabled(s.length() > 0);
                }
            }
        });
        // Mirrors the code watcher so that whichever field changes last re-checks both in bind
        // mode.
        passwordInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isBindMode()) {
                    nextButton.setEnabled(s.length() > 0
                            && codeInput.getCode().length() > 0);
                } else {
                    nextButton.setEnabled(s.length() > 0);
                }
            }
        });

        // Clears the old error, asks for confirmation and, on OK, shows a loading dialog and
        // requests a voice code through resendCode(true).
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeInput.setErrorText("");
                final Context context = getContext();
                // Type 0 uses the active-code label and every other type uses the auth-code label;
                // the label fills both placeholders of the message.
                final String type = AppContextHolder.getString(((authType == 0 )? R.string.active_code : R.string.auth_code));
                ConfirmDialog.create(context, "", AppContextHolder.getFormattedString(R.string.auto_gen_stringid533, type, type),
                        context.getString(R.string.bind_mobile_dialog_audio_ok),
                        context.getString(R.string.bind_mobile_dialog_cancel),
                        true,
                        new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void doOkAction() {
                                DialogManager.showDialog(getContext(), getString(R.string.more_loading));
                                resendCode(true);
                            }

                            @Override
                            public void doCancelAction() {

                            }
                        }
                ).show();


            }
        });

        // Requests another text code; the loading dialog is dismissed when action 2070 arrives.
        codeInput.setGetCodeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.showDialog(getContext(), getString(R.string.more_loading));
                resendCode(false);
            }
        });

        // In bind mode this submits account, password and code together (action 2124); otherwise
        // it repeats the checkSmsCode call made on auto-fill.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBindMode()) {
                    FNHttpClient.bindAccount(areaCode + "-" + phone,
                            passwordInput.getText(), codeInput.getCode());
                } else {
                    FNHttpClient.checkSmsCode(phone, areaCode, codeInput.getCode(), authType);
                }
            }
        });
    }

    /** 重新发送验证码 */
    public void resendCode(boolean voice) {
        // The fourth argument is 1 for voice and 0 for text. The get-code control is disabled
        // until handleSendSmsCode either starts a countdown or enables it again.
        FNHttpClient.sendSmsCode("", phone, areaCode, voice ? 1 : 0, authType);
        setCountdownEnabled(false);
    }

    @Override
    public void onReceiveRemote(Remote result) {
        // Actions 2070 and 2123 dismiss the loading dialog before they are handled; for 2124 and
        // 2180 it is dismissed only on failure, inside showError. Actions 3033 and 3034 just close
        // this screen; 3034 is also the number that handleCheckSmsCode passes to notifyUI.
        switch (result.getAction()) {
            case 2070: {
                DialogManager.dismissDialog();
                handleSendSmsCode((FNHttpsTrans) result.getObject());
            }
            break;
            case 2124: {
                final BindAccountTrans trans = (BindAccountTrans) result.getObject();
                if (trans.isSuccess()) {
                    final LoginResInfo res = (LoginResInfo)trans.getResData();
                    LoginManager.getInstance().onLoginSuccess(res);
                    // On success the login result is recorded by LoginManager before
                    // LoginHelper.startLogin continues the login flow.
                    LoginHelper.startLogin((TActionBarActivity)getContext());
                } else {
                    showError(trans);
                }
            }
            break;
            case 2123: {
                DialogManager.dismissDialog();
                handleCheckSmsCode((FNHttpsTrans) result.getObject());
            }
            break;
            case 2180: {
                handleCodeLogin(result);
            }
            break;
            case 3033:
            case 3034:{
                finish();
            }
            break;
        }
    }

    /**
     * Same success path as bind; on failure the digit boxes are cleared so that a new code can be
     * typed and submitted again.
     */
    private void handleCodeLogin(Remote result) {
        final CodeLoginTrans trans = (CodeLoginTrans)result.getObject();
        if (trans.isSuccess()) {
            final LoginResInfo res = (LoginResInfo) trans.getResData();
            LoginManager.getInstance().onLoginSuccess(res);
            LoginHelper.startLogin(this);
        } else {
            clearCodeInput();
            showError(trans);
        }
    }
    //验证短信验证码结果
    public void handleCheckSmsCode(FNHttpsTrans trans) {
        if (trans.isSuccess()) {
            // The branch uses the type stored in the request, not authType, so it follows the
            // request that produced this response. Types other than 0 and 1 only save the code and
            // stay on this screen.
            int type = ((CheckSmsCodeReqInfo) trans.getReqData()).getType();
            // Saved before moving on so that the next screen can read the code from LoginState.
            saveCode(codeInput.getCode());
            switch (type) {
                case 0:
                    // A user who may set the name completes the profile (name and password) in one step.
                    if (LoginState.getInstance().user != null && LoginState.getInstance().user.getIsEdit() == 1) {
                        SetUserInfoActivity.start(this, true);
                        finish();
                    } else {
                        startPasswordActivity(1);
                    }
                    break;
                case 1:
                    notifyUI(3000, 3034, null);
                    startPasswordActivity(2);
                    break;
            }
        } else {
            // On failure a captcha-error toast appears, and showError then adds its own toast and
            // inline error.
            ToastUtil.show(getString(R.string.captcha_error));
            clearCodeInput();
            showError(trans);
        }
    }

    private void saveCode(String fromServer) {
        final LoginState state = LoginState.getInstance();
        // The entered code is stored in the shared LoginState password field, despite the
        // parameter name.
        state.password = fromServer;
    }

    private void startPasswordActivity(int type) {
        // Finishes so that back from the password screen does not return here.
        PasswordActivity.start(this, LoginState.getInstance().account, type);
        finish();
    }

    private void clearCodeInput() {
        // The null checks let this run even when the code view or its inner digit view is missing.
        if (codeInput != null && codeInput.codeInput != null) {
            codeInput.codeInput.clearCode();
        }
    }

    private void showError(FNHttpsTrans trans) {
        DialogManager.dismissDialog();
        // The hint is built from the action, the result code and the server message, with a
        // fallback string passed in.
        String msg = FNHttpResCodeUtil.getHint(trans.getAction(), trans.getResCode(), trans.getResMsg(), AppContextHolder.getString(R.string.auto_gen_stringid191));
        if (isBindMode()) {
            // In bind mode the error goes under the code input when the message contains the
            // auth-code label, and under the password input otherwise.
            if (msg.contains(AppContextHolder.getString(R.string.auth_code)))  {
                codeInput.setErrorText(msg);
            } else {
                passwordInput.setErrorText(msg);
            }
        } else {
            codeInput.setErrorText(msg);
        }
        // Result code 471 shows the fixed captcha-error toast instead of msg.
        if (trans.getResCode() == 471) {
            ToastUtil.show(getString(R.string.captcha_error));
        } else {
            ToastUtil.show(msg);
        }
    }

    public void handleSendSmsCode(FNHttpsTrans trans) {
        if (trans.isSuccess()) {
            // Type 0 uses the active-code confirmation text; every other type uses the bind-mobile
            // one.
            final int id = authType == 0 ? R.string.active_code_sended : R.string.bind_mobile_send_sms_code_ok;
            TipManager.getInstance().show(id, AppContextHolder.getCurrentUserName());

            String str = hintText.getText().toString();
            String temp = str.replaceFirst("","");
            hintText.setText(temp);

            final SendSmsCodeReqInfo reqData = (SendSmsCodeReqInfo) trans.getReqData();
            // Starts the countdown by posting to codeInput's handler, with what set to the
            // request's message type. arg1 is 30 for type 1 (voice, sent by resendCode(true)) and
            // 60 for text.
            Message msg = codeInput.getHandler().obtainMessage();
            msg.what = reqData.getMsgType();
            if (isSmsType(reqData.getMsgType())) {
                msg.arg1 = 30;
            } else {
                msg.arg1 = 60;
            }
            msg.sendToTarget();
        } else {
            String str = FNHttpResCodeUtil.getHint(2070,
                    trans.getResCode(), trans.getResMsg(), AppContextHolder.getString(R.string.auto_gen_stringid192));
            showError(trans);
            // Result code 406 still posts a what=0, arg1=60 message, the same as a successful text
            // request; any other failure enables the get-code control again.
            if (trans.getResCode() == 406) {
                Message msg = codeInput.getHandler().obtainMessage();
                msg.what = 0;
                msg.arg1 = 60;
                msg.sendToTarget();
            }else {
                setCountdownEnabled(true);
            }
        }
    }
    /**
     * false while a send request is pending; true after a failure so the user can ask again.
     */
    private void setCountdownEnabled(boolean enabled) {
        codeInput.setGetCodeEnabled(enabled);
    }

    private boolean isSmsType(int type) {
        return type == 1;
    }

    /**
     * Must run before bindListeners, applyAccountHints and any network callback, since these use
     * the view fields without null checks.
     */
    private void findViews() {
        networkHint = (TextView) findViewById(R.id.login_txt_network_disconnect);
        nextButton = (TextView) findViewById(R.id.login_btn_next);
        titleText = (TextView) findViewById(R.id.login_txt_title);
        hintText = (TextView) findViewById(R.id.login_txt_hint);
        resendButton = (TextView) findViewById(R.id.resend);

        codeInput = (MySmsCodeInput) findViewById(R.id.input_code_container);
        passwordInput = (MyInput) findViewById(R.id.input_password_container);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in registerNetworkReceiver, called from onCreate.
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The system back key and the toolbar back arrow both go through the confirmation dialog
        // instead of closing at once.
        showExitDialog();
    }

    private void showExitDialog() {
        final CommonTipDialog dialog = new CommonTipDialog();
        dialog.showWithMessage(this, getString(R.string.return_tip));
        dialog.setOkListener(new CommonTipDialog.OnOkActionListener() {
            @Override
            public void doOkAction(DialogFragment fragment) {
                // Skips finish when the activity is already finishing, for example after a 3033 or
                // 3034 action.
                if (!isFinishing()) {
                    finish();
                }
            }
        });
    }
}
