/*
 * Lets the user enter a mobile number and checks it with the server before moving on to
 * registration or password login. Clicking the next button or the password-login text runs
 * onClick, which validates the input, sets accountMode and calls FNHttpClient.netValidUser with
 * the number from getPhoneWithCode. The answer arrives later in onReceiveRemote as remote type
 * 2002. That handler stores the result in LoginState and sends it to handleRegisterState or
 * handleLoginState, depending on the accountMode set by the last click. A connectivity receiver
 * shows or hides the offline banner while the screen exists, and remote type 3033 closes the
 * screen.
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
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import im.yixin.b.qiye.sip.helper.KeyboardUtils;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.util.PasswordValidator;
import im.yixin.b.qiye.common.util.PermissionUtils;
import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.CheckPhoneFailDialog;
import im.yixin.b.qiye.common.ui.views.dialog.CommonTipDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.dialog.DualButtonDialog;
import im.yixin.b.qiye.common.ui.views.widget.materialedittext.MaterialEditText;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.login.LoginAccountStore;
import im.yixin.b.qiye.module.login.auth.LoginModeHelper;
import im.yixin.b.qiye.module.login.auth.LoginState;
import im.yixin.b.qiye.module.login.view.LoginViewManager;
import im.yixin.b.qiye.module.login.widget.ProtocolTextHelper;
import im.yixin.b.qiye.module.webview.WebViewUtil;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.FNHttpResCodeUtil;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.network.http.res.ValidUserResInfo;
import im.yixin.b.qiye.network.http.trans.ValidUserTrans;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.qiye.R;

/**
 * 输入手机号登录
 */
public class PhoneLoginActivity extends TActionBarActivity implements View.OnClickListener {

    /**
     * Intent key for a prefilled account, in the form "number" or "prefix-number"; initViews reads
     * it.
     */
    private static final String EXTRA_ACCOUNT = "extra_account";
    private static final int REQUEST_PERMISSION_CODE = 500;

    private TextView networkDisconnectText;

    private TextView protocolText;

    private TextView bottomLeftText;

    private TextView btnNext;

    private BroadcastReceiver networkReceiver;
    private MaterialEditText mobileInput;
    private Button nextButton;
    private TextView pwdLoginText;
    /**
     * Picks how the next 2002 response is handled: 0 goes to handleRegisterState, anything else to
     * handleLoginState. onClick sets it just before each request, so a click on btnNext reuses the
     * last value, starting at 0.
     */
    private int accountMode = 0;

    /**
     * With a null intent it builds a plain one for this screen; a non-null intent is started as
     * given, whatever component it targets.
     */
    public static void start(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, PhoneLoginActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        bindViews();
        initViews();
        // Registered here and unregistered in onDestroy; the two calls must stay paired, or
        // unregisterReceiver throws or the receiver leaks.
        registerNetworkReceiver();
        requestStoragePermission();
        LoginViewManager.getInstance().register(this);
    }

