/*
 * Drives phone-number login: the user picks a country code and enters a number. The login button
 * then sends "code-number" for validation while a progress dialog is shown. The answer arrives in
 * onReceiveRemote, and handleValidUser routes to SMS-code verification, to LoginActivity, or to an
 * inline error depending on the returned flags. A connectivity receiver, registered in onCreate
 * and unregistered in onDestroy, toggles a no-network banner. Tapping the custom title switches to
 * mail/phone login, and any shown error disables the login button until the number is edited.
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
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.widget.materialedittext.MaterialEditText;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.login.CountrysAndRegionsActivity;
import im.yixin.b.qiye.module.login.LoginAccountStore;
import im.yixin.b.qiye.module.login.auth.LoginModeHelper;
import im.yixin.b.qiye.module.login.auth.LoginState;
import im.yixin.b.qiye.module.login.widget.ProtocolTextHelper;
import im.yixin.b.qiye.module.webview.WebViewUtil;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.FNHttpResCodeUtil;
import im.yixin.b.qiye.network.http.res.ValidUserResInfo;
import im.yixin.b.qiye.network.http.trans.ValidUserTrans;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.qiye.R;

/**
 * 国外用户手机登录页面
 */
public class ForeignPhoneLoginActivity extends TActionBarActivity {


    private TextView networkDisconnectText;//无网络提示

    private TextView protocolText;//主页用户协议提示文本

    private TextView nextButton;//登录按钮

    private TextView codeText;//手机国家区号

    private TextView countryText;//国家名

    private MaterialEditText mobileEdit;//手机号

    private TextView errorText;//错误提示

    private TextView bottomLeftText;//登录界面底部左侧提示文本


