/*
 * Implements ViewBinding by returning the held plain View field as the root.
 */
package im.yixin.qiye.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class LayoutBindMobileCommonBinding implements ViewBinding {
  private View rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
