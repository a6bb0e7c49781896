/*
 * Implements ViewBinding around one FrameLayout root, exposing it both as the typed getRootView
 * result and as the plain View from getRoot.
 */
package im.yixin.qiye.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 无效的管理员处理
 */
public final class ItemCdiskInvalidAdminBinding implements ViewBinding {
    @NonNull
    private FrameLayout rootView;

    @NonNull
    public FrameLayout getRootView() {
        return rootView;
    }

    /**
     * Delegates to getRootView, so both getters read the same field.
     */
    @NonNull
    @Override
    public View getRoot() {
        return getRootView();
    }
}
