/*
 * Stores the signed-in user's work-panel apps and banners in the "work_apps" preferences, each key
 * ending in the current uid, and parses a fresh AppItem list from JSON on every read. saveAppList
 * and updateAppGroupItem rewrite the stored list; the getters load it, copy the in-memory red dot
 * state onto each item, keep the visible apps and split or search them. onAppItemClick clears the
 * app's red dot and then opens it. Writes go through apply, so the stored list is replaced as a
 * whole on each save.
 */
package im.yixin.b.qiye.module.work;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.util.NumberUtils;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.model.dao.preferences.FNPreferences;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.todo.ui.TodoActivity;
import im.yixin.b.qiye.module.webview.WebViewActivity;
import im.yixin.b.qiye.module.work.email.activity.EmailDetailActivity;
import im.yixin.b.qiye.module.work.email.activity.EmailTipActivity;
import im.yixin.b.qiye.module.work.email.activity.InlineEmailBindActivity;
import im.yixin.b.qiye.module.work.email.activity.InlineEmailListActivity;
import im.yixin.b.qiye.module.work.model.AppGroupItem;
import im.yixin.b.qiye.module.work.model.AppItem;
import im.yixin.b.qiye.module.work.model.BannerBean;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user's work-panel apps and banners: kept from the app list reply (2025), grouped
 * by the user's grouping (2177), split into "common" (group 1, the user's order) and "my apps"
 * (the rest, the company's order: highest sort number first). Opening an app goes to its page, or to a screen of this app
 * for a local action (yixinwork://local_actions/...). requestAppStatus is 1 while the list must
 * be asked for again (the last request failed).
 */
public class AppHelper {
    public static final String LOCAL_ACTION = "yixinwork://local_actions/";
    private static final String PREFS = "work_apps";
    /**
     * One hour: 60 * 60 * 1000 = 3,600,000 ms.
     */
    private static final long BANNER_INTERVAL = 60 * 60 * 1000L;

    public static int requestAppStatus = 0;

    /**
     * Red dot kind per app id, held only in memory and never written with the app list.
     */
    private static final Map<String, WorkConfig.RedDotType> redDots = new HashMap<>();
    private static final Map<String, Integer> redDotCounts = new HashMap<>();

    /**
     * Takes the app list reply: {"list": [apps], "banners": [banners]} or just the apps. Each
     * app keeps the group the user gave it before.
     */
    public static synchronized void saveAppList(FNHttpsTrans trans) {
        Object data = trans.getResData();
        // Text is parsed and any other object goes through JSON.toJSON, so both reach the checks
        // below as JSONArray or JSONObject; anything else, null included, leaves apps and banners
        // null and stores an empty list.
        Object json = data instanceof String ? JSON.parse((String) data) : JSON.toJSON(data);
        JSONArray apps = null;
        JSONArray banners = null;
        if (json instanceof JSONArray) {
            apps = (JSONArray) json;
        } else if (json instanceof JSONObject) {
            JSONObject o = (JSONObject) json;
            // "list" wins when present; "apps" is read only without it.
            apps = o.getJSONArray(o.containsKey("list") ? "list" : "apps");
            banners = o.getJSONArray("banners");
        }
        Map<String, AppItem> old = new HashMap<>();
        // The list stored before this save supplies the groups to carry over.
        for (AppItem item : load()) {
            old.put(item.getAppId(), item);
        }
        List<AppItem> items = apps == null ? new ArrayList<AppItem>() : apps.toJavaList(AppItem.class);
        for (AppItem item : items) {
            AppItem before = old.get(item.getAppId());
            // Only an app the reply sends with group 0 inherits. Example: stored group 1 with
            // mySortNum 3, new reply group 0, gives group 1 with mySortNum 3; a nonzero group from
            // the reply is kept as sent.
            if (before != null && item.getGroupType() == 0) {
                item.setGroupType(before.getGroupType());
                item.setMySortNum(before.getMySortNum());
            }
        }
        // load_time is written with every reply and drives shouldLoadBanner.
        SharedPreferences.Editor editor = prefs().edit()
                .putString(key("apps"), JSON.toJSONString(items))
                .putLong(key("load_time"), System.currentTimeMillis());
        // A reply without banners leaves the banners stored earlier in place.
        if (banners != null) {
            editor.putString(key("banners"), banners.toJSONString());
        }
        editor.apply();
        requestAppStatus = 0;
    }

    /**
     * Applies the user's grouping: listed apps take its group and order, the others go to "my
     * apps".
     */
    public static synchronized void updateAppGroupItem(List<AppGroupItem> groups) {
        // A later entry with the same app id replaces an earlier one.
        Map<String, AppGroupItem> byId = new HashMap<>();
        if (groups != null) {
            for (AppGroupItem g : groups) {
                byId.put(g.getAppId(), g);
            }
        }
        List<AppItem> items = load();
        for (AppItem item : items) {
            AppGroupItem g = byId.get(item.getAppId());
            // Apps left out of the grouping get group 2 and sort 0, so a null or empty list moves
            // every app out of "common".
            item.setGroupType(g != null ? g.getGroupType() : 2);
            item.setMySortNum(g != null ? g.getMySortNum() : 0);
        }
        // load_time is left as it is, so regrouping does not put off the banner reload.
        prefs().edit().putString(key("apps"), JSON.toJSONString(items)).apply();
    }

    public static List<AppItem> getCommonAppList() {
        List<AppItem> list = new ArrayList<>();
        for (AppItem item : visibleApps()) {
            if (item.getGroupType() == 1) {
                list.add(item);
            }
        }
        // Ascending mySortNum: 3, 1, 2 become 1, 2, 3.
        Collections.sort(list, Comparator.comparingInt(AppItem::getMySortNum));
        return list;
    }

    public static List<AppItem> getMyAppList() {
        List<AppItem> list = new ArrayList<>();
        for (AppItem item : visibleApps()) {
            // Any group other than 1 (0, 2 or another value) counts as "my apps". sortNum goes
            // through NumberUtils.toInteger, so "5", "10", "2" sort as numbers: 10, 5, 2.
            if (item.getGroupType() != 1) {
                list.add(item);
            }
        }
        // highest sort number first, the order AppManagerAdapter inserts in
        Collections.sort(list, (a, b) -> Integer.compare(NumberUtils.toInteger(b.getSortNum()),
                NumberUtils.toInteger(a.getSortNum())));
        return list;
    }

    /**
     * All stored apps of the signed-in user, shown or not.
     */
    public static List<AppItem> getAppItemsInSP(String corpId) {
        // Each call parses a new list, so red dot fields set on these items stay on these objects
        // only.
        return withRedDots(load());
    }

    /**
     * Returns the first app with this id in stored order, or null.
     */
    public static AppItem getAppItem(String accountId, String appId) {
        for (AppItem item : getAppItemsInSP(accountId)) {
            if (TextUtils.equals(item.getAppId(), appId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Whether the user has the app, by id or by the address it opens.
     */
    public static boolean hasApp(String uid, String appIdOrUrl) {
        // find matches an app id or a url and takes the first app in stored order that fits.
        return find(load(), appIdOrUrl) != null;
    }

    public static boolean hasVisibleApp(String uid, String appIdOrUrl) {
        AppItem item = find(load(), appIdOrUrl);
        // Counts as visible only when getVisible() is exactly 1.
        return item != null && item.getVisible() == 1;
    }

    public static List<BannerBean> getBanners(String accountId) {
        String json = prefs().getString(key("banners"), null);
        // No stored banners give an empty list.
        return json == null ? new ArrayList<BannerBean>() : JSON.parseArray(json, BannerBean.class);
    }

    /**
     * The banners come with the app list; it is asked for again once they are an hour old.
     */
    public static boolean shouldLoadBanner() {
        // Without a load_time the default 0 makes this true until the first save; after a save at
        // t it turns true once more than 3,600,000 ms have passed.
        return System.currentTimeMillis() - prefs().getLong(key("load_time"), 0) > BANNER_INTERVAL;
    }

    /**
     * Synchronized like withRedDots, so a reader never sees one map updated without the other.
     */
    public static synchronized void setRedDot(String appId, WorkConfig.RedDotType type, int count) {
        redDots.put(appId, type);
        redDotCounts.put(appId, count);
    }

    public static void onAppItemClick(AppItem item, Activity activity) {
        String url = item.getUrl();
        // Without a url nothing happens, and the red dot stays.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The dot is cleared before opening, also for local actions this build does not know.
        setRedDot(item.getAppId(), WorkConfig.RedDotType.NO_RED_DOT, 0);
        if (!url.startsWith(LOCAL_ACTION)) {
            WebViewActivity.startApp(activity, url);
            return;
        }
        // The whole remainder must match, so a suffix such as a query string falls to the default.
        switch (url.substring(LOCAL_ACTION.length())) {
            case "todo":
                TodoActivity.start(activity);
                break;
            case "mail":
                String bound = AppConfig.getBindEmails();
                // No bound mail, or an empty JSON array, opens the tip screen.
                if (TextUtils.isEmpty(bound) || "[]".equals(bound)) {
                    EmailTipActivity.start(activity, true);
                } else {
                    EmailDetailActivity.start(activity);
                }
                break;
            case "inlinemail":
                openInlineMail(activity);
                break;
            default:
                ToastUtil.showToast(activity, "当前版本暂不支持该应用");
                break;
        }
    }

    /**
     * The enterprise mailbox: its inbox once the user's own address is bound, else the binding
     * screen, which goes on to the inbox.
     */
    public static void openInlineMail(Context context) {
        // Missing preference defaults to "[]", an empty list; contains needs the exact address
        // string.
        List<String> bound = JSON.parseArray(FNPreferences.BIND_INLINE_MAIL.getString("[]"), String.class);
        String own = ContactsDataCache.getInstance().getEmailByUserId(AppContextHolder.getUserId());
        if (bound != null && !TextUtils.isEmpty(own) && bound.contains(own)) {
            InlineEmailListActivity.start(context);
        } else {
            InlineEmailBindActivity.start(context);
        }
    }

    private static List<AppItem> visibleApps() {
        List<AppItem> list = new ArrayList<>();
        // Goes through getAppItemsInSP, so the returned items carry red dots.
        for (AppItem item : getAppItemsInSP(null)) {
            if (item.getVisible() == 1) {
                list.add(item);
            }
        }
        return list;
    }

    private static synchronized List<AppItem> withRedDots(List<AppItem> items) {
        for (AppItem item : items) {
            // An app with no entry gets type null and count 0.
            item.setType(redDots.get(item.getAppId()));
            Integer count = redDotCounts.get(item.getAppId());
            item.setCount(count == null ? 0 : count);
        }
        return items;
    }

    private static AppItem find(List<AppItem> items, String appIdOrUrl) {
        for (AppItem item : items) {
            if (TextUtils.equals(item.getAppId(), appIdOrUrl) || TextUtils.equals(item.getUrl(), appIdOrUrl)) {
                return item;
            }
        }
        return null;
    }

    private static List<AppItem> load() {
        String json = prefs().getString(key("apps"), null);
        // Returns a new modifiable list, which saveAppList and updateAppGroupItem change and write
        // back.
        return json == null ? new ArrayList<AppItem>() : JSON.parseArray(json, AppItem.class);
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(String name) {
        // Example: "apps" with uid 42 gives "apps_42", so accounts on one device keep separate
        // lists.
        return name + "_" + AppContextHolder.getUid();
    }
}
