/*
 * Shows one privacy switch for the current user's mobile-visible flag. The current user's Contact
 * is read from the database through ContactsDataCache to set the switch, and flipping the switch
 * sends a request through FNHttpClient. The reply arrives in onReceiveRemote: on success the
 * requested flag is stored on the Contact and written back to the contact table, and on failure
 * the switch is reset from the stored flag. A remote with action 30002 reloads the contact.
 */
package im.yixin.b.qiye.module.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.widget.SwitchButton;
import im.yixin.b.qiye.common.ui.widget.TipManager;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.model.dao.table.ContactTableHelper;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.FNHttpResCodeUtil;
import im.yixin.b.qiye.network.http.req.IsMobileVisibleReqInfo;
import im.yixin.b.qiye.network.http.trans.IsMobileVisibleTrans;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.qiye.R;

/**
 *  隐私设置的主界面
 */
public class SetPrivateActivity extends TActionBarActivity {

    /**
     * The only row; initViews shows its switch and hides its bottom line.
     */
    PrivacyItem mobileVisibleItem;

    /**
     * Null until loadContact finds the user; while null, toggle requests are dropped.
     */
    Contact contact;
    /**
     * Holds the trans returned for the latest visibility request.
     */
    FNHttpsTrans pendingTrans;

    public static void start(Context context) {
        Intent starter = new Intent(context, SetPrivateActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_private);
        initViews();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        setTitle(R.string.settings_private);
        // This layout id is also the one onToggleChanged compares against.
        mobileVisibleItem = new PrivacyItem(findViewById(R.id.item_update_mobile_visible_1));
        mobileVisibleItem.setTitleText(this, R.string.bind_mobile_settings_hint2);
        mobileVisibleItem.toggleSwitch.setVisibility(View.VISIBLE);
        mobileVisibleItem.bottomLine.setVisibility(View.GONE);
        //加载用户信息
        loadContact();
    }

    @Override
    public void onReceiveRemote(Remote r) {
        if (r == null) {
            return;
        }
        // Action 2072 carries an IsMobileVisibleTrans reply; the dialog is dismissed before the
        // null check, so it never stays open.
        if (r.getAction() == 2072) {
            //修改当前的隐私设置信息
            dismissLoading();
            IsMobileVisibleTrans response = (IsMobileVisibleTrans) r.getData();
            if (response == null) {
                return;
            }
            if (response.isSuccess()) {
                //设置成功
                IsMobileVisibleReqInfo info = (IsMobileVisibleReqInfo) response.getReqData();
                contact.setIsMobileVisible(info.getIsVisible());
                //回写到数据库中
                ContactTableHelper.updateUserByUserId(contact);
                TipManager.getInstance().showTip(AppContextHolder.getString(R.string.set_sucess), this);
            } else {
                // Restores the switch from the stored flag, where 1 means on.
                mobileVisibleItem.setChecked(contact.getIsMobileVisible() == 1);
                // The last argument is the fallback text used when the code gives no specific
                // hint.
                String hint = FNHttpResCodeUtil.getHint(response.getAction(), response.getResCode(), response.getResMsg(), AppContextHolder.getString(R.string.auto_gen_stringid207));
                TipManager.getInstance().showTip(hint, this);
            }
        } else if (r.getAction() == 30002) {
            //如果得到用户信息改变的话，重新加载一次用户信息
            loadContact();
        }
    }

    /**
     * 监听当前的开关按键
     * @param v 监听的对象
     * @param isChecked 是否选中
     */
    public synchronized void onToggleChanged(View v, boolean isChecked) {
        // Only the mobile-visible row triggers a request.
        if (v.getId() == R.id.item_update_mobile_visible_1) {
            requestMobileVisible(isChecked);
        }
    }

    /**
     * 请求修改手机号是否可见
     */
    public void requestMobileVisible(boolean visible) {
        if (contact == null) {
            return;
        }
        // true is sent as 1 and false as 0.
        pendingTrans = FNHttpClient.isMobileVisible(visible ? 1 : 0);
    }

    /**
     * 取消loading对话框
     */
    public void dismissLoading() {
        DialogManager.dismissDialog();
    }

    /**
     * 从数据库中加载最新的用户信息
     */
    private void loadContact() {
        // Looks up the contact by the current user's id; the result may be null.
        contact = ContactsDataCache.getInstance().getContactFromDB(AppContextHolder.getUserId());
        if (contact != null) {
            // The switch is set only when a mobile number is bound; otherwise it keeps its default
            // state.
            if (!TextUtils.isEmpty(contact.getBindMobile())) {
                mobileVisibleItem.setChecked(contact.getIsMobileVisible() == 1);
            }
        }
    }

    /**
     * 设置条目
     */
    public class PrivacyItem {
        public View rootView;
        // 标题视图
        public TextView titleView;
        // 右侧开关
        public SwitchButton toggleSwitch;
        // 右侧箭头
        public ImageView arrowView;
        // 右侧描述
        public TextView rightDescView;
        // 底部分割线
        public View bottomLine;

        /**
         * 构造方法，绑定按钮
         * @param view
         */
        public PrivacyItem(View view) {
            this.rootView = view;
            bindViews();
        }

        /**
         * 初始化界面组件
         */
        private void bindViews() {
            // Views are found inside rootView, and the switch listener forwards rootView so that
            // its id selects the setting.
            titleView = (TextView) rootView.findViewById(R.id.item_title);
            titleView.setTextColor(SetPrivateActivity.this.getResources().getColor(R.color.color_black_111111));
            arrowView = (ImageView) rootView.findViewById(R.id.iv_right);
            arrowView.setVisibility(View.GONE);
            toggleSwitch = (SwitchButton) rootView.findViewById(R.id.setting_item_toggle);
            toggleSwitch.setOnChangedListener(new SwitchButton.OnChangedListener() {
                @Override
                public void OnChanged(View v, boolean CheckState) {
                    onToggleChanged(rootView, CheckState);
                }
            });
            // These two views are only bound here; the caller decides whether they are shown.
            rightDescView = (TextView) rootView.findViewById(R.id.item_right_desc);
            bottomLine = rootView.findViewById(R.id.bottom_line);
        }

        /**
         * 设置标题文字
         *
         * @param resID
         */
        public void setTitleText(Context context, int resID) {
            titleView.setText(context.getResources().getString(resID));
        }

        /**
         * 设置开关状态
         * @param checked
         */
        public void setChecked(boolean checked) {
            toggleSwitch.setChecked(checked);
        }
    }
}