    /**
     * Kept as a field so onDestroy unregisters the same instance that onCreate registered.
     */
    private BroadcastReceiver networkReceiver;//网络状态监听

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foreign_phone_login);
        // Must run first, because the two following calls use the views it assigns.
        bindViews();
        initTitleAndActions();
        registerNetworkReceiver();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. A receiver still registered when the activity
        // is destroyed is reported by Android as leaked.
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    /**
     * 注册网络状态监听
     */
    private void registerNetworkReceiver() {
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Re-reads the active network on every connectivity broadcast. No active network,
                // or one that is not available, shows the banner.
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info == null || !info.isAvailable()) {
                    networkDisconnectText.setVisibility(View.VISIBLE);
                } else {
                    networkDisconnectText.setVisibility(View.GONE);
                }
            }
        };
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 绑定布局中的成员变量
     */
    private void bindViews() {
        networkDisconnectText = (TextView) findViewById(R.id.login_txt_network_disconnect);
        protocolText = (TextView) findViewById(R.id.login_txt_protocol);
        nextButton = (TextView) findViewById(R.id.login_btn_next);
        codeText = (TextView) findViewById(R.id.modify_mobile_txt_code);
        countryText = (TextView) findViewById(R.id.modify_mobile_txt_country);
        mobileEdit = (MaterialEditText) findViewById(R.id.modify_mobile_pf_ed_mobile_1);
        nextButton = (TextView) findViewById(R.id.login_btn_next);
        bottomLeftText = (TextView) findViewById(R.id.login_txt_bottom_left);
        errorText = (TextView) findViewById(R.id.login_txt_error_hint);
    }

    /**
     * 初始化标题栏和界面元素
     */
    private void initTitleAndActions() {

        // Hides the up arrow and replaces the default title with a tappable custom view.
        setDisplayHomeAsUpEnabled(false);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View customTitleView = View.inflate(this, R.layout.custom_title, null);
        TextView customTitle = (TextView) customTitleView;
        customTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the saved account, opens mail/phone login with a null account, then
                // finishes this screen with a fade instead of the default transition.
                AppConfig.saveAccount("");
                LoginActivity.startForMailPhone(getContext(), null);
                finish();
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }
        });
        customTitle.setText(R.string.login_by_mail_phone);
        getSupportActionBar().setCustomView(customTitleView, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        initProtocolText();
        initBottomLeftText();

        // 输入框控制
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(15)};
        // Limits input to 15 characters on a numeric keyboard, with the clear icon turned off.
        mobileEdit.setFilters(filters);
        mobileEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mobileEdit.setClearEnabled(false);

        // 选择国家和地区
        countryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides any stale error before leaving to pick a country.
                errorText.setVisibility(View.GONE);
                CountrysAndRegionsActivity.start(ForeignPhoneLoginActivity.this);
            }
        });

        // 输入监听
        mobileEdit.setTextChangeListener(new MaterialEditText.TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the inline error.
                errorText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the button exactly when the field is non-empty, which also re-enables it
                // after showError disabled it.
                nextButton.setEnabled(s.length() > 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void cleanContent() {

            }
        });

        // The extra has the form countryCode-phone. For example, "86-12345" gives code "86" and
        // phone "12345". With no dash the whole string is the phone and the code stays "", so the
        // code view shows only "+". Parts after a second dash are ignored.
        String account = getIntent().getStringExtra("extra_account");
        String phone = "";
        String countryCode = "";
        if (!TextUtils.isEmpty(account)) {
            String[] splitAccount = account.split("-");
            if (splitAccount.length == 1) {
                phone = splitAccount[0];
            } else {
                countryCode = splitAccount[0];
                phone = splitAccount[1];
            }
        }
        codeText.setText("+" + countryCode);
        // The country name label is derived from the prefilled code so the two match.
        LoginAccountStore.CountryInfo countryInfo = LoginAccountStore.findCountry(countryCode);
        String title = LoginAccountStore.formatCountryName(countryCode, countryInfo.name);
        countryText.setText(title);
        mobileEdit.setText(phone);
        Editable text = mobileEdit.getText();
        // Places the cursor after the prefilled number.
        Selection.setSelection(text, text.length());

        // 登录按钮
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until action 2002 arrives and onReceiveRemote dismisses it.
                DialogManager.showDialog(v.getContext());
                FNHttpClient.netValidUser(getAccountInput());
            }
        });
    }

    /**
     * 初始化左下角提示文本
     */
    private void initBottomLeftText() {
        // Keeps the layout's own text and makes its link open the no-account guide page.
        String messageText = bottomLeftText.getText().toString();
        ProtocolTextHelper protocolTextHelper = new ProtocolTextHelper(this, bottomLeftText);
        protocolTextHelper.setText(messageText, -1);
        protocolTextHelper.setOnLinkClickListener(new ProtocolTextHelper.OnLinkClickListener() {
            @Override
            public void onClick(View widget) {
                //跳转帮助界面
                WebViewUtil.startForNoAccountGuide(getContext());
            }
        });

    }

    /**
     * 保存选择国家请求结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 222 is handled. An OK result with data replaces the code and country
        // name and clears the number, since it belonged to the old code.
        if (requestCode == 222) {
            if (resultCode == RESULT_OK && data != null) {
                String countryCode = data.getStringExtra("countryCode");
                String name = data.getStringExtra("countryName");
                codeText.setText("+" + countryCode);
                countryText.setText(LoginAccountStore.formatCountryName(countryCode, name));
                mobileEdit.setText("");
            }
        }
    }

    /**
     * 获取输入的手机号
     */
    private String getAccountInput() {
        // Drops the leading "+" that every code assignment in this class adds, then joins the
        // parts with "-". For example, "+86" and "12345" give "86-12345", the same form start()
        // documents. A bare "+" yields "-12345".
        return codeText.getText().subSequence(1, codeText.getText().length()).toString() + "-" + mobileEdit.getText().toString();
    }

    /**
     * 为登录页面添加用户协议
     */
    private void initProtocolText() {
        String messageText = protocolText.getText().toString();
        ProtocolTextHelper protocolTextHelper = new ProtocolTextHelper(getContext(), protocolText);
        // Keeps the layout's text and links it to the service protocol page.
        protocolTextHelper.setText(messageText, "", "", -1);
        protocolTextHelper.setOnLinkClickListener(new ProtocolTextHelper.OnLinkClickListener() {

            @Override
            public void onClick(View widget) {
                WebViewUtil.startForServerProtocol(getContext());
            }
        });
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        switch (remote.getAction()) {
            case 2002:
                // The dialog is dismissed before the success check, so it closes on both outcomes.
                // Failures go to showHttpError.
                DialogManager.dismissDialog();
                ValidUserTrans validUserTrans = (ValidUserTrans) remote.getObject();
                if (validUserTrans.isSuccess()) {
                    handleValidUser((ValidUserResInfo) validUserTrans.getResData());
                } else {
                    showHttpError(validUserTrans);
                }
                break;
            case 3033:
                // Action 3033 simply closes this screen.
                finish();
                break;
        }
    }

    /**
     * 校验用户返回结果提示处理
     *
     * @param userInfo 返回结果
     */
    private void handleValidUser(ValidUserResInfo userInfo) {
        // The default login mode and the validation info are applied before any check, so they
        // take effect even when an error is shown afterwards.
        LoginModeHelper.applyDefaultMode();

        LoginState.getInstance().applyValidUserInfo(userInfo);

        // Checks run in a fixed order: invalid name, then not a Kolibri user, then state. The
        // first failing check shows its error and stops.
        if (userInfo.getIsValid() == 0) {
            // IsValid - 用户名是否合法，0 - 非法， 1-合法
            showError(getString(R.string.login_error_email_format));
            return;
        }

        if (userInfo.getIsKolibri() == 0) {
            // IsKolibri - 是否是Kolibri用户，0 - 非， 1-是
            showError(getString(R.string.login_error_no_account));
            return;
        }

        // UserState 0无企业，1有企业，2用户删除
        if (userInfo.getState() == 0) {
            //ThirdParuty=1手机登陆，需要进行验证码确认
            if (userInfo.getThirdParty() == 1) {
                // For state 0, third-party 1 goes to SMS-code entry with mode 0, and 2 or 3 opens
                // LoginActivity. Any other value does nothing beyond the closed dialog.
                GetSmsAuthCodeActivity.start(this, new GetSmsAuthCodeActivity.ExtraData(userInfo.getAccount(), 0));
            } else if (userInfo.getThirdParty() == 2
                    || userInfo.getThirdParty() == 3) {
                LoginActivity.start(this, null);
            }

        } else if (userInfo.getState() == 1) {
            if (userInfo.getNeedActive() == 0) {
                // For state 1, needActive 0 opens LoginActivity with false. Any other value goes
                // to SMS-code entry with mode 2.
                LoginActivity.start(this, null, false);
            } else {
                GetSmsAuthCodeActivity.start(this, new GetSmsAuthCodeActivity.ExtraData(userInfo.getAccount(),
                        2));
            }
        } else if (userInfo.getState() == 2) {
            // State 2 shows the deleted-account error. States other than 0, 1 and 2 leave the
            // screen unchanged.
            showError(getString(R.string.login_error_deleted));
            return;
        }
    }

   /**
    * 错误提示，将登陆按钮置为不可用
    * @param error 提示文本
    */
    private void showError(String error) {
        // Hides the keyboard so the inline error is visible. Disabling the button blocks
        // resubmitting the same number until the field changes.
        showKeyboard(false);
        errorText.setText(error);
        errorText.setVisibility(View.VISIBLE);
        nextButton.setEnabled(false);
    }

    /**
     * 根据http协议交互结果提示相应的登陆错误提示
     */
    private void showHttpError(FNHttpsTrans trans) {
        // The hint is built from the transaction's action, result code and message, with a generic
        // string passed as the default.
        String errorText = FNHttpResCodeUtil.getHint(trans.getAction(), trans.getResCode(), trans.getResMsg(), AppContextHolder.getString(R.string.auto_gen_stringid191));
        showError(errorText);
    }

    /**
     * 跳转到手机号登陆页面
     * @param context 来源页面
     * @param account 手机号 [countryCode]-[phoneNumber]
     */
    public static void start(Context context, String account) {
        // account may be null; onCreate then leaves both the code and the number empty.
        Intent intent = new Intent(context, ForeignPhoneLoginActivity.class);
        intent.putExtra("extra_account", account);
        context.startActivity(intent);
    }
}
