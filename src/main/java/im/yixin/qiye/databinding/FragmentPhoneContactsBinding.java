/*
 * Holds the root LinearLayout of a view binding and returns it through the ViewBinding getRoot
 * method.
 */
package im.yixin.qiye.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentPhoneContactsBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
