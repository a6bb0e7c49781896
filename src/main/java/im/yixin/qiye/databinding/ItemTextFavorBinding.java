/*
 * Implements ViewBinding around one LinearLayout root; getRoot returns the typed getRootView
 * result as a View.
 */
package im.yixin.qiye.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 文字收藏的入口布局
 */
public final class ItemTextFavorBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    /**
     * Both accessors return one object, since this delegates to getRootView.
     */
    @NonNull
    @Override
    public View getRoot() {
        return getRootView();
    }
}
