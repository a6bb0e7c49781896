/*
 * Collects a display name and a password, plus agreement to the protocol, to finish creating an
 * account. Both inputs and the protocol checkbox call updateSubmitState, which enables submit only
 * when all three conditions hold. Submit sends LoginState's account and password together with the
 * entered values, and shows a "show phone" choice only when the screen was started with fromPhone
 * true. The result arrives as remote type 2003 and is handled the same way as on the corporate
 * info screen, with an analytics event for success and one for failure. The back key is disabled,
 * so the user leaves only through those result paths.
 */
package im.yixin.b.qiye.module.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.login.auth.LoginHelper;
import im.yixin.b.qiye.module.login.auth.LoginManager;
import im.yixin.b.qiye.module.login.auth.LoginState;
import im.yixin.b.qiye.module.login.model.AuthUserModel;
import im.yixin.b.qiye.module.login.view.MyInput;
import im.yixin.b.qiye.module.login.widget.LinkSpan;
import im.yixin.b.qiye.module.webview.WebViewUtil;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.FNHttpResCodeUtil;
import im.yixin.b.qiye.network.http.res.CreateUserResInfo;
import im.yixin.b.qiye.network.http.trans.CreateUserTrans;
import im.yixin.qiye.R;

/**
 * 资料补齐
 */

public class SetUserInfoActivity extends TActionBarActivity {

    private static final String EXTRA_PHONE = "extra_phone";

    /**
     * fromPhone is stored in the intent and read back in setupListeners; it decides whether the
     * show-phone checkbox is visible and counted.
     */
    public static void start(Context context, boolean fromPhone) {
        Intent intent = new Intent(context, SetUserInfoActivity.class);
        intent.putExtra(EXTRA_PHONE, fromPhone);
        context.startActivity(intent);
    }


    private MyInput nameInput;

    private MyInput passwordInput;

    private CheckBox showPhoneCheck;

    private CheckBox protocolCheck;

    private Button submitButton;

    private boolean fromPhone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_userinfo);
        bindViews();
        setupListeners();
    }

    @Override
    public void onReceiveRemote(Remote r) {
        if (r.getType() == 2003) {
            DialogManager.dismissDialog();
            CreateUserTrans res = (CreateUserTrans) r.getTrans();
            if (res.isSuccess()) {
                //注册 信息
                CreateUserResInfo info = (CreateUserResInfo) res.getResData();
                LoginManager.getInstance().onUserCreated(info);
                LoginHelper.startLogin(this);
                // Success and failure each send one tracking event: complete after login starts,
                // error after either failure branch.
                trackEvent("Set password-complete", null);
            } else {
                if (res.getResCode() == 421) {
                    LoginHelper.backToLogin(this);
                } else {
                    String defaultText = AppContextHolder.getString(R.string.auto_gen_stringid206);
                    String tips = FNHttpResCodeUtil.getHint(2003, res.getResCode(), res.getResMsg(), defaultText);
                    ToastUtil.show(getContext(), tips);
                }
                trackEvent("Set password-error", null);
            }
        }
    }


    private void updateSubmitState() {
        boolean protocolAgreed = protocolCheck != null ? protocolCheck.isChecked() : false;
        if (submitButton != null && nameInput != null && passwordInput != null) {
            // Enabled only if the name and password are both non-empty and the protocol box is
            // checked. Example: name "Li", password "abc" and the box unchecked leave the button
            // disabled.
            submitButton.setEnabled(nameInput.getText().length() > 0 && passwordInput.getText().length() > 0 & protocolAgreed);
        }
    }

    private void setupListeners() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitState();
            }
        };
        nameInput.addTextWatcher(watcher);
        // Input is capped at 20 characters for the name and 16 for the password.
        nameInput.setMaxLength(20);

        passwordInput.addTextWatcher(watcher);
        passwordInput.setMaxLength(16);
        passwordInput.setInputType(1);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.showDialog(getContext(), getString(R.string.more_loading));
                // Both values are trimmed before sending; the enable check uses untrimmed length,
                // so spaces alone can still enable submit.
                String username = nameInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                // Sends 1 only when the screen came from the phone flow and the checkbox is
                // ticked; otherwise it sends 0, even if the box is checked.
                int isShowTeleNumber = fromPhone ? showPhoneCheck.isChecked() ? 1 : 0 : 0;
                FNHttpClient.netCreateUser(LoginState.getInstance().account, username, password, LoginState.getInstance().password, isShowTeleNumber);
            }
        });
        AuthUserModel authUserModel = LoginState.getInstance().user;
        String username = "";
        boolean nameCanEdit = true;
        if (authUserModel != null) {
            if (!TextUtils.isEmpty(authUserModel.getName())) {
                username = authUserModel.getName();
            }
            // The name field stays editable unless a user is present whose isEdit is not 1. When
            // locked, focus moves to the password field.
            if (authUserModel.getIsEdit() == 1) {
                nameCanEdit = true;
            } else {
                nameCanEdit = false;
            }
        }
        nameInput.setTextAndHint(username, AppContextHolder.getString(R.string.auto_gen_stringid205));
        nameInput.setInputEnabled(nameCanEdit);
        if (!nameCanEdit) {
            passwordInput.requestFocus();
        }
        // The listener above reads fromPhone only at click time, so setting it here still applies
        // to later clicks.
        fromPhone = getIntent().getBooleanExtra(EXTRA_PHONE, false);
        if (fromPhone) {
            showPhoneCheck.setChecked(true);
            showPhoneCheck.setVisibility(View.VISIBLE);
        } else {
            showPhoneCheck.setVisibility(View.GONE);
        }
        protocolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSubmitState();
            }
        });
        setupProtocolText();
    }

    private void bindViews() {
        nameInput = (MyInput) findViewById(R.id.name);
        passwordInput = (MyInput) findViewById(R.id.password);
        submitButton = (Button) findViewById(R.id.submit);
        showPhoneCheck = (CheckBox) findViewById(R.id.show_phone);
        protocolCheck = (CheckBox) findViewById(R.id.read_protocol);

    }

    private void setupProtocolText() {
        protocolCheck.setMovementMethod(LinkMovementMethod.getInstance());
        protocolCheck.setText(buildProtocolSpan());
    }

    /**
     * The link and color spans use fixed character offsets starting at 9 in the policy_tips
     * string. Any change to that string's wording must be matched by new offsets.
     */
    private SpannableString buildProtocolSpan() {
        String protocolString = getResources().getString(R.string.policy_tips);
        SpannableString spannableString = new SpannableString(protocolString);
        LinkSpan privacyPolicy = new LinkSpan() {
            @Override
            public void onClick(View widget) {
                WebViewUtil.startForServerProtocol(getContext());
            }
        };
        spannableString.setSpan(privacyPolicy, 9, 18, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_green)), 9, 19, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
