/*
 * Drives the client side of signing in and out. startLogin shows a cancelable progress dialog and
 * logs into the IM SDK with the uid and token held in AppContextHolder. On success it opens
 * MainActivity and finishes the earlier activities. Failure, exception and cancel all wipe the
 * stored IM credentials through LoginManager, and failure and exception then return to
 * LoginActivity. logout tears down the session via LoginManager and routes to PhoneLoginActivity.
 * The static loginFuture is the shared state: it is set while a login is pending, and
 * clearLoginState nulls it together with dismissing the dialog. The remaining helpers format
 * phone-style accounts and dispatch sync commands to the HTTP client.
 */
package im.yixin.b.qiye.module.login.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.thread.ExecutorHolder;
import im.yixin.b.qiye.common.ui.activity.ActivityStack;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.favor.helper.FavorHelper;
import im.yixin.b.qiye.module.login.activity.LoginActivity;
import im.yixin.b.qiye.module.login.activity.PhoneLoginActivity;
import im.yixin.b.qiye.module.main.activity.MainActivity;
import im.yixin.b.qiye.module.settings.prefs.SettingsPrefs;
import im.yixin.b.qiye.module.sticker.helper.StickerHelper;
import im.yixin.b.qiye.module.sticker.manager.SystemEmojiDataCache;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.nim.NotificationConfigHelper;
import im.yixin.qiye.R;

import java.util.List;
import java.util.Set;

public class LoginHelper {
    /**
     * Set by startLogin and nulled by clearLoginState once a callback or cancel has run; the
     * cancel listener reads it to decide whether there is still a login to abort.
     */
    public static AbortableFuture<LoginInfo> loginFuture = null;

