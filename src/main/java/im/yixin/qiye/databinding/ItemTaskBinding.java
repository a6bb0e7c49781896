/*
 * Implements ViewBinding whose root is a SwipeMenuLayout, returned typed by getRootView and
 * widened to View by getRoot.
 */
package im.yixin.qiye.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import im.yixin.b.qiye.common.ui.widget.SwipeMenuLayout;

public final class ItemTaskBinding implements ViewBinding {
    @NonNull
    private SwipeMenuLayout rootView;

    @NonNull
    public SwipeMenuLayout getRootView() {
        return rootView;
    }

    /**
     * Delegates, so both accessors return the same SwipeMenuLayout.
     */
    @NonNull
    @Override
    public View getRoot() {
        return getRootView();
    }
}
