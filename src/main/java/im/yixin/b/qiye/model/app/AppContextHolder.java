package im.yixin.b.qiye.model.app;

import android.content.Context;
import android.text.TextUtils;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.config.user.UserConfig;
import im.yixin.b.qiye.sip.helper.SipUri;

/**
 * The application context and the signed-in account's context. The account values are read from
 * AppConfig on first use and by initAccountContext (login); clearAccountContext (logout) empties
 * them until the next login. The uid is also the IM account, the user id and the own guid.
 */
public class AppContextHolder {

    private static volatile Context context;
    private static volatile Account account;

    private static final class Account {
        String uid = "";
        String token = "";
        String companyId = "";
        String loginName = "";
        String email = "";
        String phone = "";
        String areaCode = "86";
        int loginType = -1;
        int userType = 1;
        String pbxUserId = "";
        String pbxUserSeckey = "";
        String pbxPhone = "";
        String pbxExtPhone = "";
        String businessInfo = "";

        void loadPbx() {
            pbxUserId = AppConfig.getPbxUserId();
            pbxUserSeckey = AppConfig.getPbxUserSeckey();
            pbxPhone = AppConfig.getPbxPhone();
            pbxExtPhone = AppConfig.getPbxExtPhone();
        }

        static Account load() {
            Account a = new Account();
            a.uid = AppConfig.getUid();
            a.token = AppConfig.getToken();
            a.companyId = AppConfig.getCompanyId();
            a.loginName = AppConfig.getAccount();
            a.email = AppConfig.getEmail();
            a.phone = AppConfig.getPhone();
            a.areaCode = AppConfig.getAreaCode();
            a.loginType = AppConfig.getLoginMode();
            a.userType = AppConfig.getUserType();
            a.businessInfo = AppConfig.getBusinessInfo();
            a.loadPbx();
            return a;
        }
    }

    private static Account account() {
        Account a = account;
        if (a == null) {
            synchronized (AppContextHolder.class) {
                if (account == null) {
                    account = Account.load();
                }
                a = account;
            }
        }
        return a;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    // ---------------------------------------------------------------- application

    /**
     * Set once by the Application before anything else runs.
     */
    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static String formatString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static String getFormattedString(int resId, Object... args) {
        return formatString(resId, args);
    }

    /**
     * Edge in pixels of thumbnails loaded for pickers: a quarter of the screen width.
     */
    public static int getImageLoadSize() {
        return context.getResources().getDisplayMetrics().widthPixels / 4;
    }

    // ---------------------------------------------------------------- account context

    public static void initAccountContext() {
        account = Account.load();
    }

    public static void clearAccountContext() {
        account = new Account();
    }

    public static void updatePbxInfo() {
        account().loadPbx();
    }

    public static String getUid() {
        return nonNull(account().uid);
    }

    public static String getUserId() {
        return getUid();
    }

    public static String getAccount() {
        return getUid();
    }

    public static String getAccountId() {
        return getUid();
    }

    public static String getCurrentAccount() {
        return getUid();
    }

    public static String getCurrentAccountId() {
        return getUid();
    }

    public static String getCurrentUserId() {
        return getUid();
    }

    public static String getSelfGuid() {
        return getUid();
    }

    /**
     * Id of the file-transfer assistant session: the uid followed by "_".
     */
    public static String getFileAssistantId() {
        return getUid() + "_";
    }

    /**
     * The IM login token.
     */
    public static String getToken() {
        return nonNull(account().token);
    }

    /**
     * The API token of this login (the per-user HTTP key); empty when signed out.
     */
    public static String getAccessToken() {
        return UserConfig.getHttpKey();
    }

    public static String getCompanyId() {
        return nonNull(account().companyId);
    }

    public static String getCorpId() {
        return getCompanyId();
    }

    /**
     * The login name ("areaCode-mobile" or email), which getAccount() is not: that is the uid.
     */
    public static void setAccount(String loginName) {
        account().loginName = loginName;
    }

    public static String getCurrentUserName() {
        return nonNull(account().loginName);
    }

    public static void setLoginType(int loginType) {
        account().loginType = loginType;
    }

    public static int getLoginMode() {
        return account().loginType;
    }

    public static String getEmail() {
        return nonNull(account().email);
    }

    /**
     * Whether the account has a mailbox, which the mail actions need.
     */
    public static boolean isEmailEnabled() {
        return !TextUtils.isEmpty(getEmail());
    }

    public static boolean isMailEnabled() {
        return isEmailEnabled();
    }

    public static boolean isBindEmail() {
        return AppConfig.getEmailBind() == 1;
    }

    public static void setPhone(String phone) {
        account().phone = phone;
    }

    public static String getPhone() {
        return nonNull(account().phone);
    }

    public static String getBoundPhone() {
        return getPhone();
    }

    public static String getLoginPhone() {
        return getPhone();
    }

    public static void setAreaCode(String areaCode) {
        account().areaCode = areaCode;
    }

    public static String getCountryCode() {
        return nonNull(account().areaCode);
    }

    public static void setUserType(int userType) {
        account().userType = userType;
    }

    /**
     * Company admins (user type 2) and super admins (3).
     */
    public static boolean isEnterpriseAdmin() {
        int type = account().userType;
        return type == 2 || type == 3;
    }

    // ---------------------------------------------------------------- phone meetings and SIP

    public static void setBusinessInfo(String info) {
        account().businessInfo = info;
    }

    /**
     * Phone meetings call the bound phone, so without one they are blocked.
     */
    public static boolean isTelMeetingBlocked() {
        return TextUtils.isEmpty(getBoundPhone());
    }

    /**
     * The phone-meeting config is worth fetching only for a signed-in user who can take part.
     */
    public static boolean needRefreshTelConfig() {
        return !TextUtils.isEmpty(getUid()) && !isTelMeetingBlocked();
    }

    /**
     * The PBX account; empty when the user has no company phone.
     */
    public static String getSipAccount() {
        return nonNull(account().pbxUserId);
    }

    public static String getPassword() {
        return nonNull(account().pbxUserSeckey);
    }

    /**
     * Suffix of SIP account names; accounts register under the bare uid here.
     */
    public static String getDomain() {
        return "";
    }

    /**
     * The company trunk number: short numbers (extensions) are dialled after it.
     */
    public static String getDialPrefix() {
        return nonNull(account().pbxPhone).replace("-", "");
    }

    /**
     * The user's own PBX number in dial form: trunk plus extension.
     */
    public static String getSelfNumber() {
        return SipUri.phoneNumberFormat(getDialPrefix() + nonNull(account().pbxExtPhone));
    }
}
