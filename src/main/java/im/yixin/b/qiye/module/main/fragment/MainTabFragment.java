package im.yixin.b.qiye.module.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.module.main.tab.MainTab;

/**
 * A page of the main screen. Its layout comes from its MainTab; onInit runs once, the first time
 * the page becomes the current tab, and onCurrent every time it does.
 */
public abstract class MainTabFragment extends TFragment {

    private boolean inited;

    private boolean current;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainTab tab = MainTab.fromClass(getClass());
        return inflater.inflate(tab.layoutId, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (current) {
            onCurrent();
        }
    }

    protected abstract void onInit();

    public boolean inited() {
        return inited;
    }

    /**
     * Whether this page is the tab shown now.
     */
    public boolean isCurrent() {
        return current;
    }

    /**
     * HomeFragment marks the page current or not. A page that has no view yet gets its onCurrent
     * once the view is there.
     */
    void setCurrent(boolean current) {
        this.current = current;
        if (current && getView() != null) {
            onCurrent();
        }
    }

    /**
     * This page became the current tab; the first time, it initialises itself.
     */
    public void onCurrent() {
        if (!inited && getView() != null) {
            inited = true;
            onInit();
        }
    }

    /**
     * The current tab was tapped again.
     */
    public void onCurrentTabClicked() {
    }
}
