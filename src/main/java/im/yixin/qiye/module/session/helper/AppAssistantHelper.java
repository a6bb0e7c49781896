package im.yixin.qiye.module.session.helper;

import android.text.TextUtils;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.work.AppHelper;
import im.yixin.qiye.R;

/**
 * The app assistant: the service account through which company apps send their messages. It
 * also tells whether a company app can be opened by this user.
 */
public class AppAssistantHelper {

    public static final String UID = "qy_app_assistant";

    /**
     * normal: the app is installed and visible here; invisible: installed but only for the desktop
     * client; none: not installed for this company.
     */
    public enum AppStatus {
        normal, invisible, none
    }

    public static String getUid() {
        return UID;
    }

    public static String getSessionId() {
        return UID;
    }

    public static String getName() {
        return AppContextHolder.getString(R.string.app_assistant_name);
    }

    public static boolean isAppAssistant(String account) {
        return TextUtils.equals(UID, account);
    }

    /**
     * @param appIdOrUri the app's id or its local uri (yixinwork://...)
     */
    public static AppStatus getAppStatus(String appIdOrUri) {
        if (TextUtils.isEmpty(appIdOrUri)) {
            return AppStatus.none;
        }
        String uid = AppContextHolder.getUserId();
        if (AppHelper.hasVisibleApp(uid, appIdOrUri)) {
            return AppStatus.normal;
        }
        if (AppHelper.hasApp(uid, appIdOrUri)) {
            return AppStatus.invisible;
        }
        return AppStatus.none;
    }
}
