/*
 * Reads and writes settings in two preference files through app() and user(). put() picks the
 * typed setter from the value's runtime class and applies the change asynchronously. user() names
 * its file from the uid read at each call, so the same getter reads a different file once the
 * stored uid changes. Numeric ids are parsed from the stored strings by toLong. Every call needs
 * AppContextHolder's context to be set first; each getter returns a fixed default when its key was
 * never written.
 */
package im.yixin.b.qiye.common.config.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import im.yixin.b.qiye.common.config.env.EnvConfig;
import im.yixin.b.qiye.common.config.server.ServerConfig;
import im.yixin.b.qiye.model.app.AppContextHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's settings in SharedPreferences. Login state and device options live in "app_config";
 * what belongs to the signed-in account (sync timetags, company config, visibility data, tips)
 * lives in "app_config_&lt;uid&gt;", so another account starts from its own values.
 * Several names the callers use read one value: the user-list timetag is also the sync time and
 * the contact/user tree version, the department timetag is also the department sync time and tree
 * version, the visible-permission update time is also the visible (permission) version.
 */
public class AppConfig {

    // Key of the HTTP protocol before the server hands out a per-user key (FNHttpsPolicy.getKey1).
    private static final String DEFAULT_KEY = "QiyeDefaultKey01";

    private static SharedPreferences app() {
        return AppContextHolder.getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    /**
     * The file name follows getUid() at call time: after a new uid is stored, every per-account
     * getter reads that account's file, and with no uid stored the name is the bare prefix.
     */
    private static SharedPreferences user() {
        return AppContextHolder.getContext().getSharedPreferences("app_config_" + getUid(), Context.MODE_PRIVATE);
    }

    /**
     * Boolean, Integer and Long get their own typed setters; any other value is cast to String, so
     * a type such as Float would throw ClassCastException, and a null String removes the key.
     */
    private static void put(SharedPreferences sp, String key, Object value) {
        SharedPreferences.Editor e = sp.edit();
        if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else {
            e.putString(key, (String) value);
        }
        // apply() changes the in-memory value at once and writes to disk in the background, so a
        // getter right after a setter already sees the new value.
        e.apply();
    }

    /**
     * Turns a stored id into a number: empty, non-numeric or negative text yields 0, so "123"
     * gives 123 while "-5" and "abc" both give 0.
     */
    private static long toLong(String s) {
        try {
            return TextUtils.isEmpty(s) ? 0 : Math.max(0, Long.parseLong(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- app and protocol

    public static String getDefaultKey() {
        return DEFAULT_KEY;
    }

    /**
     * Falls back to "1.0" when the package has no version name or its info cannot be read.
     */
    public static String getVersionName() {
        Context context = AppContextHolder.getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "1.0" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "1.0";
        }
    }

    /**
     * The current environment's type number: 1 for ONLINE, 2 for TEST.
     */
    public static int getEnvType() {
        return EnvConfig.currentEnv.type;
    }

    /**
     * Always built on ServerConfig's address for ONLINE, whatever the current environment;
     * getEnvChangePwUrl below follows the current one instead.
     */
    public static String getChangePwUrl() {
        return ServerConfig.getBaseUrl(EnvConfig.EnvType.ONLINE) + "/password/change";
    }

    public static String getEnvChangePwUrl() {
        return ServerConfig.getBaseUrl() + "/password/change";
    }

    /**
     * -1 when no launch flag is stored.
     */
    public static int getLaunchFlag() {
        return app().getInt("launch_flag", -1);
    }

    public static boolean isStunEnabled() {
        return app().getBoolean("stun_enabled", false);
    }

    public static void setStunEnabled(boolean enabled) {
        put(app(), "stun_enabled", enabled);
    }

    public static boolean isIceEnabled() {
        return app().getBoolean("ice_enabled", false);
    }

    public static void setIceEnabled(boolean enabled) {
        put(app(), "ice_enabled", enabled);
    }

    public static boolean isFloatTipSkipped() {
        return app().getBoolean("float_tip_skipped", false);
    }

    public static void setFloatViewClicked(boolean clicked) {
        put(app(), "float_view_clicked", clicked);
    }

    // ---------------------------------------------------------------- login state

    public static String getUid() {
        // Empty when nobody is signed in; user() and the numeric id getters build on this value.
        return app().getString("uid", "");
    }

    public static void setUid(String uid) {
        put(app(), "uid", uid);
    }

    /**
     * The uid as a number through toLong, so an empty or non-numeric uid gives 0.
     */
    public static long getLoginUid() {
        return toLong(getUid());
    }

    public static long getCurrentUserId() {
        return getLoginUid();
    }

    public static String getToken() {
        return app().getString("nim_token", "");
    }

    public static void setNimToken(String token) {
        put(app(), "nim_token", token);
    }

    public static String getCompanyId() {
        return app().getString("company_id", "");
    }

    public static void setCompanyId(String companyId) {
        put(app(), "company_id", companyId);
    }

    public static String getCorpId() {
        return getCompanyId();
    }

    /**
     * Company id as a number; an empty or non-numeric id gives 0.
     */
    public static long getCurrentCorpId() {
        return toLong(getCompanyId());
    }

    /**
     * The login name: "areaCode-mobile" for phone logins, else the email.
     */
    public static String getAccount() {
        return app().getString("account", "");
    }

    public static void setAccount(String account) {
        put(app(), "account", account);
    }

    public static void saveAccount(String account) {
        setAccount(account);
    }

    /**
     * The bound phone as "areaCode-phone" when one is stored, else the login name.
     */
    public static String getDefaultAccount() {
        String phone = getPhone();
        // The area code defaults to 86, so a stored phone 5550100 with no stored area code gives
        // "86-5550100"; with no phone, the login name is returned as it is.
        return TextUtils.isEmpty(phone) ? getAccount() : getAreaCode() + "-" + phone;
    }

    public static int getAccountType() {
        // Defaults to 1 when no type is stored.
        return app().getInt("account_type", 1);
    }

    public static void setAccountType(int type) {
        put(app(), "account_type", type);
    }

    public static boolean isThirdPartyBind() {
        return app().getBoolean("third_party_flag", false);
    }

    public static void setThirdPartyFlag(boolean flag) {
        put(app(), "third_party_flag", flag);
    }

    /**
     * Login mode, third-party type and login type are one value: how the user signed in
     * (2 = mobile number, -1 = none).
     */
    public static int getLoginMode() {
        return app().getInt("login_mode", -1);
    }

    public static void setLoginMode(int mode) {
        put(app(), "login_mode", mode);
    }

    public static int getThirdPartyType() {
        return getLoginMode();
    }

    public static int getLoginType() {
        return getLoginMode();
    }

    public static int getLastMode() {
        // Reads default_mode, the key setDefaultMode writes; 0 when it is unset.
        return app().getInt("default_mode", 0);
    }

    public static void setDefaultMode(int mode) {
        put(app(), "default_mode", mode);
    }

    public static void setLogoutReason(int reason) {
        put(app(), "logout_reason", reason);
    }

    public static String getEmail() {
        return app().getString("email", "");
    }

    public static void setEmail(String email) {
        put(app(), "email", email);
    }

    public static String getPhone() {
        return app().getString("phone", "");
    }

    public static void setPhone(String phone) {
        put(app(), "phone", phone);
    }

    public static String getAreaCode() {
        // 86 when no area code is stored.
        return app().getString("area_code", "86");
    }

    public static void setAreaCode(String areaCode) {
        put(app(), "area_code", areaCode);
    }

    public static boolean isAudioBindPending() {
        return app().getBoolean("audio_bind_pending", false);
    }

    public static void setAudioBindPending(boolean pending) {
        put(app(), "audio_bind_pending", pending);
    }

    public static String getPbxUserId() {
        return app().getString("pbx_user_id", "");
    }

    public static void setPbxUserId(String id) {
        put(app(), "pbx_user_id", id);
    }

    public static String getPbxUserSeckey() {
        return app().getString("pbx_user_seckey", "");
    }

    public static void setPbxUserSeckey(String key) {
        put(app(), "pbx_user_seckey", key);
    }

    public static String getPbxPhone() {
        return app().getString("pbx_phone", "");
    }

    public static void setPbxPhone(String phone) {
        put(app(), "pbx_phone", phone);
    }

    public static String getPbxExtPhone() {
        return app().getString("pbx_ext_phone", "");
    }

    public static void setPbxExtPhone(String phone) {
        put(app(), "pbx_ext_phone", phone);
    }

    // ---------------------------------------------------------------- sync of the account's data

    public static boolean isSyncRequired() {
        // From here on, values live in the per-account file, so a newly signed-in account reads
        // the defaults (false, 0, empty JSON) until it writes its own.
        return user().getBoolean("sync_required", false);
    }

    public static void setSyncRequired(boolean required) {
        put(user(), "sync_required", required);
    }

    public static void setSyncPending(boolean pending) {
        put(user(), "sync_pending", pending);
    }

    public static long getUserTimetag() {
        // 0 until this account stores a user timetag.
        return user().getLong("user_timetag", 0);
    }

    public static void setUserTimetag(long timetag) {
        put(user(), "user_timetag", timetag);
    }

    public static long getSyncTime() {
        return getUserTimetag();
    }

    /**
     * Writes the same key as setUserTimetag, so it also moves the contact, user and tree versions
     * read above.
     */
    public static void setSyncTime(long time) {
        setUserTimetag(time);
    }

    public static long getContactVersion() {
        return getUserTimetag();
    }

    public static long getUserVersion() {
        return getUserTimetag();
    }

    public static long getContactTreeVersion() {
        return getUserTimetag();
    }

    public static long getUserTreeVersion() {
        return getUserTimetag();
    }

    public static long getDepartmentTimetag() {
        // 0 until this account stores a department timetag; the department sync time and versions
        // below read this same key.
        return user().getLong("department_timetag", 0);
    }

    public static void setDepartmentTimetag(long timetag) {
        put(user(), "department_timetag", timetag);
    }

    public static long getDeptSyncTime() {
        return getDepartmentTimetag();
    }

    public static long getDeptVersion() {
        return getDepartmentTimetag();
    }

    public static long getDepartmentTreeVersion() {
        return getDepartmentTimetag();
    }

    public static long getFrequentTimetag() {
        return user().getLong("frequent_timetag", 0);
    }

    public static void setFrequentTimetag(long timetag) {
        put(user(), "frequent_timetag", timetag);
    }

    public static long getRemarkTimetag() {
        return user().getLong("remark_timetag", 0);
    }

    public static void setRemarkTimetag(long timetag) {
        put(user(), "remark_timetag", timetag);
    }

    public static long getFavorTimetag() {
        return user().getLong("favor_timetag", 0);
    }

    public static void setFavorTimetag(long timetag) {
        put(user(), "favor_timetag", timetag);
    }

    public static long getStickerTimetag() {
        return user().getLong("sticker_timetag", 0);
    }

    public static void setStickerTimetag(long timetag) {
        put(user(), "sticker_timetag", timetag);
    }

    public static long getLocalTimetag() {
        // Stored under local_extern_timetag, a key separate from company_extern_timetag below.
        return user().getLong("local_extern_timetag", 0);
    }

    public static void setLocalTimetag(long timetag) {
        put(user(), "local_extern_timetag", timetag);
    }

    public static long getCompanyTimetag() {
        return user().getLong("company_extern_timetag", 0);
    }

    public static void setCompanyTimetag(long timetag) {
        put(user(), "company_extern_timetag", timetag);
    }

    // ---------------------------------------------------------------- the signed-in user

    public static int getUserType() {
        // Defaults to 1 when no type is stored for the account.
        return user().getInt("user_type", 1);
    }

    public static void setUserType(int type) {
        put(user(), "user_type", type);
    }

    public static void setUserBits(long bits) {
        put(user(), "user_bits", bits);
    }

    public static void setMobileBind(int bind) {
        put(user(), "mobile_bind", bind);
    }

    public static int getEmailBind() {
        return user().getInt("email_bind", 0);
    }

    public static void setEmailBind(int bind) {
        put(user(), "email_bind", bind);
    }

    public static String getBindEmails() {
        // An empty JSON array when unset, so it parses as a list with no emails.
        return user().getString("bind_emails", "[]");
    }

    public static void setBindEmails(String json) {
        put(user(), "bind_emails", json);
    }

    public static String getBusinessInfo() {
        return user().getString("business_info", "");
    }

    public static void setBusinessInfo(String info) {
        put(user(), "business_info", info);
    }

    public static String getSipRecordsCache() {
        return user().getString("sip_records", "");
    }

    public static void saveSipRecordsCache(String json) {
        put(user(), "sip_records", json);
    }

    /**
     * Special accounts' frequent-contact states, a JSON object keyed by guid.
     */
    public static String getSpecialContacts() {
        return user().getString("special_contacts", "{}");
    }

    public static void setSpecialContacts(String json) {
        put(user(), "special_contacts", json);
    }

    /**
     * The company's avatar map, a JSON object from icon key to URL.
     */
    public static String getIcons() {
        return user().getString("icons", "{}");
    }

    public static void setIcons(String json) {
        put(user(), "icons", json);
    }

    public static String getIconMap() {
        return getIcons();
    }

    // ---------------------------------------------------------------- company config

    public static void setDisplayNum(int displayNum) {
        put(user(), "display_num", displayNum);
    }

    public static void setCanSearch(int canSearch) {
        put(user(), "can_search", canSearch);
    }

    /**
     * The profile fields the company shows (a JSON array of FieldItem), from the company config.
     */
    public static String getFieldConfig() {
        return user().getString("fields", "[]");
    }

    public static void setCrossCompanyFields(String json) {
        // Writes the "fields" key that getFieldConfig reads, so this list replaces the fields
        // shown for the company.
        put(user(), "fields", json);
    }

    public static int getTaskMaxSelectNum() {
        // 50 receivers when no limit was stored.
        return user().getInt("task_receiver_limit", 50);
    }

    public static void setTaskReceiverLimit(int limit) {
        put(user(), "task_receiver_limit", limit);
    }

    public static void setVideoMemberLimit(int limit) {
        put(user(), "video_member_limit", limit);
    }

    public static int getWaterMark() {
        // 0 when no watermark setting is stored.
        return user().getInt("water_mark", 0);
    }

    public static void setWaterMark(int waterMark) {
        put(user(), "water_mark", waterMark);
    }

    public static void setCloseClientFile(int close) {
        put(user(), "close_client_file", close);
    }

    public static void setCloseClientFileShare(int close) {
        put(user(), "close_client_file_share", close);
    }

    public static int getCloseClientFile() {
        return user().getInt("close_client_file", 0);
    }

    public static int getCloseClientFileShare() {
        return user().getInt("close_client_file_share", 0);
    }

    public static boolean isEmailReadOnly() {
        return user().getBoolean("email_read_only", false);
    }

    // ---------------------------------------------------------------- contact visibility

    /**
     * Visibility mode: 1 lets a search show every match, 2 marks hidden contacts instead of
     * leaving them out. Hide switch and contact show type name the same mode.
     */
    public static int getVisibleMode() {
        return user().getInt("visible_mode", 0);
    }

    public static int getHideSwitch() {
        return getVisibleMode();
    }

    public static int getContactShowType() {
        return getVisibleMode();
    }

    public static int getVisibleFlag() {
        // 0 when no flag is stored; no setter in this class writes it.
        return user().getInt("visible_flag", 0);
    }

    public static int getPermissionLevel() {
        return user().getInt("permission_level", 0);
    }

    public static String getVisibleInfoJson() {
        // An empty JSON object when unset; getVisiblePermissionCache returns this same value.
        return user().getString("visible_info", "{}");
    }

    public static void saveVisibleInfoJson(String json) {
        put(user(), "visible_info", json);
    }

    public static String getVisiblePermissionCache() {
        return getVisibleInfoJson();
    }

    public static long getVisibleUpdateTime() {
        // 0 until this account stores an update time; both visible version getters below read this
        // key.
        return user().getLong("visible_update_time", 0);
    }

    public static void setVisibleUpdateTime(long time) {
        put(user(), "visible_update_time", time);
    }

    public static long getVisibleVersion() {
        return getVisibleUpdateTime();
    }

    public static long getVisiblePermissionVersion() {
        return getVisibleUpdateTime();
    }

    /**
     * 1 shows member counts under departments; any other mode only tags the user's own.
     */
    public static int getDepartmentDisplayMode() {
        return user().getInt("department_display_mode", 1);
    }

    public static int getDepartmentNumberMode() {
        return getDepartmentDisplayMode();
    }

    // ---------------------------------------------------------------- features and tips

    public static boolean isBossMode() {
        return user().getBoolean("boss_mode", false);
    }

    public static boolean isBossModeOn() {
        return isBossMode();
    }

    public static void setBossMode(boolean on) {
        put(user(), "boss_mode", on);
    }

    public static boolean isBossModeExitPending() {
        return user().getBoolean("boss_mode_exit_pending", false);
    }

    public static void setBossModeExitPending(boolean pending) {
        put(user(), "boss_mode_exit_pending", pending);
    }

    public static boolean isBossTipVisible() {
        // Stored as boss_tip and true by default, so each account sees the tip until
        // setBossTipShown(false) writes false.
        return user().getBoolean("boss_tip", true);
    }

    public static void setBossTipShown(boolean visible) {
        put(user(), "boss_tip", visible);
    }

    public static boolean isWorkPanelTutorialShown() {
        return user().getBoolean("work_panel_tutorial", false);
    }

    /**
     * Marks the tutorial as shown for this account only; nothing here sets it back to false.
     */
    public static void setWorkPanelTutorialShown() {
        put(user(), "work_panel_tutorial", true);
    }

    public static boolean isBizTipRead() {
        return user().getBoolean("biz_tip_read", false);
    }

    public static boolean isBizNewsEnabled() {
        return user().getBoolean("biz_news", false);
    }

    public static boolean isAssistEnabled() {
        // Defaults to true; isShowFileAssist reads the same key.
        return user().getBoolean("file_assist", true);
    }

    public static boolean isShowFileAssist() {
        return isAssistEnabled();
    }

    public static boolean isDimLogoEnabled() {
        return user().getBoolean("dim_logo", false);
    }

    public static boolean isAutoDownloadEnabled() {
        // Defaults to true, so auto download stays on unless the account turns it off.
        return user().getBoolean("auto_download", true);
    }

    public static String getSessionConfig() {
        return user().getString("session_config", "{}");
    }

    /**
     * Simple class names of the session actions still showing a "new" badge.
     */
    public static Set<String> getIndicatorActions() {
        // Returns a copy, because the set getStringSet hands back must not be modified; changes to
        // the copy are stored only through putStringSet.
        return new HashSet<>(user().getStringSet("indicator_actions", new HashSet<String>()));
    }

    public static void clearIndicatorAction(String action) {
        // Reads a copy, removes the action and writes the whole set back; an action that is not in
        // the set leaves the stored set unchanged.
        Set<String> actions = getIndicatorActions();
        actions.remove(action);
        user().edit().putStringSet("indicator_actions", actions).apply();
    }

    public static void setIndicatorShown(boolean shown) {
        put(user(), "location_indicator", shown);
    }
}
