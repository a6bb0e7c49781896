/*
 * Implements ViewBinding by returning the held TextView field as this binding's root view.
 */
package im.yixin.qiye.databinding;

import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class ListItemClouddiskFileActionBinding implements ViewBinding {
  private TextView rootView;

  @Override
  public TextView getRoot() {
    return rootView;
  }
}
