/*
 * Owns the account lifecycle through a lazily created singleton. onUserCreated and onLoginSuccess
 * copy the server response into AppConfig and FNHttpsPolicy and then run initAccountData.
 * initAccountData sets up the per-account context and database, builds the permission cache,
 * dispatches a remote event and starts LoginSyncManager, flagging whether this is the first sync.
 * Logout goes through logout2: background services stop, the IM SDK logs out, and then session
 * state and caches are cleared. onNimLoginFailed wipes only the stored IM credentials and key2.
 */
package im.yixin.b.qiye.module.login.auth;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import im.yixin.b.qiye.common.analytics.AnalyticsTracker;
import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.remote.qiye.common.content.RemoteDispatcher;
import im.yixin.b.qiye.common.util.CmdRegistry;
import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.model.dao.AppDatabaseHelper;
import im.yixin.b.qiye.module.cloudstorage.CloudContext;
import im.yixin.b.qiye.module.cloudstorage.UploadManager;
import im.yixin.b.qiye.module.contact.VisiblePermissionHelper;
import im.yixin.b.qiye.module.meeting.MeetingManager;
import im.yixin.b.qiye.module.settings.prefs.SettingsPrefs;
import im.yixin.b.qiye.module.todo.Helper;
import im.yixin.b.qiye.module.todo.data.source.AlarmManager;
import im.yixin.b.qiye.module.webview.WebViewConfig;
import im.yixin.b.qiye.module.work.email.EmailProvider;
import im.yixin.b.qiye.module.work.importantnotice.NoticeCache;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.network.http.res.CreateUserResInfo;
import im.yixin.b.qiye.network.http.res.LoginResInfo;
import im.yixin.b.qiye.network.http.task.HttpTaskManager;
import im.yixin.b.qiye.nim.NimLoginSyncDataStatusObserver;
import im.yixin.b.qiye.nim.NotificationHelper;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.b.qiye.init.AppCacheInitializer;
import im.yixin.b.qiye.module.barcode.BarcodeManager;
import im.yixin.b.qiye.network.sync.task.NetworkTaskManager;
import im.yixin.qiye.module.recent.RecentContactCache;
import im.yixin.qiye.module.recent.RecentFileAssist;
import im.yixin.qiye.module.session.helper.SessionHelper;

public class LoginManager {
    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization guarantees only one is built.
     */
    private static final class InstanceHolder {
        private static final LoginManager INSTANCE = new LoginManager();
    }

    public static LoginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void onUserCreated(CreateUserResInfo res) {
        saveLoginInfo(
                res.getKey2(),
                String.valueOf(res.getUid()),
                res.getNimToken(),
                String.valueOf(res.getCompanyId()),
                res.getAccount(),
                res.getEmail(),
                res.getPbxUserId(),
                res.getPbxUserSeckey(),
                res.getPbxPhone(),
                res.getPbxExtPhone()
        );
        initAccountData(AppContextHolder.getContext(), false);
        // Unlike onLoginSuccess, user creation also marks SessionHelper ready once account data is
        // set up.
        SessionHelper.getInstance().setReady(true);
    }

    public void onLoginSuccess(LoginResInfo res) {
        saveLoginInfo(
                res.getKey2(),
                String.valueOf(res.getUid()),
                res.getNimToken(),
                String.valueOf(res.getCompanyId()),
                res.getAccount(),
                res.getEmail(),
                res.getPbxUserId(),
                res.getPbxUserSeckey(),
                res.getPbxPhone(),
                res.getPbxExtPhone()
        );

        initAccountData(AppContextHolder.getContext(), false);
    }

    private void saveLoginInfo(
            String key2,
            String uid,
            String nimToken,
            String companyId,
            String account,
            String email,
            String pbxUserId,
            String pbxUserSeckey,
            String pbxPhone,
            String pbxExtPhone
    ) {
        FNHttpsPolicy.setKey2(key2);
        AppConfig.setUid(uid);
        AppConfig.setNimToken(nimToken);
        AppConfig.setCompanyId(companyId);
        AppConfig.setAccount(account);
        // Account type and login mode are read from LoginState, so it must already be filled, for
        // example by applyValidUserInfo, when a response is saved. A thirdPartyType of 2 sets the
        // third-party flag.
        AppConfig.setAccountType(LoginState.getInstance().accountType);
        AppConfig.setThirdPartyFlag(LoginState.getInstance().thirdPartyType == 2);
        AppConfig.setLoginMode(LoginState.getInstance().thirdPartyType);
        AppConfig.setEmail(email);

        AppConfig.setPbxUserId(pbxUserId);
        AppConfig.setPbxUserSeckey(pbxUserSeckey);
        AppConfig.setPbxPhone(pbxPhone);
        AppConfig.setPbxExtPhone(pbxExtPhone);
    }

