package im.yixin.b.qiye.module.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.module.main.tab.MainTab;
import im.yixin.qiye.R;
import im.yixin.qiye.module.main.badge.BadgeManager;

/**
 * The main screen's tab host: one page per MainTab above a bar of tab buttons. A page is created
 * the first time its tab is selected; the others stay hidden.
 */
public class HomeFragment extends TFragment {

    private MainTab currentTab;

    private int pendingIndex = MainTab.SESSIONS.tabIndex;

    private Bundle pendingExtras;

    private final TextView[] tabButtons = new TextView[MainTab.values().length];

    public HomeFragment() {
        setContainerId(R.id.container_home);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout pages = new FrameLayout(context);
        root.addView(pages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (final MainTab tab : MainTab.values()) {
            FrameLayout page = new FrameLayout(context);
            page.setId(tab.fragmentId);
            pages.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            TextView button = new TextView(context);
            button.setText(tab.titleId);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, padding, 0, padding);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(tab);
                }
            });
            bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            tabButtons[tab.ordinal()] = button;
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        selectTab(pendingIndex, pendingExtras);
        BadgeManager.getInstance().setListener(new BadgeManager.OnBadgeChangedListener() {
            @Override
            public void onSessionUnreadCountChanged(int count) {
                showUnreadCount(count);
            }
        });
        showUnreadCount(BadgeManager.getInstance().getSessionUnreadCount());
    }

    @Override
    public void onDestroyView() {
        BadgeManager.getInstance().setListener(null);
        super.onDestroyView();
    }

    /**
     * The sessions tab's title, with the unread count when there is one.
     */
    private void showUnreadCount(int count) {
        TextView button = tabButtons[MainTab.SESSIONS.ordinal()];
        String title = getString(MainTab.SESSIONS.titleId);
        button.setText(count > 0 ? title + " (" + (count > 99 ? "99+" : count) + ")" : title);
    }

    /**
     * Shows the tab at the index; extras become the arguments of its page when the page is
     * created now. Before this fragment has its view, the choice waits for it.
     */
    public void selectTab(int index, Bundle extras) {
        MainTab tab = MainTab.fromTabIndex(index);
        if (tab == null) {
            return;
        }
        if (getView() == null) {
            pendingIndex = index;
            pendingExtras = extras;
            return;
        }
        if (tab == currentTab) {
            return;
        }

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment previous = currentTab == null ? null : fm.findFragmentByTag(currentTab.name());
        if (previous != null) {
            transaction.hide(previous);
        }
        Fragment page = fm.findFragmentByTag(tab.name());
        if (page == null) {
            page = createPage(tab, extras);
            transaction.add(tab.fragmentId, page, tab.name());
        } else {
            transaction.show(page);
        }
        transaction.commitNowAllowingStateLoss();

        currentTab = tab;
        for (MainTab t : MainTab.values()) {
            tabButtons[t.ordinal()].setSelected(t == tab);
        }
        if (previous instanceof MainTabFragment) {
            ((MainTabFragment) previous).setCurrent(false);
        }
        if (page instanceof MainTabFragment) {
            ((MainTabFragment) page).setCurrent(true);
        }
    }

    private void onTabClicked(MainTab tab) {
        if (tab == currentTab) {
            Fragment page = getChildFragmentManager().findFragmentByTag(tab.name());
            if (page instanceof MainTabFragment) {
                ((MainTabFragment) page).onCurrentTabClicked();
            }
        } else {
            selectTab(tab.tabIndex, null);
        }
    }

    private static TFragment createPage(MainTab tab, Bundle extras) {
        TFragment page;
        try {
            page = tab.clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create the page of " + tab, e);
        }
        page.setContainerId(tab.fragmentId);
        if (extras != null) {
            page.setArguments(extras);
        }
        return page;
    }
}
