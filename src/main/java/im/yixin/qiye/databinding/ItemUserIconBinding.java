/*
 * Implements ViewBinding whose root is a HeadImageView itself, returned typed by getRootView and
 * as a plain View by getRoot.
 */
package im.yixin.qiye.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;

/**
 * 头像
 */
public final class ItemUserIconBinding implements ViewBinding {
    @NonNull
    private HeadImageView rootView;

    @NonNull
    public HeadImageView getRootView() {
        return rootView;
    }

    /**
     * Widens the same HeadImageView to View through getRootView.
     */
    @NonNull
    @Override
    public View getRoot() {
        return getRootView();
    }
}
