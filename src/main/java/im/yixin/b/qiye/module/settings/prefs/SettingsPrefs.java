package im.yixin.b.qiye.module.settings.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.network.http.res.GetFeedbackUnreadResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Per-device settings of the settings screens: whether the feedback answer red dot shows, when
 * the server was last asked (2060) and when the platform settings were last synced. refresh()
 * asks again when the last check is older than an hour or the sync time was reset.
 */
public class SettingsPrefs {
    private static final SettingsPrefs INSTANCE = new SettingsPrefs();
    private static final String NAME = "settings_prefs";
    private static final String KEY_FEEDBACK_UNREAD = "feedback_unread";
    private static final String KEY_FEEDBACK_CHECK_TIME = "feedback_check_time";
    private static final String KEY_SYNC_TIME = "sync_time";
    private static final long CHECK_INTERVAL = 60 * 60 * 1000L;

    public static SettingsPrefs getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        long now = System.currentTimeMillis();
        if (getSyncTime() == 0 || now - prefs().getLong(KEY_FEEDBACK_CHECK_TIME, 0) > CHECK_INTERVAL) {
            FNHttpClient.execute(new FNHttpsJsonTrans(2060, FNHttpsPolicy.CMD.FEEDBACK_UNREAD, null, GetFeedbackUnreadResInfo.class));
            setSyncTime(now);
        }
    }

    public long getSyncTime() {
        return prefs().getLong(KEY_SYNC_TIME, 0);
    }

    public void setSyncTime(long time) {
        prefs().edit().putLong(KEY_SYNC_TIME, time).apply();
    }

    public void setFeedbackUnread(boolean unread) {
        prefs().edit().putBoolean(KEY_FEEDBACK_UNREAD, unread).apply();
    }

    public void setFeedbackCheckTime(long time) {
        prefs().edit().putLong(KEY_FEEDBACK_CHECK_TIME, time).apply();
    }

    public boolean isFeedbackRedDotVisible() {
        return prefs().getBoolean(KEY_FEEDBACK_UNREAD, false);
    }

    public void setFeedbackRedDotVisible(boolean visible) {
        setFeedbackUnread(visible);
    }

    /**
     * The "me" tab shows the dot while a feedback answer is unread.
     */
    public boolean shouldShowRedDot() {
        return isFeedbackRedDotVisible();
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
