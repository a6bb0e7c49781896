/*
 * Screen for joining a meeting by ID. It sets the microphone and camera switches from the meeting
 * SDK's stored settings and enables the join button only while the ID field has text. On click it
 * checks that the audio/video line is free and then hands params and options to the view model.
 * The display name comes from the contact cache for the signed-in account. The callback's result
 * code decides the outcome: 0 closes the screen, -7 logs out of the meeting service, and other
 * codes show the message. applyOptions reads settingsService, so initData must have run before any
 * join.
 */
package im.yixin.b.qiye.module.meeting.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewbinding.ViewBinding;

import com.netease.meetinglib.sdk.NECallback;
import com.netease.meetinglib.sdk.NEJoinMeetingOptions;
import com.netease.meetinglib.sdk.NEJoinMeetingParams;
import com.netease.meetinglib.sdk.NEMeetingIdDisplayOption;
import com.netease.meetinglib.sdk.NEMeetingOptions;
import com.netease.meetinglib.sdk.NEMeetingSDK;
import com.netease.meetinglib.sdk.NESettingsService;

import im.yixin.b.qiye.common.util.StatusBarUtil;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.meeting.log.MeetingLog;
import im.yixin.b.qiye.module.meeting.MeetingManager;
import im.yixin.b.qiye.module.meeting.base.BaseFragment;
import im.yixin.b.qiye.module.meeting.runtime.MeetingStatusTracker;
import im.yixin.b.qiye.module.meeting.viewmodel.JoinMeetingViewModel;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.qiye.R;
import im.yixin.qiye.databinding.FragmentJoinMeetingBinding;

public class JoinMeetingFragment extends BaseFragment {
    /**
     * Tag used when unexpected join results are written to the meeting log.
     */
    private static final String TAG = JoinMeetingFragment.class.getSimpleName();
    private JoinMeetingViewModel viewModel;
    private NESettingsService settingsService;
    /**
     * Set once in initData from the contact cache and sent as the join display name.
     */
    private String displayName;

