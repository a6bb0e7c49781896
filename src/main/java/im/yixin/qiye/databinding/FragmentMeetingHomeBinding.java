/*
 * Maps the views of the meeting home layout to typed final fields for callers. Its inflate
 * overloads inflate R.layout.fragment_meeting_home, attach it to the parent only on request, and
 * then call bind. bind can also be called directly on a view that is already inflated. bind finds
 * each required child by id in a fixed order and throws NullPointerException naming the first one
 * it cannot find. When all are present, it passes them to the private constructor. The root must
 * be a FrameLayout: it is cast twice, once for rootLayout and once for rootView.
 */
package im.yixin.qiye.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import im.yixin.b.qiye.module.meeting.widget.EmptyRecyclerView;
import im.yixin.b.qiye.module.meeting.widget.ImageTextButton;
import im.yixin.qiye.R;

public final class FragmentMeetingHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ActionMenuView actionMenuView;

  @NonNull
  public final ImageTextButton btnJoinMeeting;

  @NonNull
  public final ImageTextButton btnScheduleMeeting;

  @NonNull
  public final ImageTextButton btnStartMeeting;

  /**
   * The root cast to FrameLayout, so this is the same object that getRoot returns, not a separate
   * child view.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final ImageTextButton imgEmpty;

  @NonNull
  public final EmptyRecyclerView rvMeetingList;

  @NonNull
  public final FrameLayout titlebar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView tvRight;

  private FragmentMeetingHomeBinding(@NonNull FrameLayout rootView,
      @NonNull ActionMenuView actionMenuView, @NonNull ImageTextButton btnJoinMeeting,
      @NonNull ImageTextButton btnScheduleMeeting, @NonNull ImageTextButton btnStartMeeting,
      @NonNull FrameLayout rootLayout, @NonNull ImageTextButton imgEmpty,
      @NonNull EmptyRecyclerView rvMeetingList, @NonNull FrameLayout titlebar,
      @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle, @NonNull TextView tvRight) {
    this.rootView = rootView;
    this.actionMenuView = actionMenuView;
    this.btnJoinMeeting = btnJoinMeeting;
    this.btnScheduleMeeting = btnScheduleMeeting;
    this.btnStartMeeting = btnStartMeeting;
    this.rootLayout = rootLayout;
    this.imgEmpty = imgEmpty;
    this.rvMeetingList = rvMeetingList;
    this.titlebar = titlebar;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.tvRight = tvRight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeetingHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so any layout params the root declares are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeetingHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent with false lets the inflater derive layout params from it while leaving
    // attachment to the addView call. An attachToParent of true with a null parent makes that call
    // throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_meeting_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeetingHomeBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Checks run in field order, and the first failure wins. For example, if both img_empty and
    // tv_right are missing, id still holds R.id.img_empty when the break happens, so only
    // img_empty is reported. The return inside the block is the only way out on success.
    missingId: {
      id = R.id.action_menu_view;
      ActionMenuView actionMenuView = rootView.findViewById(id);
      if (actionMenuView == null) {
        break missingId;
      }

      id = R.id.btn_join_meeting;
      ImageTextButton btnJoinMeeting = rootView.findViewById(id);
      if (btnJoinMeeting == null) {
        break missingId;
      }

      id = R.id.btn_schedule_meeting;
      ImageTextButton btnScheduleMeeting = rootView.findViewById(id);
      if (btnScheduleMeeting == null) {
        break missingId;
      }

      id = R.id.btn_start_meeting;
      ImageTextButton btnStartMeeting = rootView.findViewById(id);
      if (btnStartMeeting == null) {
        break missingId;
      }

      // This is not looked up. A root of another type throws ClassCastException here, not the
      // missing-view exception.
      FrameLayout rootLayout = (FrameLayout) rootView;

      id = R.id.img_empty;
      ImageTextButton imgEmpty = rootView.findViewById(id);
      if (imgEmpty == null) {
        break missingId;
      }

      id = R.id.rv_meeting_list;
      EmptyRecyclerView rvMeetingList = rootView.findViewById(id);
      if (rvMeetingList == null) {
        break missingId;
      }

      id = R.id.titlebar;
      FrameLayout titlebar = rootView.findViewById(id);
      if (titlebar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Unlike the join and settings bindings, the toolbar here is stored as the Toolbar view
      // itself, with no nested binding around it.
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tv_right;
      TextView tvRight = rootView.findViewById(id);
      if (tvRight == null) {
        break missingId;
      }

      return new FragmentMeetingHomeBinding((FrameLayout) rootView, actionMenuView, btnJoinMeeting,
          btnScheduleMeeting, btnStartMeeting, rootLayout, imgEmpty, rvMeetingList, titlebar,
          toolbar, toolbarTitle, tvRight);
    }
    // Reached only by a break. The id is turned into its resource name so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
