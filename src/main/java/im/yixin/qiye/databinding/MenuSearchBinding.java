/*
 * Implements ViewBinding by returning the held AppCompat SearchView field as this binding's root.
 */
package im.yixin.qiye.databinding;

import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;

public final class MenuSearchBinding implements ViewBinding {
  private SearchView rootView;

  @Override
  public SearchView getRoot() {
    return rootView;
  }
}
