/*
 * Keeps the host names of the company's web apps and decides which pages may use the native
 * bridge. receiveWebAppList builds a new host set from a successful answer, then swaps it in under
 * the set's lock. isWebAppUrl reads the set under the same lock. Until a list is loaded, or while
 * the list is empty, every url passes. clear returns to that state.
 */
package im.yixin.b.qiye.module.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Hosts of the company's web apps (query 2026). Pages from these hosts may use the native
 * bridge; until a list has arrived every page may.
 */
public class FNUrlUtil {

    private static final Set<String> webAppHosts = new HashSet<>();
    private static volatile boolean loaded = false;

    public static void receiveWebAppList(FNHttpsTrans trans) {
        // A failed or missing answer leaves the previous list in place.
        if (trans == null || !trans.isSuccess()) {
            return;
        }
        Object data = trans.getResData();
        Set<String> hosts = new HashSet<>();
        // The answer may already be a collection of items. Otherwise it is parsed from a string,
        // or re-serialized and parsed, and a top-level "list" key is unwrapped to its array.
        if (data instanceof Collection) {
            for (Object item : (Collection<?>) data) {
                addHost(hosts, item);
            }
        } else if (data != null) {
            try {
                Object parsed = JSON.parse(data instanceof String ? (String) data : JSON.toJSONString(data));
                if (parsed instanceof JSONObject && ((JSONObject) parsed).containsKey("list")) {
                    parsed = ((JSONObject) parsed).getJSONArray("list");
                }
                if (parsed instanceof JSONArray) {
                    for (Object item : (JSONArray) parsed) {
                        addHost(hosts, item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The hosts are collected into a local set first, so readers never see a half-filled list.
        // A parse failure still swaps in an empty set, which allows every url.
        synchronized (webAppHosts) {
            webAppHosts.clear();
            webAppHosts.addAll(hosts);
            loaded = true;
        }
    }

    private static void addHost(Set<String> hosts, Object item) {
        String url = null;
        if (item instanceof JSONObject) {
            url = ((JSONObject) item).getString("url");
        } else if (item != null) {
            url = item.toString();
        }
        String host = getHost(url);
        if (!TextUtils.isEmpty(host)) {
            hosts.add(host);
        }
    }

    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // A string without a scheme and authority, such as "abc", has no host and gives null,
            // so addHost skips it.
            return Uri.parse(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True when no list, or an empty one, has been received, or the url's host is one of the web apps.
     */
    public static boolean isWebAppUrl(String url) {
        synchronized (webAppHosts) {
            if (!loaded || webAppHosts.isEmpty()) {
                return true;
            }
            String host = getHost(url);
            // Hosts must match exactly. For example, "m.example.com" does not match a listed
            // "example.com", and a url without a host is refused.
            return host != null && webAppHosts.contains(host);
        }
    }

    public static void clear() {
        synchronized (webAppHosts) {
            webAppHosts.clear();
            loaded = false;
        }
    }
}
