/*
 * Holds a RelativeLayout root for a layout and returns that field as a View through getRoot and as
 * RelativeLayout through getRootView.
 */
package im.yixin.qiye.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class InlineEmailSearchLayoutBinding implements ViewBinding {

  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

}
