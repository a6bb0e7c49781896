/*
 * Static factories turn the company's app list, the team-feed count and the notice list into
 * BossItem tiles; a null server reply gives a tile with no count or text. onItemClick later takes
 * a tile's id back to a screen. The ids ALL, MAIL and SETTING name tiles that stand for no company
 * app, while any other id is looked up as an app and opened through AppHelper. An app whose id
 * equalled one of these three would therefore be routed to the built-in screen instead.
 */
package im.yixin.b.qiye.module.main.boss;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.main.boss.activity.BossModeSettingActivity;
import im.yixin.b.qiye.module.teamsns.activity.TeamSnsMsgActivity;
import im.yixin.b.qiye.module.work.AppHelper;
import im.yixin.b.qiye.module.work.activity.AppManagerActivity;
import im.yixin.b.qiye.module.work.email.activity.InlineEmailListActivity;
import im.yixin.b.qiye.module.work.importantnotice.Notice;
import im.yixin.b.qiye.module.work.model.AppItem;
import im.yixin.b.qiye.network.http.res.GetImportantNoticeResInfo;
import im.yixin.b.qiye.network.http.res.TSCountResInfo;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the boss-mode tiles from the company's apps and what the server counted, and opens what
 * a tile stands for.
 */
public class BossItemFactory {

    /**
     * These ids are matched by onItemClick's switch before any app lookup, so they must stay equal
     * to the case labels there.
     */
    static final String ID_ALL = "ALL";

    static final String ID_MAIL = "MAIL";

    static final String ID_SETTING = "SETTING";

    /**
     * The team feed, counting its new posts.
     */
    public static BossItem createWorkCircleItem(Context context, TSCountResInfo count, AppItem app) {
        BossItem item = new BossItem(1, app.getAppId(), app.getAppName());
        // A missing reply counts as zero, which BossFeatureViewHolder shows as no badge.
        item.setCount(count == null ? 0 : count.getNewFeed());
        return item;
    }

    /**
     * The important notices, showing the newest one's title.
     */
    public static BossItem createNoticeItem(Context context, AppItem app, GetImportantNoticeResInfo notices) {
        BossItem item = new BossItem(2, app.getAppId(), app.getAppName());
        // The first list entry is taken as the newest. With no reply or an empty list the tile
        // keeps a null desc, and BossNoticeViewHolder then hides its text line.
        if (notices != null && notices.getList() != null && !notices.getList().isEmpty()) {
            Notice newest = notices.getList().get(0);
            item.setDesc(newest.getTitle());
        }
        return item;
    }

    /**
     * All the company's apps.
     */
    public static BossItem createDefaultItem(Context context) {
        return new BossItem(1, ID_ALL, context.getString(R.string.boss_all));
    }

    /**
     * The bound company mailbox, counting its unread mails.
     */
    public static BossItem createBadgeItem(Context context, int count) {
        BossItem item = new BossItem(1, ID_MAIL, context.getString(R.string.boss_mail));
        item.setCount(count);
        return item;
    }

    /**
     * The company's other visible apps, after the tiles already made.
     */
    public static List<BossItem> createExtraItems(Context context, List<BossItem> existing) {
        List<BossItem> extras = new ArrayList<>();
        // Apps come from the company's stored list. With none stored, the result is an empty list
        // rather than null.
        List<AppItem> apps = AppHelper.getAppItemsInSP(AppContextHolder.getCorpId());
        if (apps == null) {
            return extras;
        }
        for (AppItem app : apps) {
            // Skipped are apps with visible other than 1, apps whose id already has a tile in
            // existing, and the feed, conference and notice apps, which get tiles of their own.
            // For example, with existing holding MAIL and stored apps workcircle and x (visible
            // 1), only x is added.
            if (app.getVisible() != 1 || contains(existing, app.getAppId())
                    || "workcircle".equals(app.getAppId()) || "conference".equals(app.getAppId())
                    || "bossnotice".equals(app.getAppId())) {
                continue;
            }
            extras.add(new BossItem(1, app.getAppId(), app.getAppName()));
        }
        return extras;
    }

    /**
     * This is a linear search by id. TextUtils.equals also lets two null ids match.
     */
    private static boolean contains(List<BossItem> items, String id) {
        for (BossItem item : items) {
            if (TextUtils.equals(item.getId(), id)) {
                return true;
            }
        }
        return false;
    }

    public static void onItemClick(Activity activity, BossItem item, TSCountResInfo count) {
        String id = item.getId();
        // Filler tiles have an empty id, so tapping one does nothing.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        switch (id) {
            case ID_SETTING:
                BossModeSettingActivity.start(activity);
                break;
            case ID_ALL:
                AppManagerActivity.start(activity);
                break;
            case ID_MAIL:
                InlineEmailListActivity.start(activity);
                break;
            case "workcircle":
                // replies and likes waiting: their list first
                if (count != null && count.getRelated() > 0) {
                    TeamSnsMsgActivity.launch(activity, true, false);
                    break;
                }
                // fall through: the feed itself
            default:
                // Every other id is looked up among the account's apps, and an id with no matching
                // app is ignored.
                AppItem app = AppHelper.getAppItem(AppContextHolder.getAccountId(), id);
                if (app != null) {
                    AppHelper.onAppItemClick(app, activity);
                }
                break;
        }
    }
}
