/*
 * Shows another logged-in client of the same account, passed as an OnlineClient extra. The user
 * can force it offline and toggle a multi-device push switch. onCreate wires the views first, then
 * reads the client and sets texts by its client type. Without a client the texts stay as in the
 * layout and the logout button does nothing.
 */
package im.yixin.b.qiye.module.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.settings.SettingsService;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.NetworkUtil;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.widget.SwitchButton;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.nim.NotificationConfigHelper;
import im.yixin.qiye.R;

/**
 * 多端登录推送设置界面
 */
public class MultiPortActivity extends TActionBarActivity {

    private SwitchButton notifySwitch;
    private View logoutButton;
    private TextView descText;
    private TextView killPortText;

    /**
     * Read from the intent in loadClient. It is null when the screen was started without a client.
     */
    private OnlineClient onlineClient;

    public static void start(Context context, OnlineClient onlineClient) {
        Intent intent = new Intent();
        intent.setClass(context, MultiPortActivity.class);
        // With a null client no extra is written, so getSerializableExtra later returns null.
        if (onlineClient != null) {
            intent.putExtra("EXTRA_DATA", onlineClient);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiport);
        installToolbar();

        initViews();
        loadClient();
        updateDescription();
    }

    private void loadClient() {
        onlineClient = (OnlineClient) getIntent().getSerializableExtra("EXTRA_DATA");
    }

    private void updateDescription() {
        if (onlineClient == null) {
            return;
        }

        // Type 4 gets the computer strings and 16 the web strings. Types 1 and 2 set only the
        // mobile description, leaving killPortText as laid out. Any other type changes neither
        // text.
        int clientType = onlineClient.getClientType();

        switch (clientType) {
            case 4:
                descText.setText(R.string.computer_version_show);
                killPortText.setText(R.string.pc_logout);
                break;

            case 16:
                descText.setText(R.string.web_version_show);
                killPortText.setText(R.string.web_logout);
                break;

            case 1:
            case 2:
                descText.setText(R.string.mobile_version);
                break;
        }
    }

    private void initViews() {
        logoutButton = findViewById(R.id.multiport_loginout);
        descText = findViewById(R.id.multiport_desc_text);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kickOtherPort();
            }
        });

        notifySwitch = findViewById(R.id.mobile_notify_switch);
        killPortText = findViewById(R.id.kill_other_port);

        // Called last, after notifySwitch and killPortText are both found.
        initNotifySwitch();
    }

    private void initNotifySwitch() {
        if (notifySwitch == null) {
            return;
        }

        notifySwitch.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, final boolean checkState) {
                // 修改多端推送开关状态
                NIMClient.getService(SettingsService.class)
                        .updateMultiportPushConfig(!checkState).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        notifyUI(10000, 10017, null);
                    }

                    @Override
                    public void onFailed(int code) {
                        ToastUtil.show(getContext(), AppContextHolder.getString(R.string.auto_gen_stringid207));
                        // On failure or exception the switch is set back to its opposite state,
                        // reverting the user's change.
                        notifySwitch.setCheck(!checkState);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        ToastUtil.show(getContext(), AppContextHolder.getString(R.string.auto_gen_stringid207));
                        notifySwitch.setCheck(!checkState);
                    }
                });
            }
        });

        // The initial state comes from stored notification config, read after the listener is
        // attached.
        boolean isOpen = NotificationConfigHelper.isMultiplyPushOpen();
        notifySwitch.setCheck(isOpen);
    }


    /**
     * Needs both a client and a network connection. Only a successful kick closes the screen;
     * failures and exceptions leave it open with no message.
     */
    private void kickOtherPort() {
        if (onlineClient == null) {
            return;
        }

        if (!NetworkUtil.isNetAvailable(this)) {
            ToastUtil.showRes(this, R.string.net_broken2);
            return;
        }


        NIMClient.getService(AuthService.class).kickOtherClient(onlineClient).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                finish();
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * This screen handles no remote actions.
     */
    @Override
    public void onReceiveRemote(Remote remote) {

    }
}
