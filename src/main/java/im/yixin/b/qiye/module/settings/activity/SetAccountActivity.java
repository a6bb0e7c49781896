/*
 * Shows the account settings page: the displayed account name, an entry for changing the password,
 * and a security-lock section run by SecurityLockHelper. Row clicks go through onNextClick, which
 * reacts only to the password row; that row opens either a web page or ModifyPWActivity, depending
 * on the configured login mode. Activity results are passed on to the security helper.
 */
package im.yixin.b.qiye.module.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.unlock.SecurityLockHelper;
import im.yixin.b.qiye.module.login.auth.LoginHelper;
import im.yixin.b.qiye.module.webview.WebViewUtil;
import im.yixin.qiye.R;

public class SetAccountActivity extends TActionBarActivity {

    /**
     * accountShowItem only displays the account, with its arrow hidden; updatePwItem opens the
     * password change.
     */
    SettingItem accountShowItem, updatePwItem;

    /**
     * Read from the "_auto" intent extra, defaulting to false, and passed to SecurityLockHelper.
     */
    private boolean autoFlag = false;
    private SecurityLockHelper securityHelper;

    /**
     * Sends no "_auto" extra, so autoFlag stays false when opened this way.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SetAccountActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_account);
        initViews();
    }

    private void initViews() {
        setTitle(R.string.settings_account);
        autoFlag = getIntent().getBooleanExtra("_auto", false);
        accountShowItem = new SettingItem(findView(R.id.item_account_show));
        accountShowItem.setTitleText(this, R.string.settings_account_show);
        // Hidden after construction because SettingItem shows the arrow by default; the row still
        // has a click listener, but onNextClick ignores its id.
        accountShowItem.arrowView.setVisibility(View.GONE);
        accountShowItem.descView.setText(LoginHelper.getDisplayAccount());

        updatePwItem = new SettingItem(findView(R.id.item_update_pw));
        updatePwItem.setTitleText(this, R.string.settings_update_pw);

        // The helper gets the security_setting view and autoFlag, and init must follow
        // construction before it is used.
        securityHelper = new SecurityLockHelper(this, findViewById(R.id.security_setting), autoFlag);
        securityHelper.init();
    }

    /**
     * SettingItem passes its rootView, so the id compared here is the row's layout id.
     */
    public synchronized void onNextClick(View v) {
        if (v.getId() == R.id.item_update_pw) {
            onUpdatePwClick();
        }
    }

    private void onUpdatePwClick() {
        // Login modes 2 and 3 change the password on a web page, and env type 2 selects the
        // environment-specific URL instead of the default one.
        if (AppConfig.getLoginMode() == 2 || AppConfig.getLoginMode() == 3) {
            String url;
            if (AppConfig.getEnvType() == 2) {
                url = AppConfig.getEnvChangePwUrl();
            } else {
                url = AppConfig.getChangePwUrl();
            }
            WebViewUtil.startChangePW(getContext(), url);

        } else {
            // Every other login mode uses the native two-step flow in ModifyPWActivity.
            ModifyPWActivity.start(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the security helper once initViews has created it.
        super.onActivityResult(requestCode, resultCode, data);
        // 密码锁
        if (securityHelper != null)
            securityHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This screen handles no remote messages.
     */
    @Override
    public void onReceiveRemote(Remote r) {

    }

    /**
     * 设置条目
     */
    public class SettingItem {
        /**
         * Passed to onNextClick on click, so this view's id decides the action.
         */
        public View rootView;
        // 标题视图
        public TextView titleView;
        // 描述视图
        public TextView descView;
        // 箭头视图
        public ImageView arrowView;

        /**
         * 构造方法，绑定按钮
         * @param view
         */
        public SettingItem(View view) {
            this.rootView = view;
            bindViews();
        }

        /**
         * Views are found by fixed ids inside rootView, and the arrow is made visible by default;
         * callers hide it where needed.
         */
        private void bindViews() {
            titleView = (TextView) rootView.findViewById(R.id.item_title);
            titleView.setTextColor(SetAccountActivity.this.getResources().getColor(R.color.color_black_111111));
            descView = (TextView) rootView.findViewById(R.id.item_desc);
            arrowView = (ImageView) rootView.findViewById(R.id.iv_right);
            arrowView.setVisibility(View.VISIBLE);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNextClick(rootView);
                }
            });
        }

        /**
         * 设置标题文字
         * @param resID
         */
        public void setTitleText(Context context, int resID) {
            // Resolves the string through the given context's resources.
            titleView.setText(context.getResources().getString(resID));
        }

    }
}
