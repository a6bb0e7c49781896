/*
 * Maps the views of the meeting settings layout to typed final fields for callers. The inflate
 * overloads inflate R.layout.fragment_meeting_settings, attach it to the parent if asked, and pass
 * the root to bind. bind can also be used on its own with a view that is already inflated. bind
 * resolves each required child by id and throws NullPointerException naming the first one that is
 * missing. The toolbar child is wrapped in a LayoutToolbarBinding before the last check, and the
 * root must be a ConstraintLayout. Unlike the other two full bindings, this one keeps no separate
 * rootLayout field.
 */
package im.yixin.qiye.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.kyleduo.switchbutton.SwitchButton;

import im.yixin.qiye.R;

public final class FragmentMeetingSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout rlDisplayTime;

  @NonNull
  public final RelativeLayout rlMeetingNum;

  @NonNull
  public final RelativeLayout rlOpenCamera;

  @NonNull
  public final RelativeLayout rlOpenMicrophone;

  @NonNull
  public final SwitchButton switchCamera;

  @NonNull
  public final SwitchButton switchMicrophone;

  @NonNull
  public final SwitchButton switchTime;

  @NonNull
  public final FrameLayout titlebar;

  /**
   * A nested binding built from the view with id toolbar, so callers go through it instead of a
   * raw view.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvMeetingId;

  private FragmentMeetingSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout rlDisplayTime, @NonNull RelativeLayout rlMeetingNum,
      @NonNull RelativeLayout rlOpenCamera, @NonNull RelativeLayout rlOpenMicrophone,
      @NonNull SwitchButton switchCamera, @NonNull SwitchButton switchMicrophone,
      @NonNull SwitchButton switchTime, @NonNull FrameLayout titlebar,
      @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvMeetingId) {
    this.rootView = rootView;
    this.rlDisplayTime = rlDisplayTime;
    this.rlMeetingNum = rlMeetingNum;
    this.rlOpenCamera = rlOpenCamera;
    this.rlOpenMicrophone = rlOpenMicrophone;
    this.switchCamera = switchCamera;
    this.switchMicrophone = switchMicrophone;
    this.switchTime = switchTime;
    this.titlebar = titlebar;
    this.toolbar = toolbar;
    this.tvMeetingId = tvMeetingId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeetingSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so the result is detached and no parent supplies its layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeetingSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so that layout params come from it, while attaching waits
    // for addView below. If attachToParent is true and the parent is null, that call throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_meeting_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeetingSettingsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Lookups run top to bottom, and a break keeps the id of the failing view. For example, if
    // rl_meeting_num and switch_time are both missing, the error names rl_meeting_num, because its
    // check comes first.
    missingId: {
      id = R.id.rl_display_time;
      RelativeLayout rlDisplayTime = rootView.findViewById(id);
      if (rlDisplayTime == null) {
        break missingId;
      }

      id = R.id.rl_meeting_num;
      RelativeLayout rlMeetingNum = rootView.findViewById(id);
      if (rlMeetingNum == null) {
        break missingId;
      }

      id = R.id.rl_open_camera;
      RelativeLayout rlOpenCamera = rootView.findViewById(id);
      if (rlOpenCamera == null) {
        break missingId;
      }

      id = R.id.rl_open_microphone;
      RelativeLayout rlOpenMicrophone = rootView.findViewById(id);
      if (rlOpenMicrophone == null) {
        break missingId;
      }

      id = R.id.switch_camera;
      SwitchButton switchCamera = rootView.findViewById(id);
      if (switchCamera == null) {
        break missingId;
      }

      id = R.id.switch_microphone;
      SwitchButton switchMicrophone = rootView.findViewById(id);
      if (switchMicrophone == null) {
        break missingId;
      }

      id = R.id.switch_time;
      SwitchButton switchTime = rootView.findViewById(id);
      if (switchTime == null) {
        break missingId;
      }

      id = R.id.titlebar;
      FrameLayout titlebar = rootView.findViewById(id);
      if (titlebar == null) {
        break missingId;
      }

      // Fetched as a plain View because it is used only as input to LayoutToolbarBinding.bind on
      // the next line.
      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      // This check comes after the toolbar binding is built. A missing tv_meeting_id is therefore
      // found only once every earlier lookup has succeeded.
      id = R.id.tv_meeting_id;
      TextView tvMeetingId = rootView.findViewById(id);
      if (tvMeetingId == null) {
        break missingId;
      }

      // The root cast happens only here. A root that is not a ConstraintLayout throws
      // ClassCastException after all the lookups have passed.
      return new FragmentMeetingSettingsBinding((ConstraintLayout) rootView, rlDisplayTime,
          rlMeetingNum, rlOpenCamera, rlOpenMicrophone, switchCamera, switchMicrophone, switchTime,
          titlebar, binding_toolbar, tvMeetingId);
    }
    // Runs only after a break. The stored id is turned into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
