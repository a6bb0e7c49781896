/*
 * Lets a logged-in user replace their bound mobile number. The user picks a country, types a new
 * number, confirms and requests an SMS code, then submits the number and code. The two requests go
 * through FNHttpClient, and their replies arrive in onReceiveRemote under action 2070 (code sent)
 * or 2071 (mobile updated). A 60-second CountDownTimer built in setupPage starts only after a code
 * is sent, and it re-enables the get-code button when it ends. After a successful update the new
 * number is returned to the caller as the "phone" extra, and it is also saved as the login account
 * when the account type is 2.
 */
package im.yixin.b.qiye.module.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.widget.TipManager;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.DensityUtil;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.login.CountrysAndRegionsActivity;
import im.yixin.b.qiye.module.login.LoginAccountStore;
import im.yixin.b.qiye.module.login.auth.LoginHelper;
import im.yixin.b.qiye.module.login.auth.LoginState;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.FNHttpResCodeUtil;
import im.yixin.b.qiye.network.http.trans.SendSmsCodeLoginedTrans;
import im.yixin.b.qiye.network.http.trans.UpdateMobileTrans;
import im.yixin.qiye.R;

/**
 * Serves as the TextWatcher for the phone field and as the click listener for the change button,
 * the get-code button and the country name view.
 */
public class ModifyMobileActivity extends TActionBarActivity implements TextWatcher,View.OnClickListener {
    private TextView getCodeButton, countryNameView, countryCodeView, changeButton, titleView;
    private EditText codeInput, phoneInput;
    private CountDownTimer countDownTimer;
    /**
     * Set by loadContact from the local contact store for the current uid. It may be null, and
     * loadContact checks for that.
     */
    Contact contact;

