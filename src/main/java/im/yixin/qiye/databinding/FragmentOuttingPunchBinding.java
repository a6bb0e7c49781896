/*
 * Keeps a root ScrollView for a view binding and hands it back from the getRoot override method.
 */
package im.yixin.qiye.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentOuttingPunchBinding implements ViewBinding {
  @NonNull
  private ScrollView rootView;

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
