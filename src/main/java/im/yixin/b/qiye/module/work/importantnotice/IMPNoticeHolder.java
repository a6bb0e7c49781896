/*
 * Drives the notice bar above the session list from NoticeCache's list and a per-user record of
 * dismissed notices kept in shared preferences. init must run first: it adds the title and close
 * views to the bar and draws the current list. After that, show runs again on each notices-changed
 * remote and after each dismissal. The first notice in list order that is not marked dismissed is
 * shown, and the bar is hidden when none is left.
 */
package im.yixin.b.qiye.module.work.importantnotice;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.webview.WebViewActivity;
import im.yixin.remote.qiye.common.content.Remote;

import java.util.List;

/**
 * The important-notice bar over the session list: the newest notice the user has not closed; a
 * tap opens it, the cross closes it for good.
 */
public class IMPNoticeHolder {
    /**
     * Preference file holding one true flag for each dismissed notice.
     */
    private static final String PREFS = "important_notice";

    private final TActionBarActivity activity;
    private final View bar;
    private TextView titleView;
    /**
     * The notice currently in the bar, or null when the bar is hidden; a tap on the title then
     * does nothing.
     */
    private Notice shown;

    public IMPNoticeHolder(TActionBarActivity activity, View bar) {
        this.activity = activity;
        this.bar = bar;
    }

    public void init() {
        if (bar == null) {
            return;
        }
        // The bar must be a ViewGroup. The weight-1 title only fills the width left beside the
        // cross when the bar is a horizontal LinearLayout.
        ViewGroup group = (ViewGroup) bar;
        titleView = new TextView(activity);
        titleView.setSingleLine(true);
        TextView close = new TextView(activity);
        close.setText("✕");
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad / 2, pad, pad / 2);
        close.setPadding(pad, pad / 2, pad, pad / 2);
        group.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        group.addView(close);
        titleView.setOnClickListener(v -> open());
        close.setOnClickListener(v -> closeShown());
        show(NoticeCache.getNotices());
    }

    public void onReceiveRemote(Remote remote) {
        if (remote.getAction() == NoticeCache.ACTION_NOTICES_CHANGED) {
            show(NoticeCache.getNotices());
        }
    }

    private void show(List<Notice> notices) {
        // Before init, or without a bar, there are no views to update.
        if (bar == null || titleView == null) {
            return;
        }
        shown = null;
        for (Notice notice : notices) {
            if (!prefs().getBoolean(key(notice), false)) {
                shown = notice;
                break;
            }
        }
        bar.setVisibility(shown == null ? View.GONE : View.VISIBLE);
        if (shown != null) {
            titleView.setText(shown.getTitle());
        }
    }

    private void open() {
        if (shown != null && !TextUtils.isEmpty(shown.getUrl())) {
            WebViewActivity.start(activity, shown.getUrl());
        }
    }

    private void closeShown() {
        if (shown != null) {
            prefs().edit().putBoolean(key(shown), true).apply();
        }
        show(NoticeCache.getNotices());
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The user id and the notice id together make the key, so dismissing a notice under one
     * account does not hide it for another account on the same device; for example, user 7 closing
     * notice 42 writes "7_42".
     */
    private static String key(Notice notice) {
        return AppContextHolder.getUid() + "_" + notice.getId();
    }
}