    /**
     * With an Activity context, the result of a successful update comes back to that activity's
     * onActivityResult under requestCode. With any other context the screen starts without a
     * result path.
     */
    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, ModifyMobileActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate and setContentView, because Android rejects window
        // feature requests once content has been added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_mobile);
        // initViews must run before setupPage, because setupPage and loadContact use titleView,
        // countryNameView and changeButton.
        initToolbar();
        initViews();
        setupPage();
    }

    @Override
    protected void onStart() {
        super.onStart();

        getCodeButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        countryNameView.setOnClickListener(this);

        phoneInput.addTextChangedListener(this);
        // The code field's watcher only gates the change button. The phone watcher in
        // afterTextChanged below also gates the get-code button.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields must hold text. For example, code "1234" with an empty phone field
                // leaves the change button disabled.
                boolean enabled = codeInput.getText().length() > 0 && phoneInput.getText().length() > 0;
                setChangeEnabled(enabled);
            }
        });
    }

    private void initToolbar() {
        setDisplayHomeAsUpEnabled(false);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // The title is blanked because the custom toolbar_title TextView shows the screen's title
        // instead.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        TextView tv = (TextView) findViewById(R.id.toolbar_title);
        tv.setText(getString(R.string.update_mobile_enter_btn));
        ActionMenuView actionMenuView = (ActionMenuView) toolbar.findViewById(R.id.action_menu_view);
        getMenuInflater().inflate(R.menu.contacts_search_menu_left, actionMenuView.getMenu());
        MenuItem left = actionMenuView.getMenu().findItem(R.id.left_text_btn);
        // The left text item of the inflated menu acts as the back control and closes the screen
        // through onBackPressed.
        left.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        countryNameView = (TextView) findViewById(R.id.tv_country_name);
        // The sizes are converted from dp to pixels (8 by 14) for the arrow shown at the right of
        // the country name.
        int imageWidth = DensityUtil.dip2px(getContext(), 8);
        int imageHeight = DensityUtil.dip2px(getContext(), 14);
        Drawable rightDrawble = getContext().getResources().getDrawable(R.drawable.arrow_right);
        rightDrawble.setBounds(0, 0, imageWidth, imageHeight);
        countryNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawble, null);
        getCodeButton = (TextView) findViewById(R.id.tv_get_code);
        // The get-code button starts disabled and is enabled by afterTextChanged once the phone
        // field has text.
        setGetCodeEnabled(false);
        countryCodeView = (TextView) findViewById(R.id.tv_country_code);
        phoneInput = (EditText) findViewById(R.id.et_input_phone);
        codeInput = (EditText) findViewById(R.id.et_input_code);
        changeButton = (TextView) findViewById(R.id.change);
        titleView = (TextView) findViewById(org.pjsip.R.id.title);
    }

    public void sendSmsCode(boolean voice) {
        // substring(1) drops the leading "+" that onActivityResult puts on the country code text,
        // so "+86" becomes "86". The voice flag is sent as 1 or 0.
        FNHttpClient.sendSmsCodeLogined("", phoneInput.getText().toString(), countryCodeView.getText().toString().substring(1), voice ? 1 : 0, 2);
    }

    /**
     * 更改手机号
     */
    private void updateMobile() {
        // Shows a progress dialog that the 2071 branch of onReceiveRemote dismisses.
        DialogManager.showDialog(getContext());
        FNHttpClient.updateMobile(phoneInput.getText().toString(), codeInput.getText().toString(), countryCodeView.getText().toString().substring(1), 1);
    }

    private void setupPage() {
        loadContact();
        setChangeEnabled(false);
        // Shows the default country name, formatted with an empty country code until the user
        // picks a country.
        countryNameView.setText(LoginAccountStore.formatCountryName("", getString(R.string.auto_gen_stringid534)));
        // The timer runs for 60 seconds and ticks once per second. onTick shows the label followed
        // by the whole seconds left, so 45000 ms shows label + "45". Integer division truncates,
        // so 59999 ms shows "59".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int second = (int) (millisUntilFinished / 1000);
                getCodeButton.setText(getText(R.string.get_code) + String.valueOf(second));
            }

            @Override
            public void onFinish() {
                getCodeButton.setText(getText(R.string.get_code));
                setGetCodeEnabled(true);
            }
        };
    }

    @Override
    public void onReceiveRemote(Remote r) {
        switch (r.getAction()) {
            case 2071:
                DialogManager.dismissDialog();
                final UpdateMobileTrans trans = (UpdateMobileTrans) r.getData();
                // On success the number is built as bare country code, hyphen, number. For
                // example, "+86" and "13800000000" give "86-13800000000".
                if (trans.isSuccess()) {
                    TipManager.getInstance().showTip(AppContextHolder.getString(R.string.auto_gen_stringid201), this);
                    String phone = countryCodeView.getText().toString().substring(1) + "-" + phoneInput.getText().toString();
                    int aType = AppConfig.getAccountType();
                    LoginState.getInstance().accountType = aType;
                    // Only account type 2 overwrites the stored login account with the new number.
                    // Other types just record the type in LoginState.
                    if (aType == 2) {
                        savePhone(phone);
                    }
                    Intent data = new Intent();
                    // The caller receives the number after LoginHelper.normalizeAccount has
                    // processed it, not the raw hyphenated string.
                    data.putExtra("phone", LoginHelper.normalizeAccount(phone));
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    // On failure the hint is built from the result code and message, with a
                    // fallback string. The screen stays open so the user can retry.
                    ToastUtil.show(FNHttpResCodeUtil.getHint(2071, trans.getResCode(), trans.getResMsg(), AppContextHolder.getString(R.string.auto_gen_stringid202)));
                }
                break;
            case 2070:
                DialogManager.dismissDialog();
                final SendSmsCodeLoginedTrans trans2 = (SendSmsCodeLoginedTrans) r.getData();
                if (trans2.isSuccess()) {
                    // The get-code button stays disabled from doOkAction until the countdown's
                    // onFinish re-enables it.
                    countDownTimer.start();
                    ToastUtil.show(getString(R.string.bind_mobile_send_sms_code_ok));
                } else {
                    ToastUtil.show(FNHttpResCodeUtil.getHint(2070, trans2.getResCode(), trans2.getResMsg(), AppContextHolder.getString(R.string.auto_gen_stringid192)));
                    // When the send fails, no countdown runs, so the button is re-enabled here to
                    // allow an immediate retry.
                    setGetCodeEnabled(true);
                }
                break;
            default:
                break;
        }
    }


    /**
     * The new account is written to three places: the in-memory login state, the app context
     * holder and the persisted config.
     */
    private void savePhone(String mobile) {
        LoginState state = LoginState.getInstance();
        state.account = mobile;
        AppContextHolder.setAccount(mobile);
        AppConfig.saveAccount(mobile);
    }

    private void loadContact() {
        contact = ContactsDataCache.getInstance().getContactFromDB(AppContextHolder.getUid());
        String title = getString(R.string.modify_mobile_title_2);
        // When the contact has a bound mobile, the title gets that number formatted by
        // formatMobile. Otherwise the title shows the base text alone.
        if (contact != null && !TextUtils.isEmpty(contact.getBindMobile()))
            title += formatMobile(contact.getCountryCode(), contact.getBindMobile());
        else title += "";
        titleView.setText(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data under request code 222 changes the country. The "+" prefix
        // stored here is what the substring(1) calls elsewhere remove.
        if (requestCode == 222 && resultCode == RESULT_OK && data != null) {
            String countryCode = data.getStringExtra("countryCode");
            String countryName = data.getStringExtra("countryName");
            countryCodeView.setText("+" + countryCode);
            countryNameView.setText(LoginAccountStore.formatCountryName(countryCode, countryName));
        }
    }

    private String formatMobile(String countryCode, String mobile) {
        // Country code "86" shows the bare number, so "13800000000" stays as it is. Any other code
        // is prefixed, so ("1", "5551234") gives "+15551234".
        String result = "+" + countryCode + mobile;
        if ("86".equals(countryCode)) {
            result = mobile;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change) {
            updateMobile();
        } else if (v.getId() == R.id.tv_country_name) {
            CountrysAndRegionsActivity.start(getContext());
        } else if (v.getId() == R.id.tv_get_code) {
            // Taps are ignored while the button text is empty.
            if (TextUtils.isEmpty(getCodeButton.getText())) {
                return;
            }
            // Asks the user to confirm the formatted number before sending. OK disables the
            // button, shows a loading dialog and requests a text SMS, since voice is false. Cancel
            // does nothing.
            ConfirmDialog.show(getContext(), "",
                    AppContextHolder.formatString(R.string.auto_gen_stringid200, formatMobile(countryCodeView.getText().toString().substring(1), phoneInput.getText().toString())),
                    AppContextHolder.getString(R.string.ok), AppContextHolder.getString(R.string.cancel), true, new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void doOkAction() {
                    setGetCodeEnabled(false);
                    DialogManager.showDialog(getContext(), getString(R.string.more_loading));
                    sendSmsCode(false);
                }

                @Override
                public void doCancelAction() {

                }
            }).show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Here s is the phone field's text, so the get-code button follows whether a phone number
        // has been typed. The change button needs both fields filled, as in the code field's
        // watcher.
        setGetCodeEnabled(s.length() > 0);
        boolean enabled = codeInput.getText().length() > 0 && phoneInput.getText().length() > 0;
        setChangeEnabled(enabled);
    }

    private void setGetCodeEnabled(boolean isEnabled) {
        getCodeButton.setEnabled(isEnabled);
        // Enabled and disabled states are also shown by switching the text between a dark and a
        // grey colour.
        getCodeButton.setTextColor(isEnabled ? getResources().getColor(R.color.color_black_111111) : getResources().getColor(R.color.color_black_ff999999));
    }

    private void setChangeEnabled(boolean enabled) {
        changeButton.setEnabled(enabled);
        // The enabled change button gets the blue rounded background, and the disabled one gets
        // the grey one.
        changeButton.setBackgroundResource(enabled ? R.drawable.round_blue_bg2 : R.drawable.bg_corner_rect_gray_dddddd);
    }
}
