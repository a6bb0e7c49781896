/*
 * Stores a LinearLayout root and returns it through getRoot as a View and through getRootView as a
 * LinearLayout.
 */
package im.yixin.qiye.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class GlobalSearchLayoutBinding implements ViewBinding {

  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

}
