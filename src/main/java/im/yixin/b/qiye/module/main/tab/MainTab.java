/*
 * Each constant ties a tab position to its page class, title and layout. fromTabIndex and
 * fromClass search the constants one by one and return null when nothing matches, so
 * MainTabFragment.onCreateView needs its page class listed here.
 */
package im.yixin.b.qiye.module.main.tab;

import android.view.View;

import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.module.contact.ContactListFragment;
import im.yixin.b.qiye.module.main.fragment.MyFragment;
import im.yixin.b.qiye.module.main.fragment.SessionListFragment;
import im.yixin.b.qiye.module.work.fragment.WorkPanelFragment;
import im.yixin.b.qiye.sip.fragment.PhoneFragment;
import im.yixin.qiye.R;

/**
 * The tabs of the main screen, in tab order. fragmentId is the id of the tab's container inside
 * HomeFragment, layoutId the page a MainTabFragment inflates.
 */
public enum MainTab {
    PHONE(0, PhoneFragment.class, R.string.main_tab_phone, R.layout.main_tab_phone),
    SESSIONS(1, SessionListFragment.class, R.string.main_tab_session, R.layout.main_session_list),
    /**
     * layoutId 0 means no layout resource is given for this tab.
     */
    CONTACT(2, ContactListFragment.class, R.string.main_tab_contact, 0),
    WORK(3, WorkPanelFragment.class, R.string.main_tab_work, R.layout.main_workpanel),
    ME(4, MyFragment.class, R.string.main_tab_me, R.layout.main_myinfo);

    public final int tabIndex;

    public final Class<? extends TFragment> clazz;

    public final int titleId;

    public final int layoutId;

    public final int fragmentId;

    MainTab(int tabIndex, Class<? extends TFragment> clazz, int titleId, int layoutId) {
        this.tabIndex = tabIndex;
        this.clazz = clazz;
        this.titleId = titleId;
        this.layoutId = layoutId;
        // The id is generated when the enum is initialised. It differs between constants but is
        // not fixed from one app run to the next, so it must not be stored or written into
        // layouts.
        this.fragmentId = View.generateViewId();
    }

    public static MainTab fromTabIndex(int tabIndex) {
        for (MainTab tab : values()) {
            if (tab.tabIndex == tabIndex) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Classes are compared by identity, so a subclass of a listed page finds no tab.
     */
    public static MainTab fromClass(Class<?> clazz) {
        for (MainTab tab : values()) {
            if (tab.clazz == clazz) {
                return tab;
            }
        }
        return null;
    }
}
