/*
 * Binds the start meeting fragment layout, whose root is a LinearLayout, to typed fields: a start
 * button, four RelativeLayout rows, three SwitchButton toggles, a title bar, a nested toolbar
 * binding and a meeting id text. inflate inflates the layout and then calls bind, and bind looks
 * up each required view in a fixed order. It passes all of them to one constructor, so either
 * every field is set or an exception names the first missing view.
 */
package im.yixin.qiye.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.kyleduo.switchbutton.SwitchButton;

import im.yixin.qiye.R;

public final class FragmentStartMeetingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final Button startMeetingButton;

  /**
   * Refers to the same object as rootLayout, because bind fills it from the root cast rather than
   * from a lookup.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RelativeLayout meetingNumLayout;

  @NonNull
  public final RelativeLayout openCameraLayout;

  @NonNull
  public final RelativeLayout openMicrophoneLayout;

  @NonNull
  public final RelativeLayout personalIdLayout;

  /**
   * The three switches sit beside the row layouts for camera, microphone and personal id; bind
   * requires each one to be present.
   */
  @NonNull
  public final SwitchButton cameraSwitch;

  @NonNull
  public final SwitchButton microphoneSwitch;

  @NonNull
  public final SwitchButton personalIdSwitch;

  @NonNull
  public final FrameLayout titleBar;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView meetingIdText;

  /**
   * This constructor is private, so instances come only from bind, which has already checked every
   * argument for null.
   */
  private FragmentStartMeetingBinding(@NonNull LinearLayout rootLayout,
      @NonNull Button startMeetingButton, @NonNull LinearLayout container,
      @NonNull RelativeLayout meetingNumLayout, @NonNull RelativeLayout openCameraLayout,
      @NonNull RelativeLayout openMicrophoneLayout, @NonNull RelativeLayout personalIdLayout,
      @NonNull SwitchButton cameraSwitch, @NonNull SwitchButton microphoneSwitch,
      @NonNull SwitchButton personalIdSwitch, @NonNull FrameLayout titleBar,
      @NonNull LayoutToolbarBinding toolbar, @NonNull TextView meetingIdText) {
    this.rootLayout = rootLayout;
    this.startMeetingButton = startMeetingButton;
    this.container = container;
    this.meetingNumLayout = meetingNumLayout;
    this.openCameraLayout = openCameraLayout;
    this.openMicrophoneLayout = openMicrophoneLayout;
    this.personalIdLayout = personalIdLayout;
    this.cameraSwitch = cameraSwitch;
    this.microphoneSwitch = microphoneSwitch;
    this.personalIdSwitch = personalIdSwitch;
    this.titleBar = titleBar;
    this.toolbar = toolbar;
    this.meetingIdText = meetingIdText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  /**
   * Returns the same LinearLayout that getRoot returns as a View.
   */
  @NonNull
  public LinearLayout getRootLayout() {
    return rootLayout;
  }

  @NonNull
  public static FragmentStartMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStartMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. Attachment is done explicitly just below,
    // and only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_start_meeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStartMeetingBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before calling findViewById, so any break leaves id naming the view
    // that was not found. For example, if sb_microphone is missing, the camera switch and the
    // earlier views have already been found and id holds R.id.sb_microphone.
    missingId: {
      id = R.id.btn_start_meeting;
      Button startMeetingButton = rootView.findViewById(id);
      if (startMeetingButton == null) {
        break missingId;
      }

      // The container comes straight from the root and needs no null check, but the cast requires
      // the root to be a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.rl_meeting_num;
      RelativeLayout meetingNumLayout = rootView.findViewById(id);
      if (meetingNumLayout == null) {
        break missingId;
      }

      id = R.id.rl_open_camera;
      RelativeLayout openCameraLayout = rootView.findViewById(id);
      if (openCameraLayout == null) {
        break missingId;
      }

      id = R.id.rl_open_microphone;
      RelativeLayout openMicrophoneLayout = rootView.findViewById(id);
      if (openMicrophoneLayout == null) {
        break missingId;
      }

      id = R.id.rl_personal_id;
      RelativeLayout personalIdLayout = rootView.findViewById(id);
      if (personalIdLayout == null) {
        break missingId;
      }

      // SwitchButton comes from an external library, and findViewById returns it typed through
      // generic inference.
      id = R.id.sb_camera;
      SwitchButton cameraSwitch = rootView.findViewById(id);
      if (cameraSwitch == null) {
        break missingId;
      }

      id = R.id.sb_microphone;
      SwitchButton microphoneSwitch = rootView.findViewById(id);
      if (microphoneSwitch == null) {
        break missingId;
      }

      id = R.id.sb_personal_id;
      SwitchButton personalIdSwitch = rootView.findViewById(id);
      if (personalIdSwitch == null) {
        break missingId;
      }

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
      // The toolbar view gets its own binding before the meeting id lookup, which keeps the fixed
      // lookup order that decides which id is reported when views are missing.
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      // This is the last required lookup; passing it means every constructor argument is non-null.
      id = R.id.tv_meeting_id;
      TextView meetingIdText = rootView.findViewById(id);
      if (meetingIdText == null) {
        break missingId;
      }

      return new FragmentStartMeetingBinding((LinearLayout) rootView, startMeetingButton, container,
          meetingNumLayout, openCameraLayout, openMicrophoneLayout, personalIdLayout, cameraSwitch,
          microphoneSwitch, personalIdSwitch, titleBar, binding_toolbar, meetingIdText);
    }
    // Reached only after a break. It turns the recorded id into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
