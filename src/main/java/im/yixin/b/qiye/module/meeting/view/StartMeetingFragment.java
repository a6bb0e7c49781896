/*
 * Starts an instant meeting through the NetEase meeting SDK. initData asks the SDK account service
 * for the account's personal meeting id asynchronously, seeds the microphone and camera switches
 * from SDK settings, and looks up the display name in the contact cache. Tapping the start button
 * runs startMeeting, which builds params and options from the switches and that saved state, hands
 * them to the view model with a StartMeetingCallback, then navigates back at once. The callback
 * reports the outcome with toasts chosen by result code.
 */
package im.yixin.b.qiye.module.meeting.view;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewbinding.ViewBinding;

import com.netease.meetinglib.sdk.NEAccountInfo;
import com.netease.meetinglib.sdk.NEAccountService;
import com.netease.meetinglib.sdk.NEMeetingIdDisplayOption;
import com.netease.meetinglib.sdk.NEMeetingOptions;
import com.netease.meetinglib.sdk.NEMeetingSDK;
import com.netease.meetinglib.sdk.NESettingsService;
import com.netease.meetinglib.sdk.NEStartMeetingOptions;
import com.netease.meetinglib.sdk.NEStartMeetingParams;

import im.yixin.b.qiye.common.util.StatusBarUtil;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.meeting.MeetingManager;
import im.yixin.b.qiye.module.meeting.ResultCallback;
import im.yixin.b.qiye.module.meeting.base.BaseFragment;
import im.yixin.b.qiye.module.meeting.runtime.MeetingStatusTracker;
import im.yixin.b.qiye.module.meeting.viewmodel.StartMeetingViewModel;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.qiye.R;
import im.yixin.qiye.databinding.FragmentStartMeetingBinding;

public class StartMeetingFragment extends BaseFragment {

    private static final String TAG = StartMeetingFragment.class.getSimpleName();
    /**
     * Stays null until onAccountInfo receives a zero code with account info.
     */
    private String meetingId;
    private String userName;
    /**
     * Assigned in initData and read by fillMeetingOptions, so initData must run before a meeting
     * is started.
     */
    private NESettingsService settingsService;

    private StartMeetingViewModel viewModel;

    @Override
    protected ViewBinding createBinding() {
        return inflateBinding();
    }

    @Override
    protected void initViews() {
        setupToolbar();
    }

    @Override
    protected void initData() {
        NEAccountService accountService = NEMeetingSDK.getInstance().getAccountService();
        if (accountService == null) {
            ((FragmentStartMeetingBinding) binding).meetingIdText.setText("null");
        } else {
            // The lookup is asynchronous; its result arrives in onAccountInfo, possibly after the
            // fragment has left its activity.
            accountService.getAccountInfo(this::onAccountInfo);
        }

        settingsService = NEMeetingSDK.getInstance().getSettingsService();

        ((FragmentStartMeetingBinding) binding).microphoneSwitch.setChecked(settingsService.isTurnOnMyAudioWhenJoinMeetingEnabled());
        ((FragmentStartMeetingBinding) binding).cameraSwitch.setChecked(settingsService.isTurnOnMyVideoWhenJoinMeetingEnabled());

        userName = ContactsDataCache.getInstance().getContactName(NimKit.getAccount());

        viewModel = ViewModelProviders.of(this).get(StartMeetingViewModel.class);
    }

    private void onAccountInfo(int code, String msg, NEAccountInfo accountInfo) {
        // The callback can fire after detachment, when the binding views should not be updated.
        if (!isAdded()) {
            return;
        }
        if (code == 0 && accountInfo != null) {
            meetingId = accountInfo.meetingId;
            ((FragmentStartMeetingBinding) binding).meetingIdText.setText(accountInfo.meetingId);
        } else {
            ((FragmentStartMeetingBinding) binding).meetingIdText.setText("null");
        }
    }

