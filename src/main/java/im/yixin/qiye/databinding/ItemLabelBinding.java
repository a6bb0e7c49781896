/*
 * Implements ViewBinding whose root is a CheckedTextView itself, returned typed by getRootView and
 * as a View by getRoot.
 */
package im.yixin.qiye.databinding;

import android.view.View;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemLabelBinding implements ViewBinding {
    @NonNull
    private CheckedTextView rootView;

    @NonNull
    public CheckedTextView getRootView() {
        return rootView;
    }

    /**
     * Widens the same CheckedTextView to View.
     */
    @NonNull
    @Override
    public View getRoot() {
        return getRootView();
    }
}
