package im.yixin.b.qiye.common.config.user;

import android.content.Context;
import android.content.SharedPreferences;

import im.yixin.b.qiye.model.app.AppContextHolder;

/**
 * The signed-in user's HTTP key (key2), handed out by login. It is kept in one store rather than
 * per uid, because login sets it before the uid is known (LoginManager.saveLoginInfo); logout
 * sets it to "".
 */
public class UserConfig {

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("user_config", Context.MODE_PRIVATE);
    }

    public static String getHttpKey() {
        return prefs().getString("http_key", "");
    }

    public static void setHttpKey(String key) {
        prefs().edit().putString("http_key", key).apply();
    }
}