    public void initAccountData(Context context, boolean pdlLogin) {
        // The account context and database are set up before the permission cache is built and the
        // sync starts.
        AppContextHolder.initAccountContext();

        // init database
        AppDatabaseHelper.getInstance().initForAccount(context);
        AppDatabaseHelper.setCustomDatabaseFiles();

        // init visibility cache
        VisiblePermissionHelper.buildCache();

        // account related manager
        RemoteDispatcher.getInstance().handle(new Remote(92000, 92001));

        // A sync time of 0 makes this a first sync, so startSync blocks on the core commands.
        // firstTime is read before updateSyncFlags, so a forced reset does not block this run. It
        // still makes the user list fetch from 0 now, and the next call to initAccountData sees a
        // first sync.
        boolean firstTime = AppConfig.getSyncTime() == 0L;
        updateSyncFlags(firstTime);
        LoginSyncManager.getInstance().startSync(firstTime);

        FNHttpClient.registerMixPush();
    }

    /**
     * Example: with syncRequired true and firstTime false, the sync time is zeroed. In either case
     * a set flag is cleared, so a requested resync is applied only once.
     */
    private void updateSyncFlags(boolean firstTime) {
        boolean syncRequired = AppConfig.isSyncRequired();
        if (!firstTime && syncRequired) {
            // reset sync flag
            AppConfig.setSyncTime(0L);
        }

        if (syncRequired) {
            AppConfig.setSyncRequired(false);
        }
    }

    public void resumeSession() {
        // Right after a startSync, resumeSync only flips its idle flag instead of fetching again.
        LoginSyncManager.getInstance().resumeSync();
        NetworkTaskManager.getInstance().start();
    }

    public void logout2() {
        // If any step throws, LoginHelper.logout falls back to clearSession alone.
        stopBackgroundServices();
        logoutNimAccount();
        clearLocalData();
    }

    public void clearSession() {
        // Pending HTTP tasks are cancelled before the database and account context are released,
        // then key2, the IM token, upload state and the SIP login are reset.
        HttpTaskManager.getInstance().cancelAllTask();
        AppDatabaseHelper.getInstance().deInitLogin();
        LoginState.getInstance().reset();
        AppContextHolder.clearAccountContext();
        FNHttpsPolicy.setKey2("");
        // Without the IM token RemoteDispatcher drops the signed-in replies still on their way.
        AppConfig.setNimToken("");

        // clear cloudstorage cache
        UploadManager.getInstance().reset();
        SipApp.getInstance().sipLoginOut();
    }

    /**
     * Among other caches, this resets LoginSyncManager, which drops any waiting sync listener and
     * its timeout.
     */
    public void clearCaches() {
        EmailProvider.clear();
        NoticeCache.clearNotices();
        WebViewConfig.clearCookie(AppContextHolder.getContext());
        RecentContactCache.getInstance().clear();
        SettingsPrefs.getInstance().setSyncTime(0L); // 重置平台配置同步时间

        RecentFileAssist.reset();
        LoginSyncManager.getInstance().reset();
        BarcodeManager.getInstance().clear();
        AlarmManager.getInstance().clear();
        Helper.clearPopupWindow();
        VisiblePermissionHelper.clearVisibleInfo();
        AppCacheInitializer.clearCaches();
        NimLoginSyncDataStatusObserver.getInstance().reset();
        CloudContext.reset();
    }

    /**
     * Clears uid and token, sets company id to "-1" and empties key2. It is called from the
     * cancel, failure and exception paths of LoginHelper.startLogin.
     */
    public void onNimLoginFailed() {
        Logger.i("LoginManager::onNimLoginFailedForFirst");
        AppConfig.setNimToken("");
        AppConfig.setUid("");
        AppConfig.setCompanyId("-1");
        FNHttpsPolicy.setKey2("");
    }

    private void stopBackgroundServices() {
        // Unregisters the 3000–3023 command range before the network task manager stops.
        CmdRegistry.unregisterRange(3000, 3023);
        NetworkTaskManager.getInstance().stop();
        NotificationHelper.cancelAll();

        FNHttpClient.unRegisterMixPush();
    }

    private void logoutNimAccount() {
        MeetingManager.getInstance().setActive(false);
        NIMClient.getService(AuthService.class).logout();
        AnalyticsTracker.clear();
    }

    private void clearLocalData() {
        clearSession();
        clearCaches();
    }
}
