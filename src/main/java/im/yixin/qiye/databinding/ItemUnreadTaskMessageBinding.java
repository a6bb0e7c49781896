/*
 * Implements ViewBinding with a ConstraintLayout root from androidx, returned typed by getRootView
 * and widened to View by getRoot.
 */
package im.yixin.qiye.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemUnreadTaskMessageBinding implements ViewBinding {
    @NonNull
    private ConstraintLayout rootView;

    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }

    /**
     * Forwards to getRootView, so both getters return one object.
     */
    @NonNull
    @Override
    public View getRoot() {
        return getRootView();
    }
}
