/*
 * Implements ViewBinding whose root is a TextView itself, exposed typed by getRootView and as a
 * View by getRoot.
 */
package im.yixin.qiye.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemTextTaskBinding implements ViewBinding {
    @NonNull
    private TextView rootView;

    @NonNull
    public TextView getRootView() {
        return rootView;
    }

    /**
     * Widens the same TextView to View.
     */
    @NonNull
    @Override
    public View getRoot() {
        return getRootView();
    }
}
