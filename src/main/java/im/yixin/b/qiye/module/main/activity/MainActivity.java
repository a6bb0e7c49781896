/*
 * MainActivity is the screen shown after login. On create it either sends the user to phone login
 * when a launch flag is set, or it builds the tab layout, requests storage permissions, applies
 * intent extras, adds the home fragment, applies boss mode and shows a "preparing data" dialog
 * until login sync ends. onReceiveRemote reacts to upgrade results, boss-mode changes and
 * phone-meeting events. Meeting events start the meeting screen or show and hide a floating window
 * from a bound FloatViewService. floatViewService and serviceConnection are shared by the bind
 * path, the meeting-end teardown in action 2090 and onDestroy, which null serviceConnection after
 * each unbind so it is not unbound twice.
 */
package im.yixin.b.qiye.module.main.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.analytics.AnalyticsTracker;
import im.yixin.b.qiye.common.track.EventTracker;
import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.util.NetworkUtil;
import im.yixin.b.qiye.common.util.PermissionUtils;
import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.common.util.AppUtils.SdkVersionUtil;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.ActivityStack;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.dialog.LoadingDialog;
import im.yixin.b.qiye.common.upgrate.AppUpgrateReceiver;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.audiovideo.AudioVideoHelper;
import im.yixin.b.qiye.module.login.auth.LoginHelper;
import im.yixin.b.qiye.module.login.auth.LoginSyncManager;
import im.yixin.b.qiye.module.main.boss.fragment.BossFragment;
import im.yixin.b.qiye.module.main.fragment.HomeFragment;
import im.yixin.b.qiye.module.me.BossModeHelper;
import im.yixin.business.qiye.module.session.SessionLauncher;
import im.yixin.qiye.module.session.helper.BizNewsHelper;
import im.yixin.qiye.module.session.helper.SessionHelper;
import im.yixin.b.qiye.module.telemeeting.TelCreateNowActivity;
import im.yixin.b.qiye.module.telemeeting.TelNowActivity;
import im.yixin.b.qiye.module.telemeeting.config.TelConfigManager;
import im.yixin.b.qiye.module.telemeeting.service.FloatViewService;
import im.yixin.b.qiye.module.upgrade.UpgradeManager;
import im.yixin.b.qiye.network.http.trans.GetUserInfoTrans;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;
import im.yixin.b.qiye.nim.NimLoginSyncDataStatusObserver;
import im.yixin.b.qiye.nim.fnpush.msg.NowTelStateChangeMsg;
import im.yixin.b.qiye.nim.trans.NimTrans;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.b.qiye.sip.SipService;
import im.yixin.b.qiye.sip.helper.BusUtil;
import im.yixin.qiye.R;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MainActivity extends TActionBarActivity {

    /**
     * True until the first onStart. It picks the upgrade-check delay: 1000 ms on the first start
     * and 500 ms on every later one.
     */
    private boolean firstStart = true;

    /**
     * Created with the activity on the main thread, so posted runnables run there. onDestroy
     * clears everything posted here.
     */
    private Handler handler = new Handler();
    private UpgradeManager upgradeManager;
    /**
     * Holds the latest upgrade-check transaction. Action 2016 results are processed only when
     * their HttpTrans matches this one, so results from older checks are dropped.
     */
    private HttpTrans upgradeTrans;

    private View rootView;//根view

    /**
     * Set by showPrepareDialog and cleared by dismissPrepareDialog. onDestroy dismisses it if it
     * is still showing.
     */
    private LoadingDialog progressDialog;

    /**
     * Created once in initHomeFragment. While it is non-null, Back moves the task to the
     * background instead of finishing.
     */
    private HomeFragment homeFragment;

    private FloatViewService floatViewService;
    private Dialog dialog;
    /**
     * Non-null while a bind to FloatViewService is outstanding. It is unbound when a meeting ends
     * (action 2090), when the service disconnects and in onDestroy.
     */
    protected ServiceConnection serviceConnection;

    //用于监听event bus
    private Observer busObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // Bus arguments are taken as Integer codes. Code 1000 switches the home fragment to
            // tab 1 and other codes are ignored.
            if (arg != null) {
                int code = (int) arg;
                if (code == 1000) {
                    selectHomeTab(1);
                }
            }
        }
    };

    public static void start(Context context) {
        startWithIntent(context, null);
    }

    /**
     * Copies the extras of the given intent, despite the parameter name, into a fresh one. With
     * SINGLE_TOP plus CLEAR_TOP, a running instance is brought to the front, the activities above
     * it finish, and it gets the extras through onNewIntent instead of being recreated.
     */
    public static void startWithIntent(Context context, Intent bundle) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * The tab index travels under "APP_SWITCH", which handleIntent passes to selectHomeTab.
     */
    public static void startWithAppSwitch(Context context, int appSwitch) {
        Intent intent = new Intent();
        intent.putExtra("APP_SWITCH", appSwitch);
        MainActivity.startWithIntent(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the launch-flag check, so it also runs when the activity finishes at
        // once below.
        AppUpgrateReceiver.register(this);

        int launchFlag = AppConfig.getLaunchFlag();
        // Any value other than -1 sends the user to phone login with that flag and finishes before
        // a layout is set, so nothing further in onCreate runs.
        if (-1 != launchFlag) {
            LoginHelper.gotoPhoneLogin(launchFlag);
            finish();
            return;
        }

        setContentView(R.layout.activity_main_tab);
        // Uses request code 500. The answer comes back through onRequestPermissionsResult.
        requestStoragePermissions();

        // On a fresh create homeFragment is still null here, so an APP_SWITCH extra selects no
        // tab. The notification-session path still opens its session. Tab switches take effect
        // through onNewIntent.
        handleIntent();

        initViews();


        // Offline, no prepare dialog is shown and the launch-time event is not started.
        if (NetworkUtil.isNetAvailable(this)) {
            checkSyncData();
        }

        SessionHelper.getInstance().setActive(false);
        if (AppConfig.isBizNewsEnabled()) {
            BizNewsHelper.getInstance().refresh();
        }

        upgradeManager = UpgradeManager.getInstance();

        // Removed again in onDestroy.
        BusUtil.getInstance().addObserver(busObserver);
    }


    /**
     * When observeSyncDataCompletedEvent returns true, the prepare dialog shows at once. When the
     * completed event fires, waitForSync is asked: true dismisses the dialog right away, false
     * leaves dismissal to its callback. When it returns false, waitForSync is called directly and
     * the dialog shows only if that returns false. The callback's success flag is ignored, so both
     * outcomes close the dialog.
     */
    private void checkSyncData() {
        Logger.info("login_sync", "main activity check sync data");
        // Paired with the endEvent in dismissPrepareDialog, so the measured span runs until the
        // prepare dialog closes.
        AnalyticsTracker.startEvent(EventTracker.LaunchEvent.GetAppLaunchTime);
        if (!NimLoginSyncDataStatusObserver.getInstance().
                observeSyncDataCompletedEvent(new com.netease.nimlib.sdk.Observer<Void>() {
                    @Override
                    public void onEvent(Void v) {
                        if (LoginSyncManager.getInstance().waitForSync(new LoginSyncManager.SyncCallback() {
                            @Override
                            public void onResult(boolean success) {
                                dismissPrepareDialog();
                            }
                        })) {
                            dismissPrepareDialog();
                        }
                    }
                })) {
            showPrepareDialog();
        } else {
            if (!LoginSyncManager.getInstance().waitForSync(new LoginSyncManager.SyncCallback() {
                @Override
                public void onResult(boolean success) {
                    dismissPrepareDialog();
                }
            })) {
                showPrepareDialog();
            }
        }
    }

    private void showPrepareDialog() {
        // The reference is kept so onDestroy can dismiss it. A touch outside does not close it;
        // only the sync path does.
        progressDialog = DialogManager.showDialog(MainActivity.this, getString(R.string.prepare_data));
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void dismissPrepareDialog() {
        // Closes through DialogManager rather than progressDialog itself. It also ends the
        // launch-time event begun in checkSyncData.
        DialogManager.dismissDialog();
        progressDialog = null;
        AnalyticsTracker.endEvent(EventTracker.LaunchEvent.GetAppLaunchTime, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //开始检查版本时机，第一次启动一秒后，非第一次启动0.5秒后
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stored so action 2016 can tell this check's result from others.
                upgradeTrans = upgradeManager.checkUpgrad(getContext());
            }
        }, firstStart ? 1000 : 500);
        firstStart = false;
    }

    private void requestStoragePermissions() {
        PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtils.onRequestPermissionsResult(this.getContext(), requestCode, permissions, grantResults);
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        // Action 2009 is handled only in this first switch, and the second switch has no case for
        // it. After a successful fetch of the user's own info, a boss-mode flag set while the boss
        // UI is not showing is cleared, and action 3008 is posted with false, the action handled
        // below by setBossMode.
        switch (remote.getAction()) {
            case 2009: {
                if (GetUserInfoTrans.isGetMyInfoSuccess(remote)) {
                    //设置老板模式的正确入口
                    if (AppConfig.isBossMode() && !BossModeHelper.isBossModeShowing()) {
                        AppConfig.setBossMode(false);
                        //如果当前老板模式为退出状态且异步入口标记为开的情况下才发送广播
                        notifyUI(3000, 3008, false);
                    }
                }
            }
        }

        switch (remote.getAction()) {
            case 2016:
                // The payload is the finished HttpTrans. It is compared with upgradeTrans so only
                // the check started in onStart leads to processUpgrade.
                if (((HttpTrans) remote.getData()).same(upgradeTrans)) {
                    if (upgradeManager != null) {
                        upgradeManager.processUpgrade(getContext(), remote, true);
                    }
                }
                break;
            //启动浮窗
            case 2090: {
                // With a meeting running, the float is shown for its id. Otherwise the meeting is
                // marked ended, the service is closed and dropped, and the binding is released, so
                // the next showFloatWindow binds afresh.
                if (TelConfigManager.getInstance().hasNowRunning()) {
                    Logger.debug("tel_debug", "tel meeting running , start float window");
                    showFloatWindow(TelConfigManager.getInstance().getTelMyResInfo().getNowId());
                } else {
                    TelConfigManager.getInstance().setTelEnd();
                    if (floatViewService != null) {
                        floatViewService.doClose();
                        floatViewService = null;
                    }
                    if (serviceConnection != null) {
                        unbindService(serviceConnection);
                        serviceConnection = null;
                    }
                }
            }
            break;
            case 3008:
                // Boss mode changes only when the payload is a Boolean; any other payload is
                // ignored.
                if (remote.getData() instanceof Boolean) {
                    setBossMode((Boolean) remote.getData());
                }
                break;
            //收到电话会议启动消息
            case 7026: {
                Logger.debug("tel_debug", "tel meeting started");
                if (AppContextHolder.isTelMeetingBlocked()) {
                    break;
                }
                // The payload is a NimTrans whose result data is the meeting state message
                // carrying nowId and callId.
                NowTelStateChangeMsg action = (NowTelStateChangeMsg) ((NimTrans) remote.getData()).getResData();
                boolean isActivityFind = false;
                // If a TelCreateNowActivity is anywhere on the activity stack, no TelNowActivity
                // is started.
                for (Activity activity : ActivityStack.getInstance().getActivities()) {
                    if (activity instanceof TelCreateNowActivity) {
                        isActivityFind = true;
                        break;
                    }
                }


                if (!isActivityFind) {
                    TelNowActivity.start(this, action.getData().getNowId(),
                            action.getData().getCallId(), null);
                }

            }
            break;
            //拉取会议信息
            case 7025:
                TelConfigManager.getInstance().reqMyConfig();
                break;
            //触发显示浮窗
            case 3042:
                // The payload must be a Long meeting id, since it is cast and unboxed directly.
                long nowId = (long) remote.getData();
                Logger.debug("tel_debug", "ui show float window ");
                showFloatWindow(nowId);
                break;
            //会议关闭状态下查询我的会议；判断我是否有入会会议
            case 3023:
                Logger.debug("tel_debug", "tel meeting end");
                TelConfigManager.getInstance().reqMyConfig();
                break;
            case 3024:
                Logger.debug("tel_debug", "enter background");
                // Only hides the float and keeps the service bound, so returning to the foreground
                // can show it again.
                if (floatViewService != null) {
                    Logger.debug("tel_debug", "hide float window");
                    floatViewService.hideFloat();

                }
                break;
            case 3025:
                Logger.debug("tel_debug", "enter foreground");
                // Meeting config is reloaded on foreground only when AppContextHolder reports it
                // is needed.
                if (AppContextHolder.needRefreshTelConfig()) {
                    TelConfigManager.getInstance().reqMyConfig();
                }
                break;

        }
    }

    /**
     * When the service is already bound, the float is shown directly. Otherwise the method binds
     * with BIND_AUTO_CREATE and passes nowId as an extra. onServiceConnected keeps the service and
     * shows the float for the captured nowId.
     */
    private void showFloatWindow(final long nowId) {
        if (AppContextHolder.isTelMeetingBlocked()) {
            return;
        }
        if (floatViewService != null) {
            showFloatIfPermitted(nowId);
        } else {
            final Intent intent = new Intent(MainActivity.this, FloatViewService.class);
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    FloatViewService.FloatViewServiceBinder binder = (FloatViewService.FloatViewServiceBinder) service;
                    floatViewService = binder.getService();
                    showFloatIfPermitted(nowId);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Both fields are cleared, so the next showFloatWindow binds again rather than
                    // using a dead service.
                    floatViewService = null;
                    serviceConnection = null;
                }
            };
            // 绑定服务，绑定后可以使用Activity与Service通信
            intent.putExtra("arg_now_id", nowId);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

    }

    /**
     * Returns true only when overlay permission is held, the service is bound and showFloat has
     * been called. The first time, when the tip was neither shown nor skipped, it shows an
     * explanatory tip whose button requests permission, and returns false. Later calls without
     * permission offer a grant dialog and return false.
     */
    protected boolean showFloatIfPermitted(long nowId) {
        final Context context = getContext();
        boolean tipShown = AudioVideoHelper.isFloatTipShown();
        boolean tipSkipped = AppConfig.isFloatTipSkipped();
        if (tipShown || tipSkipped) {
            boolean hasFloatPermission = hasFloatPermission(context);
            if (!hasFloatPermission) {
                // Dialogs attach to the top activity of ActivityStack, since this activity may sit
                // behind others when a meeting event arrives.
                final Activity activity = ActivityStack.getInstance().getTopActivity();
                ConfirmDialog.create(activity, "", AppContextHolder.getString(R.string.auto_gen_stringid138), AppContextHolder.getString(R.string.permission_grant), AppContextHolder.getString(R.string.cancel), false, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void doCancelAction() {

                    }

                    @Override
                    public void doOkAction() {
                        boolean permission = SdkVersionUtil.checkPermission(activity, 81);
                        // The toast appears only when permission is missing and the request could
                        // not be made.
                        if (!permission && !SdkVersionUtil.requestPermission(activity, 81)) {
                            ToastUtil.show(getContext(), AppContextHolder.formatString(R.string.auto_gen_stringid139, getContext().getString(R.string.app_name)));
                        }
                    }
                }).show();
                return false;
            }

            if (floatViewService != null) {
                floatViewService.showFloat(nowId);
                return true;
            }
        } else {
            // The flag is set before the tip shows, so later calls go to the permission-check
            // branch.
            AudioVideoHelper.setFloatTipShown(true);
            final Activity activity = ActivityStack.getInstance().getTopActivity();
            ConfirmDialog.showTip(activity, AppContextHolder.getString(R.string.login_kickout_title), AppContextHolder.formatString(R.string.auto_gen_stringid137, context.getString(R.string.app_name)), AppContextHolder.getString(R.string.iknow), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SdkVersionUtil.checkPermission(getContext(), 81)) {
                        SdkVersionUtil.requestPermission(activity, 81);
                    }
                }
            });
            return false;
        }
        return false;
    }

    /**
     * On API 23 and up, Settings.canDrawOverlays decides. On API 19 to 22, AppOpsManager.checkOp
     * is called by reflection, and only mode 0 counts as granted; any other mode or any reflection
     * failure gives false. Below API 19 it always reports true.
     */
    private boolean hasFloatPermission(Context context) {
        boolean hasFloat = true;
        if (SdkVersionUtil.isSdkAtLeast(23)) {
            hasFloat = Settings.canDrawOverlays(context);

        } else if (SdkVersionUtil.isSdkAtLeast(19)) {
            AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // 24 为 AppOpsManager 中悬浮窗权限的 op 编号
                Method dispatchMethod = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                // Outside a binder transaction, Binder.getCallingUid returns this process's own
                // uid, so the app's own op state is checked.
                int mode = (Integer) dispatchMethod.invoke(appOpsMgr, 24, Binder.getCallingUid(), context.getPackageName());
                if (mode != 0) {
                    hasFloat = false;
                }
            } catch (Exception e) {
                Logger.error("MainActivity", "check float permission failed:" + e.getMessage());
                hasFloat = false;
            }
        }
        return hasFloat;
    }

    /**
     * rootView must be set before updateBossState, because setBossMode changes its background.
     */
    private void initViews() {
        rootView = findView(R.id.root);
        initHomeFragment();
        updateBossState();
    }

    /**
     * 更新老板模式状态
     */
    private void updateBossState() {
        // A pending exit wins over the saved flag: the flag is cleared and boss mode is turned off
        // even if it was saved as on.
        if (AppConfig.isBossModeExitPending()) {//异步入口标记为开,需要关闭老板模式
            AppConfig.setBossModeExitPending(false);
            setBossMode(false);
        } else {//按照当前设置进行老板模式设置
            setBossMode(AppConfig.isBossMode());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes handleIntent read the new extras instead of those from the
        // original launch.
        setIntent(intent);
        handleIntent();
    }

    @Override
    public void onBackPressed() {
        // With the home fragment present, the activity stays alive in the background instead of
        // finishing.
        if (homeFragment != null) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops the saved fragment state, so a recreated activity builds its
        // fragments fresh instead of restoring them.
        outState.clear(); // 界面不需要恢复
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtil.getInstance().deleteObserver(busObserver);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Passing null removes every pending upgrade check, so none runs after destroy.
        handler.removeCallbacksAndMessages(null);
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // APP_SWITCH takes priority over a notification payload. For the notification path, only
        // P2P and Team sessions open a chat; other session types are ignored.
        if (intent.hasExtra("APP_SWITCH")) {
            int appSwitch = intent.getIntExtra("APP_SWITCH", 0);
            selectHomeTab(appSwitch);
        } else if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            IMMessage message = (IMMessage) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            switch (message.getSessionType()) {
                case P2P:
                    SessionLauncher.openSession(this, message.getSessionId());
                    break;
                case Team:
                    SessionLauncher.openTeamSession(this, message.getSessionId());
                    break;
            }

        }
    }

    /**
     * 设置老板模式ui以及数据
     *
     * @param change 是否开启老板模式
     */
    private void setBossMode(boolean change) {
        // The flag is saved first. Enabling reuses any fragment already in container_boss or adds
        // a new BossFragment; disabling removes it if present. The home container becomes
        // INVISIBLE, not GONE, so it keeps its layout space.
        AppConfig.setBossMode(change);
        TFragment f = (TFragment) getSupportFragmentManager().findFragmentById(R.id.container_boss);
        if (change) {
            addFragment(f == null ? new BossFragment() : f);
        } else {
            if (f != null) {
                removeFragment(f);
            }
        }

        findView(R.id.container_home).setVisibility(change ? View.INVISIBLE : View.VISIBLE);
        rootView.setBackgroundResource(change ? R.drawable.bg_boss : R.color.fn_green);
    }

    private void initHomeFragment() {
        // Guards against adding a second home fragment and against fragment transactions on a
        // destroyed activity.
        if (homeFragment == null && !isDestroyedCompatible()) {
            homeFragment = new HomeFragment();
            switchFragmentContent(homeFragment);
        }
    }

    private void selectHomeTab(int switchTab) {
        if (homeFragment != null) {
            homeFragment.selectTab(switchTab, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every activity result to each added fragment, so fragments also get results for
        // requests the activity started.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null && fragment.isAdded()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

    }


    /**
     * Expects floatViewService to be bound. It shows the float for the current meeting id when
     * meeting info exists, and the no-argument variant otherwise.
     */
    public void showCurrentCallFloat() {
        if (TelConfigManager.getInstance().getTelMyResInfo() != null) {
            floatViewService.showFloat(TelConfigManager.getInstance().getTelMyResInfo().getNowId());
        } else {
            floatViewService.showFloat();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the SIP service is started again whenever login is allowed.
        // The application context is used so the service does not keep this activity.
        if (SipApp.getInstance().canLoginSip()) {
            SipService.start(AppContextHolder.getContext());
        }

    }

}