    private void requestStoragePermission() {
        PermissionUtils.requestPermissions(
                this,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        PermissionUtils.handlePermissionResult(getContext(), requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    private void registerNetworkReceiver() {
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // A missing active network and one that is present but unavailable both count as
                // offline and show the banner.
                if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                    networkDisconnectText.setVisibility(View.VISIBLE);
                } else {
                    networkDisconnectText.setVisibility(View.GONE);
                }
            }
        };
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void bindViews() {
        networkDisconnectText = (TextView) findViewById(R.id.login_txt_network_disconnect);
        protocolText = (TextView) findViewById(R.id.login_txt_protocol);
        btnNext = (TextView) findViewById(R.id.login_btn_next);
        mobileInput = (MaterialEditText) findViewById(R.id.modify_mobile_pf_ed_mobile_1);
        btnNext = (TextView) findViewById(R.id.login_btn_next);
        bottomLeftText = (TextView) findViewById(R.id.login_txt_bottom_left);
        nextButton = findViewById(R.id.btn_next);
        pwdLoginText = findViewById(R.id.tv_pwd_login);
    }

    /**
     * Sets up the protocol and no-account links and limits the number field to 11 digits. It
     * prefills the field from the EXTRA_ACCOUNT extra and wires btnNext and the foreign-number
     * entry.
     */
    private void initViews() {
        setDisplayHomeAsUpEnabled(false);


        setupProtocolLink();
        setupNoAccountLink();

        InputFilter[] filters = {new InputFilter.LengthFilter(11)};
        mobileInput.setFilters(filters);
        mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        mobileInput.setFloatingLabel(false);
        mobileInput.setBackgroundResource(R.drawable.bg_corner_rect_gray_f7f7f7);
        mobileInput.addTextChangeListener(new MaterialEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void cleanContent() {
            }
        });


        String account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        //如果账号有区号，则分割账号，取出区号和手机号
        String code = TextUtils.isEmpty(account) ? "" : account.split("-").length == 1 ? "" : account.split("-")[0];
        //手机号
        String telephone = TextUtils.isEmpty(account) ? "" : account.split("-").length == 1 ? account.split("-")[0] : account.split("-")[1];

        LoginAccountStore.setLastAccount(account);
        if (!TextUtils.isEmpty(telephone)) {
            mobileInput.setText(telephone);
            mobileInput.refreshHint();
        }
        // Puts the cursor after any prefilled digits; with an empty field the selection is 0.
        Editable editable = mobileInput.getText();
        Selection.setSelection(editable, editable.length());

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path sends the request without the empty and format checks that onClick
                // runs.
                DialogManager.showDialog(v.getContext());
                FNHttpClient.netValidUser(getPhoneWithCode());
            }
        });

        mobileInput.requestFocus(); KeyboardUtils.openKeyboard(mobileInput);
        findViewById(R.id.login_txt_foreign).setOnClickListener(v -> {
            ForeignPhoneLoginActivity.start(this, null);
            // Finishes this screen so going back from the foreign-number screen does not return
            // here.
            finish();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both views go to the same onClick, which tells them apart by view id. Setting the
        // listeners again on each onStart just replaces them.
        nextButton.setOnClickListener(this::onClick);
        pwdLoginText.setOnClickListener(this::onClick);
    }

    /**
     * Does nothing unless the audio-bind flag is set. The dialog cannot be cancelled, so the user
     * must pick a button. The positive button clears the flag so the next click gets through. The
     * negative button leaves the flag set, so every later click shows this dialog again.
     */
    private void showRestrictedDialog() {
        if (AppConfig.isAudioBindPending()) {
            // Showing a dialog on a finishing activity would fail, so it returns early.
            if (isFinishing()) {
                return;
            }

            final DualButtonDialog dialog = new DualButtonDialog(getContext());
            dialog
                    .setMessage(AppContextHolder.getString(R.string.auto_gen_stringid194))
                    .setPositiveText(AppContextHolder.getString(R.string.bind_mobile_dialog_audio_ok))
                    .setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppConfig.setAudioBindPending(false);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeText(AppContextHolder.getString(R.string.auto_gen_stringid195))
                    .setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false);
            dialog.show();
        }
    }


    private void setupNoAccountLink() {
        String left = bottomLeftText.getText().toString();
        ProtocolTextHelper helper = new ProtocolTextHelper(this, bottomLeftText);
        helper.setText(left, -1);
        helper.setOnLinkClickListener(new ProtocolTextHelper.OnLinkClickListener() {
            @Override
            public void onClick(View view) {
                WebViewUtil.startForNoAccountGuide(getContext());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 222) {
            if (resultCode == RESULT_OK && data != null) {
                data.getStringExtra("countryCode");
                data.getStringExtra("countryName");
                mobileInput.setText("");
            }
        }
    }

    /**
     * The typed digits always get a fixed "86-" prefix; for example "13800000000" becomes
     * "86-13800000000". This is the string sent to netValidUser.
     */
    private String getPhoneWithCode() {
        return 86 + "-" + mobileInput.getText().toString();
    }

    private void setupProtocolLink() {
        String left = protocolText.getText().toString();
        ProtocolTextHelper helper = new ProtocolTextHelper(getContext(), protocolText);
        helper.setText(left, "", "", -1);
        helper.setOnLinkClickListener(new ProtocolTextHelper.OnLinkClickListener() {
            @Override
            public void onClick(View view) {
                WebViewUtil.startForServerProtocol(getContext());
            }
        });
    }

    /**
     * Only type 2002 carries a ValidUserTrans, and only that case may cast it. The loading dialog
     * shown before the request is dismissed first, whatever the outcome.
     */
    @Override
    public void onReceiveRemote(Remote remote) {
        switch (remote.getType()) {
            case 2002:
                DialogManager.dismissDialog();
                ValidUserTrans res = (ValidUserTrans) remote.getTrans();
                if (res.isSuccess()) {
                    ValidUserResInfo info = (ValidUserResInfo) res.getResData();
                    // LoginState gets the response before the branch, because the next screens
                    // read it; for example, PasswordActivity is started with LoginState's account.
                    LoginModeHelper.applyDefaultMode();
                    LoginState.getInstance().applyValidUserInfo(info);
                    if (this.accountMode == 0) {
                        handleRegisterState(info);
                    } else { //1
                        handleLoginState(info);
                    }
                } else {
                    // The server message is compared with the local account_not_exist text. A 405
                    // with any other message falls through to the generic error path.
                    if (res.getResCode() == 405 && TextUtils.equals(getString(R.string.account_not_exist), res.getResMsg())) {
                        showCheckPhoneFailDialog();
                        return;
                    }
                    handleHttpError(res);
                }
                break;
            case 3033:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 是否为登陆流程
     */
    private void handleLoginState(ValidUserResInfo info) {
        // The checks run in order and the first match wins: invalid number, then the isKolibri
        // flag, then account state. With state 1 and needActive not 0, or a state other than 0 to
        // 2, nothing happens and the user stays on this screen.
        if (info.getIsValid() == 0) {
            showError(getString(R.string.login_error_email_format));
        } else if (info.getIsKolibri() == 0) {
            showCheckPhoneFailDialog();
        } else if (info.getState() == 0) {
            showNotActiveDialog(info);
        } else if (info.getState() == 1) {
            if (info.getNeedActive() == 0) {
                PasswordActivity.start(this, LoginState.getInstance().account, 0);
            }
        } else if (info.getState() == 2) {
            showError(getString(R.string.login_error_deleted));
        }
    }

    /**
     * 是否为注册流程
     */
    private void handleRegisterState(ValidUserResInfo info) {
        if (info.getIsValid() == 0) {
            showError(getString(R.string.login_error_email_format));
        } else if (info.getIsKolibri() == 0) {
            showCheckPhoneFailDialog();
        } else if (info.getState() == 0) {
            // A state-0 account moves on only when thirdParty is 1, to the SMS screen with mode 0.
            // State 1 with needActive 0 opens the same screen with mode 4.
            if (info.getThirdParty() == 1) {
                GetSmsAuthCodeActivity.start(this, new GetSmsAuthCodeActivity.ExtraData(info.getAccount(), 0));
            }
        } else if (info.getState() == 1) {
            if (info.getNeedActive() == 0) {
                GetSmsAuthCodeActivity.start(this, new GetSmsAuthCodeActivity.ExtraData(info.getAccount(), 4));
            }
        } else if (info.getState() == 2) {
            showError(getString(R.string.login_error_deleted));
        }
    }

    /**
     * OK opens the SMS code screen in mode 0 for the account in this response; info is captured by
     * the listener.
     */
    private void showNotActiveDialog(ValidUserResInfo info) {
        CommonTipDialog commonTipDlg = new CommonTipDialog();
        commonTipDlg.showWithMessage(PhoneLoginActivity.this, getString(R.string.phone_not_active));
        commonTipDlg.setOkListener(new CommonTipDialog.OnOkActionListener() {
            @Override
            public void doOkAction(DialogFragment dialog) {
                GetSmsAuthCodeActivity.start(PhoneLoginActivity.this, new GetSmsAuthCodeActivity.ExtraData(info.getAccount(), 0));
            }
        });
    }

    private void showCheckPhoneFailDialog() {
        CheckPhoneFailDialog failDialog = new CheckPhoneFailDialog();
        failDialog.showFailDialog(this);
    }

    /**
     * Besides logging and showing a toast, it disables btnNext.
     */
    private void showError(String errorMsg) {
        btnNext.setEnabled(false);
        Logger.e("-->>", errorMsg);
        ToastUtil.show(errorMsg);
    }

    private void handleHttpError(FNHttpsTrans argv) {
        int code = argv.getResCode();
        // A 403 first shows the raw server message, then showError shows the mapped hint as a
        // second toast.
        if (code == 403) {
            ToastUtil.show(argv.getResMsg());
        }
        String defaultValue = AppContextHolder.getString(R.string.auto_gen_stringid191);
        // The hint is looked up by action and code, with the server message and a default text as
        // fallbacks.
        String errorMsg = FNHttpResCodeUtil.getHint(argv.getAction(), code, argv.getResMsg(), defaultValue);
        showError(errorMsg);
    }


    @Override
    public void onClick(View view) {
        FNHttpsPolicy.setKey2("");

        // The checks run in order: pending audio bind, empty input, format. Each failure returns
        // before the loading dialog appears, so nothing is left to dismiss.
        if (AppConfig.isAudioBindPending()) {
            showRestrictedDialog();
            return;
        }




        String mobileNumber = mobileInput.getText().toString();
        if (TextUtils.isEmpty(mobileNumber)) {
            ToastUtil.show(getString(R.string.enter_phone_number));
            return;
        }

        if (false == isValidPhone(mobileNumber)) {
            ToastUtil.show(getString(R.string.enter_legal_phone_number));
            return;
        }


        // The dialog stays up until onReceiveRemote dismisses it when type 2002 arrives.
        DialogManager.showDialog(view.getContext());
        switch (view.getId()) {
            case R.id.btn_next:
                accountMode = 0;
                FNHttpClient.netValidUser(getPhoneWithCode());
                break;
            case R.id.tv_pwd_login:
                accountMode = 1;
                FNHttpClient.netValidUser(getPhoneWithCode());
                break;
        }
    }

    /**
     * Public; onClick sends the request only when this returns true.
     */
    public boolean isValidPhone(String phone) {
        // 验证手机号
        return PasswordValidator.isValid(phone);
    }
}