    private void setupToolbar() {
        setHasOptionsMenu(true);
        StatusBarUtil.setLightStatusBar(getActivity(), true);
        // The host activity must be a TActionBarActivity, or this cast throws ClassCastException.
        TActionBarActivity activity = (TActionBarActivity) getActivity();
        activity.setDisplayHomeAsUpEnabled(false);
        Toolbar toolbar = ((FragmentStartMeetingBinding) binding).getRootLayout().findViewById(R.id.toolbar);
        activity.getSupportActionBar().setTitle("");
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("即刻会议");
        ActionMenuView actionMenuView = toolbar.findViewById(R.id.action_menu_view);
        // The back-arrow menu goes into the toolbar's own ActionMenuView, not the activity's
        // options menu, so the back item is looked up there.
        activity.getMenuInflater().inflate(R.menu.toolbar_left_arrow, actionMenuView.getMenu());
        // 返回按钮
        actionMenuView.getMenu().findItem(R.id.menu_back).getActionView().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.onBackPressed();
                    }
                });
    }


    @Override
    public void onStart() {
        // The click listener is set again each time the fragment starts; each call replaces the
        // previous listener.
        super.onStart();
        ((FragmentStartMeetingBinding) binding).startMeetingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMeeting();
            }
        });
    }

    protected void startMeeting() {
        // Stops before building any params when ensureAvailable returns false.
        if(!MeetingStatusTracker.getInstance().ensureAvailable()) {
            return;
        }
        NEStartMeetingParams params = new NEStartMeetingParams();

        // With the switch off, params.meetingId keeps its default; with it on, the personal id
        // from onAccountInfo is used.
        if(((FragmentStartMeetingBinding) binding).personalIdSwitch.isChecked()){
            params.meetingId = meetingId;
        }
        params.displayName = userName;
        NEStartMeetingOptions options = (NEStartMeetingOptions) fillMeetingOptions(new NEStartMeetingOptions());
        viewModel.startMeeting(params, options, new StartMeetingCallback());

        // Navigation happens right after dispatch, so the callback may run once the fragment is no
        // longer added.
        getActivity().onBackPressed();
    }

    /**
     * The switches are inverted because these options say what to turn off: camera on gives
     * noVideo false, microphone off gives noAudio true. Only the meeting-time flag comes from
     * settings; the rest are fixed values.
     */
    public NEMeetingOptions fillMeetingOptions(NEMeetingOptions options) {
        options.noVideo = !((FragmentStartMeetingBinding) binding).cameraSwitch.isChecked();
        options.noAudio = !((FragmentStartMeetingBinding) binding).microphoneSwitch.isChecked();

        options.showMeetingTime = settingsService.isShowMyMeetingElapseTimeEnabled();
        options.noChat = false;
        options.noInvite = false;
        options.noMinimize = true;

        options.meetingIdDisplayOption = NEMeetingIdDisplayOption.DISPLAY_ALL;
        options.noGallery = false;
        return options;
    }


    protected FragmentStartMeetingBinding inflateBinding() {
        return FragmentStartMeetingBinding.inflate(getLayoutInflater());
    }

    protected String getPageTitle() {
        return "创建会议";
    }

    /**
     * Takes the activity and page title when constructed, which happens before startMeeting
     * navigates back.
     */
    protected class StartMeetingCallback extends ResultCallback<Void> {
        public StartMeetingCallback() {
            super(getActivity(), getPageTitle());
        }

        @Override
        public void onResult(int code, String errorMsg, Void result) {
            // dismissLoading uses the fragment, so it is called here only while the fragment is
            // still added.
            if (isAdded()) {
                dismissLoading();
            }
            if (code == 0) {
                // Code 0 is success; the toast joins the page title with the success suffix.
                ToastUtil.showToast(getPageTitle() + "成功");
            } else if (code == -7) {
                //当前账号在其他设备上登录
                Toast.makeText(context, "当前账号已在其他设备上登录", Toast.LENGTH_SHORT).show();
                // For code -7, after telling the user, the meeting manager is marked as logged
                // out.
                MeetingManager.getInstance().setLoggedIn(false);
            } else if (code == -1) {
                // For code -1 the SDK's error message is shown as it stands.
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                dismissLoading();
            } else {
                // Any other nonzero code is first passed to the base ResultCallback handling, then
                // its message is also shown as a toast.
                super.onResult(code, errorMsg, result);
                ToastUtil.showToast(errorMsg);
            }
        }
    }

}
