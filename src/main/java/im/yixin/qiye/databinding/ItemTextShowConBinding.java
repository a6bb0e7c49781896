/*
 * Implements ViewBinding with a root already typed as View, so getRoot alone returns it.
 */
package im.yixin.qiye.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemTextShowConBinding implements ViewBinding {
    @NonNull
    private View rootView;

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