    /**
     * view binding of this fragment
     */
    @Override
    protected ViewBinding getViewBinding() {
        // Each call inflates a fresh layout through createBinding.
        return createBinding();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The button starts disabled because the ID field is empty. The watcher added in onStart
     * enables it once text is typed.
     */
    @Override
    protected void initView() {
        ((FragmentJoinMeetingBinding) binding).btnJoinMeeting.setEnabled(false);
        setupToolbar();
    }

    private void setupToolbar() {
        setHasOptionsMenu(true);
        StatusBarUtil.setStatusBar(getActivity(), true);
        // The cast means this fragment must be hosted by a TActionBarActivity; any other host
        // throws ClassCastException.
        TActionBarActivity activity = (TActionBarActivity) getActivity();
        activity.setDisplayHomeAsUpEnabled(false);  // 关闭toolbar返回键
        Toolbar toolbar = ((FragmentJoinMeetingBinding) this.binding).getRoot().findViewById(R.id.toolbar);
        activity.getSupportActionBar().setTitle("");
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        TextView title = toolbar.findViewById(R.id.toolbar_title);

        // Inflates the left-arrow menu into the toolbar's own ActionMenuView and wires its action
        // view to onBackPressed. This arrow stands in for the disabled home-as-up button.
        ActionMenuView menuview = toolbar.findViewById(R.id.action_menu_view);
        activity.getMenuInflater().inflate(R.menu.toolbar_left_arrow, menuview.getMenu());
        View leftArrowIcon = menuview.getMenu().findItem(R.id.menu_back).getActionView();
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        // The switches start from the SDK's stored join-with-audio and join-with-video settings.
        // Toggling them only affects this join through applyOptions and is never written back.
        settingsService = NEMeetingSDK.getInstance().getSettingsService();
        ((FragmentJoinMeetingBinding) binding).sbMicrophone.setChecked(settingsService.isTurnOnMyAudioWhenJoinMeetingEnabled());
        ((FragmentJoinMeetingBinding) binding).sbCamera.setChecked(settingsService.isTurnOnMyVideoWhenJoinMeetingEnabled());

        //回填
        displayName = ContactsDataCache.getInstance().getContactName(NimKit.getAccount());

        // Scoped to this fragment, so the view model lives as long as the fragment and survives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(JoinMeetingViewModel.class);
    }


    @Override
    public void onStart() {
        super.onStart();
        ((FragmentJoinMeetingBinding) binding).btnJoinMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second guard alongside the disabled button: an empty ID never starts a join.
                if (!TextUtils.isEmpty(((FragmentJoinMeetingBinding) binding).etInputId.getText())) {
                    joinMeeting();
                }
            }
        });
        ((FragmentJoinMeetingBinding) binding).etInputId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enabled whenever the field holds at least one character. Whitespace-only input
                // also enables it, and joinMeeting then trims it to an empty ID.
                if (!TextUtils.isEmpty(editable) && editable.length() > 0) {
                    ((FragmentJoinMeetingBinding) binding).btnJoinMeeting.setEnabled(true);
                } else {
                    ((FragmentJoinMeetingBinding) binding).btnJoinMeeting.setEnabled(false);
                }
            }
        });
    }

    protected FragmentJoinMeetingBinding createBinding() {
        return FragmentJoinMeetingBinding.inflate(getLayoutInflater());
    }

    protected void joinMeeting() {
        // Stops before any request when the SIP line or audio/video is busy; ensureAvailable shows
        // the toast itself.
        if (!MeetingStatusTracker.getInstance().ensureAvailable()) {
            return;
        }
        NEJoinMeetingParams params = new NEJoinMeetingParams();
        // Surrounding spaces are trimmed, so " 123 " is sent as "123".
        params.meetingId = ((FragmentJoinMeetingBinding) binding).etInputId.getText().toString().trim();
        params.displayName = displayName;

        // applyOptions returns the same object it receives, so casting back keeps the
        // join-specific options type.
        NEJoinMeetingOptions options = (NEJoinMeetingOptions) applyOptions(new NEJoinMeetingOptions());
        viewModel.joinMeeting(params, options, new NECallback<Void>() {
            @Override
            public void onResult(int resultCode, String resultMsg, Void resultData) {
                // 销毁loading
                if (JoinMeetingFragment.this.isAdded()) {
                    // The callback can arrive after the fragment is removed, so loading is
                    // dismissed here only while it is still added.
                    dismissLoading();
                }
                if (resultCode == 0) {
                    ToastUtil.show("加入会议成功");
                    // 界面隐藏
                    if (getActivity() != null) {
                        // On success the screen closes through the activity's back handling. A
                        // null activity means the fragment is already detached, so nothing closes.
                        getActivity().onBackPressed();
                    }
                } else if (resultCode == -7) {
                    ToastUtil.show(getContext(), "当前账号已在其他设备上登录");
                    // -7 is reported as the account being signed in on another device, and the
                    // meeting service session is logged out with false.
                    MeetingManager.getInstance().logout(false);
                } else if(resultCode == -1){
                    // For -1 only the message is shown. Every other failure code also writes the
                    // code, message and data to the meeting log.
                    ToastUtil.show(getContext(), resultMsg);
                    dismissLoading();
                }else {
                    ToastUtil.show(resultMsg);
                    MeetingLog.log(TAG, "prefix onResult: " + resultCode + '|' + resultMsg + '|' + resultData);
                }
            }
        });
    }


    public NEMeetingOptions applyOptions(NEMeetingOptions options) {
        // The switches are inverted into the SDK's "no" flags: a checked camera gives noVideo
        // false, and an unchecked microphone gives noAudio true.
        options.noVideo = !((FragmentJoinMeetingBinding) binding).sbCamera.isChecked();
        options.noAudio = !((FragmentJoinMeetingBinding) binding).sbMicrophone.isChecked();

        // 主页设置
        options.showMeetingTime = settingsService.isShowMyMeetingElapseTimeEnabled();
        // 更多选项
        options.noChat = false;
        options.noInvite = false;
        // Minimizing is turned off for joins, while chat, invite and gallery stay on and the full
        // meeting ID is displayed.
        options.noMinimize = true;
        options.meetingIdDisplayOption = NEMeetingIdDisplayOption.DISPLAY_ALL;
        options.noGallery = false;
        return options;
    }
}
