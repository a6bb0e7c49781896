/*
 * Maps the views of the join-meeting layout to typed final fields, so callers reach them without
 * repeating lookups. There are two ways in. The inflate overloads inflate
 * R.layout.fragment_join_meeting, attach it if asked, and pass the result to bind. Alternatively,
 * a caller can run bind on a view that is already inflated. bind looks up every required child by
 * id and throws NullPointerException at the first one that is missing. Otherwise it builds the
 * instance through the private constructor. The toolbar field holds a nested LayoutToolbarBinding
 * rather than a view.
 */
package im.yixin.qiye.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.kyleduo.switchbutton.SwitchButton;

import im.yixin.qiye.R;

public final class FragmentJoinMeetingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnJoinMeeting;

  @NonNull
  public final EditText etInputId;

  /**
   * This is the root itself cast to LinearLayout, so it is the same object as rootView and not a
   * child found by id.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RelativeLayout rlOpenCamera;

  @NonNull
  public final RelativeLayout rlOpenMicrophone;

  @NonNull
  public final SwitchButton sbCamera;

  @NonNull
  public final SwitchButton sbMicrophone;

  @NonNull
  public final FrameLayout titlebar;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  private FragmentJoinMeetingBinding(@NonNull LinearLayout rootView, @NonNull Button btnJoinMeeting,
      @NonNull EditText etInputId, @NonNull LinearLayout rootLayout,
      @NonNull RelativeLayout rlOpenCamera, @NonNull RelativeLayout rlOpenMicrophone,
      @NonNull SwitchButton sbCamera, @NonNull SwitchButton sbMicrophone,
      @NonNull FrameLayout titlebar, @NonNull LayoutToolbarBinding toolbar) {
    this.rootView = rootView;
    this.btnJoinMeeting = btnJoinMeeting;
    this.etInputId = etInputId;
    this.rootLayout = rootLayout;
    this.rlOpenCamera = rlOpenCamera;
    this.rlOpenMicrophone = rlOpenMicrophone;
    this.sbCamera = sbCamera;
    this.sbMicrophone = sbMicrophone;
    this.titlebar = titlebar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJoinMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the new root is not attached and no parent is there to supply its
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJoinMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build layout params from it, while attaching
    // is left to addView below. If attachToParent is true with a null parent, that call throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_join_meeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJoinMeetingBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Every lookup that succeeds falls through to the return inside this block. A break leaves id
    // holding the failing id, which the code after the block reports. For example, if
    // btn_join_meeting exists but et_input_id does not, the message names et_input_id.
    missingId: {
      id = R.id.btn_join_meeting;
      Button btnJoinMeeting = rootView.findViewById(id);
      if (btnJoinMeeting == null) {
        break missingId;
      }

      id = R.id.et_input_id;
      EditText etInputId = rootView.findViewById(id);
      if (etInputId == null) {
        break missingId;
      }

      // No lookup happens here. A root that is not a LinearLayout fails with ClassCastException,
      // not with the missing-view error.
      LinearLayout rootLayout = (LinearLayout) rootView;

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

      id = R.id.sb_camera;
      SwitchButton sbCamera = rootView.findViewById(id);
      if (sbCamera == null) {
        break missingId;
      }

      id = R.id.sb_microphone;
      SwitchButton sbMicrophone = rootView.findViewById(id);
      if (sbMicrophone == null) {
        break missingId;
      }

      id = R.id.titlebar;
      FrameLayout titlebar = rootView.findViewById(id);
      if (titlebar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is fetched as a plain View only to pass it to LayoutToolbarBinding.bind. The
      // nested binding is what gets stored.
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      return new FragmentJoinMeetingBinding((LinearLayout) rootView, btnJoinMeeting, etInputId,
          rootLayout, rlOpenCamera, rlOpenMicrophone, sbCamera, sbMicrophone, titlebar,
          binding_toolbar);
    }
    // This runs only after a break. getResourceName turns the numeric id into a readable name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
