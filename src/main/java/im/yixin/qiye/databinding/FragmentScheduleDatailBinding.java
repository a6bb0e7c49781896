/*
 * Binds the schedule detail fragment layout, whose root is a FrameLayout, to typed fields: cancel
 * and join buttons, a list, a title bar frame and a nested toolbar binding. inflate inflates the
 * layout and then calls bind, and bind passes every view it finds to a single constructor. Because
 * of this, the public fields are final and never null once construction succeeds.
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

public final class FragmentScheduleDatailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button joinButton;

  @NonNull
  public final RecyclerView scheduleMeetingList;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout titleBar;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  private FragmentScheduleDatailBinding(@NonNull FrameLayout rootView,
      @NonNull Button cancelButton, @NonNull Button joinButton,
      @NonNull RecyclerView scheduleMeetingList, @NonNull FrameLayout container,
      @NonNull FrameLayout titleBar, @NonNull LayoutToolbarBinding toolbar) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.joinButton = joinButton;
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
   * Returns the same root as getRoot, typed as FrameLayout.
   */
  @NonNull
  public FrameLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleDatailBinding inflate(@NonNull LayoutInflater inflater) {
    // Always inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleDatailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent gives the root the parent's layout parameters, while the manual
    // addView that follows attaches it only on request.
    View root = inflater.inflate(R.layout.fragment_schedule_datail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleDatailBinding bind(@NonNull View rootView) {
    int id;
    // id is updated just before each lookup. When a view is missing, the break leaves id holding
    // that view's id; for example, a missing join button stops the search after the cancel button
    // has been found.
    missingId: {
      id = R.id.btn_cancel_schedule_meeting;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.btn_join_schedule_meeting;
      Button joinButton = rootView.findViewById(id);
      if (joinButton == null) {
        break missingId;
      }

      id = R.id.rv_schedule_meeting;
      RecyclerView scheduleMeetingList = rootView.findViewById(id);
      if (scheduleMeetingList == null) {
        break missingId;
      }

      // The container field reuses the root cast to FrameLayout rather than searching by id.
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
      // The nested toolbar binding is built from the found toolbar view and looks up the toolbar's
      // own children.
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      return new FragmentScheduleDatailBinding((FrameLayout) rootView, cancelButton, joinButton,
          scheduleMeetingList, container, titleBar, binding_toolbar);
    }
    // Reached only after a break. It turns the recorded id into its resource name so the exception
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
