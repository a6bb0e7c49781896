/*
 * Implements ViewBinding with a RelativeLayout root, exposed typed by getRootView and as a plain
 * View by getRoot.
 */
package im.yixin.qiye.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemLeftRightEditBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootView;

    @NonNull
    public RelativeLayout getRootView() {
        return rootView;
    }

    /**
     * Returns the same object as getRootView, since it only delegates to it.
     */
    @NonNull
    @Override
    public View getRoot() {
        return getRootView();
    }
}
