/*
 * Binds the schedule fragment layout, whose root is a FrameLayout, to typed fields: a start
 * button, a list, a title bar frame and a nested toolbar binding. Callers either call inflate,
 * which inflates the layout and then binds it, or call bind on a root they already have. Both
 * paths end in one constructor call, so each public field is set once and stays final.
 */
package im.yixin.qiye.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import im.yixin.qiye.R;

public final class FragmentScheduleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button startScheduleMeetingButton;

  @NonNull
  public final RecyclerView scheduleMeetingList;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout titleBar;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  private FragmentScheduleBinding(@NonNull FrameLayout rootView,
      @NonNull Button startScheduleMeetingButton, @NonNull RecyclerView scheduleMeetingList,
      @NonNull FrameLayout container, @NonNull FrameLayout titleBar,
      @NonNull LayoutToolbarBinding toolbar) {
    this.rootView = rootView;
    this.startScheduleMeetingButton = startScheduleMeetingButton;
    this.scheduleMeetingList = scheduleMeetingList;
    this.container = container;
    this.titleBar = titleBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Returns the same object as getRoot, typed as FrameLayout so callers need no cast.
   */
  @NonNull
  public FrameLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent there is nothing to attach to, so this overload always inflates detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so it can supply layout parameters, but attachment is left to the
    // explicit addView below, which runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its resource id in id before searching. A break out of this labeled block
    // therefore leaves id naming the first view not found, in lookup order.
    missingId: {
      id = R.id.btn_start_schedule_meeting;
      Button startScheduleMeetingButton = rootView.findViewById(id);
      if (startScheduleMeetingButton == null) {
        break missingId;
      }

      id = R.id.rv_schedule_meeting;
      RecyclerView scheduleMeetingList = rootView.findViewById(id);
      if (scheduleMeetingList == null) {
        break missingId;
      }

      // The root itself serves as the container, so no lookup or null check is needed; the cast
      // requires the root to be a FrameLayout.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.titlebar;
      FrameLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar view is handed to its own binding, which does the lookups for the toolbar's
      // children.
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      return new FragmentScheduleBinding((FrameLayout) rootView, startScheduleMeetingButton,
          scheduleMeetingList, container, titleBar, binding_toolbar);
    }
    // Reached only after a break. The label and this local share a name without clashing because
    // Java keeps labels in a separate namespace; the id becomes its resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
