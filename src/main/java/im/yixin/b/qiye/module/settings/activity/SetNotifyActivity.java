/*
 * Lets the user switch message notifications on or off and, while they are on, choose vibration
 * and ringtone. Starting states come from NotifySettings. The master push switch goes through the
 * NIM MixPushService and commits to NotifySettings and NotificationConfigHelper only in the
 * callback, while the vibrate and ring switches write straight to NotificationConfigHelper.
 * setSettingsEnabled keeps the master switch, the two sub-rows, the divider lines and the hint in
 * step, and each NotifyItem forwards its switch changes to onSwitchChanged with its root view,
 * whose id selects the handler.
 */
package im.yixin.b.qiye.module.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushService;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.config.prefs.NotifySettings;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.widget.SwitchButton;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.nim.NotificationConfigHelper;
import im.yixin.qiye.R;

public class SetNotifyActivity extends TActionBarActivity {

    NotifyItem pushItem, vibrateItem, ringItem;
    /**
     * The divider lines and hint are shown only while notifications are enabled.
     */
    View sublineStart, sublineEnd;
    TextView hintView;

    public static void start(Context context) {
        Intent starter = new Intent(context, SetNotifyActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_notify);
        initViews();
    }

    private void initViews() {
        setTitle(R.string.settings_notify);

        // The config supplies the vibrate and ring states; the push switch is instead set from
        // NotifySettings.isEnabled in setSettingsEnabled.
        StatusBarNotificationConfig config = NotifySettings.getConfig();
        pushItem = new NotifyItem(findViewById(R.id.item_setting_msg_push));
        pushItem.setTitleText(this, R.string.settings_push_msg);
        vibrateItem = new NotifyItem(findViewById(R.id.item_setting_vibrate));
        vibrateItem.setTitleText(this, R.string.settings_vibrate);
        vibrateItem.setChecked(config.vibrate);
        ringItem = new NotifyItem(findViewById(R.id.item_setting_ring));
        ringItem.setTitleText(this, R.string.settings_ring);
        ringItem.setChecked(config.ring);
        sublineStart = findView(R.id.subline_start);
        sublineEnd = findView(R.id.subline_end);
        hintView = (TextView) findView(R.id.hint);

        // Called last because it touches every view found above.
        setSettingsEnabled(NotifySettings.isEnabled());
    }

    private void setSettingsEnabled(boolean enable) {
        pushItem.setChecked(enable);
        // Disabling hides the two sub-rows with GONE but leaves their switch states as they were.
        vibrateItem.setItemVisible(enable);
        ringItem.setItemVisible(enable);
        if (enable) {
            sublineStart.setVisibility(View.VISIBLE);
            sublineEnd.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.VISIBLE);
        } else {
            sublineStart.setVisibility(View.GONE);
            sublineEnd.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
        }
    }

    public synchronized void onSwitchChanged(View v, boolean isChecked) {
        // The id is that of the row's root view; unknown ids are ignored.
        switch (v.getId()) {
            case R.id.item_setting_msg_push:
                togglePush(isChecked);
                break;
            case R.id.item_setting_ring:
                toggleRing(isChecked);
                break;
            case R.id.item_setting_vibrate:
                toggleVibrate(isChecked);
                break;
        }
    }

    // 消息推送开关变化
    private void togglePush(final boolean enable) {
        // A dialog is shown before the asynchronous call, and each callback branch dismisses it.
        DialogManager.showDialog(getContext());

        // 开启/关闭 推送通道
        NIMClient.getService(MixPushService.class).enable(enable).setCallback(
                new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // succeed
                        DialogManager.dismissDialog();
                        // Persists the flag, applies it to the notification config, then updates
                        // the UI to match.
                        NotifySettings.setEnabled(enable);
                        NotificationConfigHelper.toggleNotification(enable);
                        setSettingsEnabled(enable);
                    }

                    @Override
                    public void onFailed(int code) {
                        DialogManager.dismissDialog();
                        // The UI first reverts to the previous state. Code 2 then still commits
                        // the requested state: switching off with code 2 shows on, stores false,
                        // turns notifications off and shows off.
                        setSettingsEnabled(!enable);
                        if (code == 2) {
                            NotifySettings.setEnabled(enable);
                            NotificationConfigHelper.toggleNotification(enable);
                            setSettingsEnabled(enable);
                        } else if (code == 416) {
                            ToastUtil.showToast(
                                    getContext(),
                                    AppContextHolder.getString(R.string.auto_gen_stringid791));
                        } else {
                            // 其他失败原因
                            ToastUtil.showToast(
                                    getContext(),
                                    AppContextHolder.getString(R.string.auto_gen_stringid792));
                        }
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        DialogManager.dismissDialog();
                        // An exception reverts the UI only; stored settings are left unchanged.
                        setSettingsEnabled(!enable);
                        ToastUtil.showToast(
                                getContext(),
                                AppContextHolder.getString(R.string.auto_gen_stringid792));
                    }
                }
        );
    }

    // 振动开关变化
    private void toggleVibrate(boolean ckd) {
        // Applied at once with no server call or dialog; toggleRing works the same way.
        NotificationConfigHelper.setVibrate(ckd);
    }

    // 声音提醒开关变化
    private void toggleRing(boolean ckd) {
        NotificationConfigHelper.setRing(ckd);
    }

    @Override
    public void onReceiveRemote(Remote r) {

    }

    /**
     * 设置条目
     */
    public class NotifyItem {
        /**
         * Passed to onSwitchChanged, so this view's id decides which setting changes.
         */
        public View rootView;
        // 标题视图
        public TextView titleView;
        // 右侧开关
        public SwitchButton toggleSwitch;
        // 右侧箭头
        public ImageView arrowView;

        /**
         * 构造方法，绑定按钮
         * @param view
         */
        public NotifyItem(View view) {
            this.rootView = view;
            bindViews();
        }

        private void bindViews() {
            titleView = (TextView) rootView.findViewById(R.id.item_title);
            titleView.setTextColor(SetNotifyActivity.this.getResources().getColor(R.color.color_black_111111));
            arrowView = (ImageView) rootView.findViewById(R.id.iv_right);
            // Toggle rows hide the arrow and show the switch instead.
            arrowView.setVisibility(View.GONE);
            toggleSwitch = (SwitchButton) rootView.findViewById(R.id.setting_item_toggle);
            toggleSwitch.setVisibility(View.VISIBLE);
            toggleSwitch.setOnChangedListener(new SwitchButton.OnChangedListener() {
                @Override
                public void OnChanged(View v, boolean CheckState) {
                    onSwitchChanged(rootView, CheckState);
                }
            });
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

        /**
         * 设置当前条目是否可见
         * @param visible
         */
        public void setItemVisible(boolean visible) {
            // GONE removes the row from the layout rather than just hiding it.
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
