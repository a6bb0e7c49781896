/*
 * Opens fixed pages of the company server at the server base url plus a path, without the native
 * bridge. startChangePW instead opens a given url with the bridge.
 */
package im.yixin.b.qiye.module.webview;

import android.content.Context;

import im.yixin.b.qiye.common.config.server.ServerConfig;

/**
 * Fixed pages of the company server opened from the login and settings screens.
 */
public class WebViewUtil {

    public static final String PATH_NO_ACCOUNT_GUIDE = "/help/noAccount";
    public static final String PATH_SERVER_PROTOCOL = "/help/protocol";

    public static void startForNoAccountGuide(Context context) {
        WebViewActivity.startExcept(context, ServerConfig.getBaseUrl() + PATH_NO_ACCOUNT_GUIDE);
    }

    public static void startForServerProtocol(Context context) {
        WebViewActivity.startExcept(context, ServerConfig.getBaseUrl() + PATH_SERVER_PROTOCOL);
    }

    public static void startChangePW(Context context, String url) {
        WebViewActivity.start(context, url);
    }
}
