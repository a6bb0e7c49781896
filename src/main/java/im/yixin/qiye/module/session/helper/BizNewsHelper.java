package im.yixin.qiye.module.session.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;

/**
 * The company news service account. Its chat starts with a local welcome row, put there once per
 * user.
 */
public class BizNewsHelper {

    public static final String UID = "qy_biz_news";

    private static final BizNewsHelper instance = new BizNewsHelper();

    public static BizNewsHelper getInstance() {
        return instance;
    }

    public static String getUid() {
        return UID;
    }

    public static String getSessionId() {
        return UID;
    }

    public static String getName() {
        return AppContextHolder.getString(R.string.biz_news_name);
    }

    public static boolean isBizNews(String account) {
        return TextUtils.equals(UID, account);
    }

    /**
     * Puts the welcome row into the news chat the first time for this user.
     */
    public void refresh() {
        SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences("session_helper", Context.MODE_PRIVATE);
        String key = "biz_news_welcome_" + AppContextHolder.getUserId();
        if (!sp.getBoolean(key, false)) {
            MessageHelper.saveMessageToLocal2(MessageHelper.createSessionCustomMessage());
            sp.edit().putBoolean(key, true).apply();
        }
    }
}
