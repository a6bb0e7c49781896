package im.yixin.b.qiye.application;

import android.app.Application;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.ui.activity.ActivityStack;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.login.auth.LoginHelper;
import im.yixin.b.qiye.module.login.auth.LoginManager;
import im.yixin.b.qiye.module.work.email.EmailHelper;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.b.qiye.nim.fnpush.FNPushParser;
import im.yixin.business.qiye.module.session.SessionLauncher;

/**
 * The app: sets up what the code reads from the start (the application context, the activity
 * stack, the IM SDK, the app lifecycle, the chat kit) and, when an account is signed in, brings its
 * session back (IM auto-login with the stored token, account data and sync).
 */
public class QiyeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.setContext(this);
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());

        boolean signedIn = isSignedIn();
        NIMClient.config(this, signedIn ? new LoginInfo(AppConfig.getUid(), AppConfig.getToken()) : null,
                NimKit.getSDKOptions());
        FNPushParser.observe();
        EmailHelper.observe();
        AppLifecycleManager.getInstance().init(this);
        SessionLauncher.init();
        // The IM server putting this client out (kicked, forbidden, password changed) signs the account out.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(status -> {
            if (status.wontAutoLogin() && isSignedIn()) {
                LoginHelper.handleNimStatus(status);
            }
        }, true);

        if (signedIn) {
            LoginManager.getInstance().initAccountData(this, false);
        }
    }

    /**
     * An account is signed in while the login stored its user id, IM token and server key; a
     * logout or a failed IM login clears them.
     */
    public static boolean isSignedIn() {
        return !TextUtils.isEmpty(AppConfig.getUid())
                && !TextUtils.isEmpty(AppConfig.getToken())
                && !TextUtils.isEmpty(FNHttpsPolicy.getKey2());
    }
}
