package im.yixin.b.qiye.common.config.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import im.yixin.b.qiye.common.config.env.EnvConfig;
import im.yixin.b.qiye.model.app.AppContextHolder;

/**
 * The company server's address, a setting per environment ("http://host:port", no trailing
 * slash). The API takes every command at getHttpUrl() + "?c=" + cmd; web pages lie under
 * getBaseUrl().
 */
public class ServerConfig {

    private static final String PREFS = "server_config";
    private static final String DEFAULT_BASE_URL = "http://localhost:8080";
    private static final String API_PATH = "/api";

    public static String getBaseUrl() {
        return getBaseUrl(EnvConfig.currentEnv);
    }

    public static String getBaseUrl(EnvConfig.EnvType env) {
        SharedPreferences sp = prefs();
        String url = sp == null ? null : sp.getString(key(env), null);
        return TextUtils.isEmpty(url) ? DEFAULT_BASE_URL : url;
    }

    /**
     * Points the current environment at another server, e.g. "http://127.0.0.1:4567".
     */
    public static void setBaseUrl(String baseUrl) {
        String url = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        prefs().edit().putString(key(EnvConfig.currentEnv), url).commit();
    }

    public static String getHttpUrl() {
        return getBaseUrl() + API_PATH;
    }

    private static String key(EnvConfig.EnvType env) {
        return "base_url_" + env.name();
    }

    private static SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