    public static void startLogin(final TActionBarActivity activity) {
        // login nim
        DialogManager.showDialog(activity, activity.getString(R.string.logining), true, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Once a callback has already cleared the future, a late cancel does nothing here,
				// so credentials are not wiped after a finished login.
				if (loginFuture != null) {
					loginFuture.abort();
					clearLoginState();
					LoginManager.getInstance().onNimLoginFailed();
				}
			}
		}
        ).setCanceledOnTouchOutside(false);
        String account = AppContextHolder.getUid();
        String token = AppContextHolder.getToken();
        // Stored before the callback is attached so that cancelling the dialog from now on can
        // abort this exact request.
        loginFuture = NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));
        loginFuture.setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handleLoginInfo((LoginInfo) o);
            }

            public void handleLoginInfo(LoginInfo loginInfo) {
                // Releases the future and dialog before onLoginSuccess switches screens.
                clearLoginState();
                onLoginSuccess(activity);
            }

            @Override
            public void onFailed(int i) {
                Logger.i("nim login failed code ==" + i);
                LoginManager.getInstance().onNimLoginFailed();
                clearLoginState();
                // The failure code only selects which toast text is shown; any code outside the
                // three handled groups gets the generic IM-login message. Every failure then goes
                // through backToLogin, which shows a second toast.
                if (i == 302 || i == 404) {
                    ToastUtil.show(activity, activity.getString(R.string.login_failed));
                } else if (i == 408) {
                    ToastUtil.show(activity, activity.getString(R.string.login_failed_408));
                } else if (i == 415) {
                    ToastUtil.show(activity, activity.getString(R.string.login_failed_415));
                } else {
                    ToastUtil.show(activity, activity.getString(R.string.login_failed_nim));
                }
                backToLogin(activity);
            }

            @Override
            public void onException(Throwable throwable) {
                // An exception shows no toast of its own, only the one from backToLogin.
                LoginManager.getInstance().onNimLoginFailed();
                clearLoginState();
                backToLogin(activity);
            }
        });
    }

    /**
     * Resets LoginState, calls NotificationConfigHelper.setConfigForAccount(true) and clears the
     * team cache. It then reads the activity list before MainActivity is started, and finishes
     * each listed activity not already finishing.
     */
    public static void onLoginSuccess(TActionBarActivity activity) {
        // reset login state
        LoginState.getInstance().reset();
        NotificationConfigHelper.setConfigForAccount(true);

        // clear cached status
        TeamDataCache.getInstance().clear();
        List<Activity> list = ActivityStack.getInstance().getActivities();

        MainActivity.startWithIntent(activity, null);
        for (Activity ac : list) {
            if (!ac.isFinishing()) ac.finish();
        }
    }

    /**
     * Shows the login_error_user_existed toast, opens LoginActivity and finishes the calling
     * activity.
     */
    public static void backToLogin(TActionBarActivity activity) {
        ToastUtil.show(activity, activity.getString(R.string.login_error_user_existed));
        LoginActivity.start(activity, null, false);
        activity.finish();
    }

    /**
     * Used on every exit path of startLogin, so the future and the progress dialog are always
     * released together.
     */
    private static void clearLoginState() {
        loginFuture = null;
        DialogManager.dismissDialog();
    }

    /**
     * Sets the key held by FNHttpsPolicy; LoginManager later sets it to an empty string when a
     * session or IM login ends.
     */
    public static void applyAppKey(String key2) {
        FNHttpsPolicy.setKey2(key2);
    }

    /**
     * Maps an IM status to a logout reason: PWD_ERROR gives 3, FORBIDDEN gives 2, and any other
     * status gives 4.
     */
    public static void handleNimStatus(StatusCode status) {
        if (status == StatusCode.PWD_ERROR) {
            logout(3);
        } else if (status == StatusCode.FORBIDDEN) {
            logout(2);
        } else {
            logout(4);
        }
    }

    /**
     * If logout2 throws, clearSession is run as a fallback. The finally block runs in both cases:
     * it stops the executors, saves the reason in AppConfig, opens PhoneLoginActivity when any
     * activity exists, and then walks the activity list.
     */
    public static void logout(int reason) {
        try {
            LoginManager.getInstance().logout2();
        } catch (Exception e) {
            LoginManager.getInstance().clearSession();
        } finally {
            // stop all async tasks
            ExecutorHolder.getInstance().stopAll();

            // notify activities
            AppConfig.setLogoutReason(reason);
            List<Activity> list = ActivityStack.getInstance().getActivities();
            // PhoneLoginActivity is started before the loop closes the existing activities, so a
            // login screen is already on its way when they go. With no activities alive, nothing
            // is started.
            if(ActivityStack.getInstance().getActivityCount() >0){
                gotoPhoneLogin(reason);
            }
            for (Activity activity : list) {
                // TActionBarActivity subclasses handle logout through their own onLogout; any
                // other activity is simply finished.
                if(activity instanceof TActionBarActivity){
                    ((TActionBarActivity) activity).onLogout();
                }else {
                    activity.finish();
                }
            }
        }
    }

    public static void gotoPhoneLogin(int reason){
        Intent intent = new Intent(AppContextHolder.getContext(), PhoneLoginActivity.class);
        // NEW_TASK is required because the intent is launched from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // For reasons 9 and 11, the saved account is emptied and the account type set to 1 before
        // LoginState reloads from settings, so the login screen gets an empty extra_account. For
        // other reasons it receives the last saved account.
        if(reason == 9
                || reason == 11) {
            AppConfig.setAccount("");
            AppConfig.setAccountType(1);
        }

        LoginState.getInstance().loadFromSettings();
        intent.putExtra("extra_account", LoginState.getInstance().account);
        PhoneLoginActivity.start(AppContextHolder.getContext(), intent);
    }

    /**
     * Anything other than exactly "86" counts as foreign, including null and the empty string.
     */
    public static boolean isForeignCode(String code) {
        return !TextUtils.equals(code, "86");
    }

    /**
     * Examples: ("1", "12345") gives "+112345", while ("86", "12345") and ("", "12345") both give
     * "12345". The isEmpty check is needed because isForeignCode alone would treat an empty code
     * as foreign.
     */
    public static String formatPhone(String countryCode, String phone) {
        if (isForeignCode(countryCode) && !TextUtils.isEmpty(countryCode)) {
            return "+" + countryCode + phone;
        }
        return phone;
    }

    public static boolean isForeignAccount(String account) {
        // Only the part before the first "-" is compared, so "86-12345" and plain "86" are
        // domestic, while "12345" or "1-12345" are foreign.
        String[] attrs = account.split("-");
        return !"86".equals(attrs[0]);
    }

    // "86-<number>" >>> "<number>", other codes >>> "+<code><number>"
    public static String normalizeAccount(String account) {
        // Only accounts with exactly one "-" are rewritten. For example, "86-12345" gives "12345"
        // and "1-12345" gives "+112345", while "12345" and "a-b-c" are returned unchanged.
        String[] attrs = account.split("-");
        if (attrs.length == 2) {
            if ("86".equals(attrs[0])) {
                return attrs[1];
            } else {
                return "+" + attrs[0] + attrs[1];
            }
        }
        return account;
    }

    public static String getDisplayAccount() {
        String account = AppConfig.getAccount();
        // Only account type 2 is shown in normalized phone form; other types return the saved
        // account as stored.
        if (AppConfig.getAccountType() == 2) {
            return normalizeAccount(account);
        }
        return account;
    }

    /**
     * Handles the ids in the set's iteration order, which LoginSyncManager fixes by passing a
     * LinkedHashSet. Ids without a case are skipped, and a Set holds each id at most once.
     */
    public static final void syncData(Set<Integer> cmds) {
        for (int cmd : cmds) {
            switch (cmd) {
                // CONFIG
                case 501:
                    FNHttpClient.getCompanyCongig(AppContextHolder.getCompanyId());
                    break;
                // PRIVILEGE
                case 450:
                    final String cache = AppConfig.getVisiblePermissionCache();
                    // When the cache holds an empty JSON object, the overload taking 0L is called;
                    // otherwise the no-argument overload is used.
                    if (TextUtils.equals(cache, "{}")) {
                        FNHttpClient.getVisiblePermission(0L);
                    } else {
                        FNHttpClient.getVisiblePermission();
                    }
                    break;
                // USER
                case 442:
                    FNHttpClient.getUserInfo(AppContextHolder.getUid(), null);
                    break;
                case 443:
                    // The user and department lists each pass their own saved sync time;
                    // LoginManager.updateSyncFlags can reset the user sync time to 0 before this
                    // runs.
                    FNHttpClient.getUserList(AppConfig.getCompanyId(), AppConfig.getSyncTime());
                    break;
                case 444:
                    FNHttpClient.getDepaetmentList(AppConfig.getCompanyId(), AppConfig.getDeptSyncTime());
                    break;
                // DRAWER
                case 410:
                    FNHttpClient.getAppList(AppContextHolder.getUid());
                    break;
                case 529:
                    // Boss mode passes 10 instead of 1 to tsCount; the two flags are the same in
                    // both branches.
                    if (AppConfig.isBossMode()) {
                        FNHttpClient.tsCount(10, true, true);
                    } else {
                        FNHttpClient.tsCount(1, true, true);
                    }
                    break;
                case 537:
                    // Important notices are requested only in boss mode, but the command is still
                    // consumed otherwise.
                    if (AppConfig.isBossMode()) {
                        FNHttpClient.getImportantNotice(AppContextHolder.getUid());
                    }
                    break;
                // MAIL
                case 540:
                    FNHttpClient.getBindEmail(AppContextHolder.getUid());
                    break;
                case 415:
                    // Inline bind info is requested only when an email is bound, using the email
                    // ContactsDataCache holds for the current uid.
                    if (AppContextHolder.isBindEmail()) {
                        FNHttpClient.getInlineBindInfo(ContactsDataCache.getInstance().getEmailByUserId(AppContextHolder.getUid()));
                    }
                    break;
                // FAVOR
                case 424:
                    StickerHelper.getCollectStickersRequest();
                    break;
                case 432:
                    FavorHelper.syncRequest(true, true);
                    break;
                // CONTACT
                case 471:
                    FNHttpClient.fetchLocalExternContact(false);
                    break;
                case 470:
                    FNHttpClient.fetchCompanyExternContact(false);
                    break;
                case 466:
                    FNHttpClient.fetchSeniorList();
                    break;
                case 558:
                    SettingsPrefs.getInstance().refresh();
                    break;
                case 460:
                    SystemEmojiDataCache.getInstance().requestRemoteData();
                    break;
                case 620:
                    FNHttpClient.fetchTasks();
                    break;
                case 623:
                    FNHttpClient.fetchLabels();
                    break;
                case 635:
                    FNHttpClient.fetchUnreadTaskMessages();
                    break;
                case 800:
                    FNHttpClient.sipGetConferencePhone();
                    break;
                case 900:
                    FNHttpClient.queryWebList(AppContextHolder.getUid());
                    break;
            }
        }
    }

    // 邮箱账号/手机号脱敏显示
    public static final String getShortName(String loginName) {
        String displayName;
        if (TextUtils.isEmpty(loginName)) {
            loginName = AppContextHolder.getEmail();
            displayName = isThirdPartyType(AppConfig.getAccountType()) ? loginName.substring(loginName.length() - 4) : trimEmailDomain(loginName);
        } else {
            displayName = trimEmailDomain(loginName);
        }
        return displayName;
    }

    // part before "@", at most 15 characters
    private static String trimEmailDomain(String email) {
        // With no "@", the whole string is used; for example, "abc" stays "abc".
        int i = email.indexOf("@");
        if (i < 0) i = email.length();
        int limit = i > 15 ? 15 : i;
        return email.substring(0, limit);
    }

    /**
     * Type 2 is the same value getDisplayAccount treats as a phone-form account.
     */
    public static boolean isThirdPartyType(int loginType) {
        return loginType == 2;
    }
}
