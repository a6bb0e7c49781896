/*
 * Shows and edits three meeting SDK preferences (join with microphone on, join with camera on,
 * show elapsed meeting time) and displays the account's personal meeting id. loadData reads the
 * current values from NESettingsService into the switches and then asks NEAccountService for
 * account info asynchronously. A missing service, an error code or a null result shows "---" and a
 * short toast. Switch listeners are attached in onStart, and each toggle is written straight back
 * to the settings service.
 */
package im.yixin.b.qiye.module.meeting.view;

import android.view.MenuInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.netease.meetinglib.sdk.NEAccountInfo;
import com.netease.meetinglib.sdk.NEAccountService;
import com.netease.meetinglib.sdk.NEMeetingSDK;
import com.netease.meetinglib.sdk.NESettingsService;

import im.yixin.b.qiye.common.util.StatusBarUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.module.meeting.base.BaseFragment;
import im.yixin.qiye.R;
import im.yixin.qiye.databinding.FragmentMeetingSettingsBinding;

public class MeetingSettingsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Assigned only in loadData, yet onCheckedChanged uses it, so loadData must have run before
     * any switch is toggled.
     */
    private NESettingsService settingsService;

    @Override
    protected ViewBinding createViewBinding() {
        return inflateBinding();
    }

    @Override
    protected void initViews() {
        setupToolbar();
    }

    @Override
    protected void loadData() {
        settingsService = NEMeetingSDK.getInstance().getSettingsService();
        boolean isMicrophoneOpened = settingsService.isTurnOnMyAudioWhenJoinMeetingEnabled();
        ((FragmentMeetingSettingsBinding) binding).switchMicrophone.setChecked(isMicrophoneOpened);

        boolean isCameraOpened = settingsService.isTurnOnMyVideoWhenJoinMeetingEnabled();
        ((FragmentMeetingSettingsBinding) binding).switchCamera.setChecked(isCameraOpened);

        boolean isShowTimeOpened = settingsService.isShowMyMeetingElapseTimeEnabled();
        ((FragmentMeetingSettingsBinding) binding).switchTime.setChecked(isShowTimeOpened);

        NEAccountService accountService = NEMeetingSDK.getInstance().getAccountService();
        // A missing account service is handled the same way as a failed account lookup.
        if (accountService == null) {
            showMeetingIdLoadFailed();
        } else {
            // The result arrives later through a callback with an error code, a message and the
            // account info.
            accountService.getAccountInfo(this::onAccountInfoLoaded);
        }
    }

    private void onAccountInfoLoaded(int errorCode, String msg, NEAccountInfo accountInfo) {
        // The callback can arrive after the fragment has been detached; returning early avoids
        // touching the binding and a null activity.
        if (!isAdded()) {
            return;
        }

        // Only error code 0 with non-null info counts as success; the message is not used.
        if (errorCode != 0 || accountInfo == null) {
            showMeetingIdLoadFailed();
        } else {
            ((FragmentMeetingSettingsBinding) binding).tvMeetingId.setText(accountInfo.meetingId);
        }
    }

    private void showMeetingIdLoadFailed() {
        ((FragmentMeetingSettingsBinding) binding).tvMeetingId.setText("---");
        // Called both from loadData and from the account callback, so it needs an attached
        // activity for the toast.
        Toast.makeText(getActivity(), "获取个人会议号失败", Toast.LENGTH_SHORT).show();
    }

    private void setupToolbar(){
        setHasOptionsMenu(true);
        StatusBarUtil.setLightMode(getActivity(), true);
        TActionBarActivity activity = (TActionBarActivity) getActivity();
        // Same toolbar setup as the meeting home screen, differing only in the title resource.
        activity.setDisplayHomeAsUpEnabled(false);
        Toolbar toolbar = ((FragmentMeetingSettingsBinding) binding).getRoot().findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle("");
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.setText(R.string.setting);
        ActionMenuView menuView = toolbar.findViewById(R.id.action_menu_view);
        MenuInflater inflater = activity.getMenuInflater();
        // The back item's action view must exist, since a click listener is attached to it right
        // below.
        inflater.inflate(R.menu.toolbar_left_arrow, menuView.getMenu());

        menuView.getMenu().findItem(R.id.menu_back).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    @Override
    public void onStart() {
        // The listeners are attached each time the fragment starts, so every later change to a
        // switch, by the user or in code, is written back to the settings service.
        super.onStart();
        ((FragmentMeetingSettingsBinding) binding).switchCamera.setOnCheckedChangeListener(this);
        ((FragmentMeetingSettingsBinding) binding).switchMicrophone.setOnCheckedChangeListener(this);
        ((FragmentMeetingSettingsBinding) binding).switchTime.setOnCheckedChangeListener(this);
    }

    protected FragmentMeetingSettingsBinding inflateBinding() {
        return FragmentMeetingSettingsBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Dispatches on the switch's view id; a button with any other id changes nothing.
        int id = buttonView.getId();
        if (id == R.id.switch_camera) {
            settingsService.setTurnOnMyVideoWhenJoinMeeting(isChecked);
        } else if (id == R.id.switch_microphone) {
            settingsService.setTurnOnMyAudioWhenJoinMeeting(isChecked);
        } else if (id == R.id.switch_time) {
            settingsService.enableShowMyMeetingElapseTime(isChecked);
        }
    }
}
