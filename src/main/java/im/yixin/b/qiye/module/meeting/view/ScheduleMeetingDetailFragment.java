/*
 * Builds a scheduled meeting's detail page from its fragment arguments. The toolbar shows the
 * subject, and a list of DetailItem rows shows subject, id, start and end times and, if set, the
 * password. Tapping the id row copies it. Cancel goes through the meeting helper and pops the page
 * on success. Join checks the status tracker first and then joins through the view model under the
 * user's contact name. Both answers go through ResultCallback, which shows failures.
 */
package im.yixin.b.qiye.module.meeting.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewbinding.ViewBinding;

import com.netease.meetinglib.sdk.NEJoinMeetingOptions;
import com.netease.meetinglib.sdk.NEJoinMeetingParams;
import com.netease.meetinglib.sdk.NEMeetingItemStatus;

import im.yixin.b.qiye.module.meeting.MeetingManager;
import im.yixin.b.qiye.module.meeting.ResultCallback;
import im.yixin.b.qiye.module.meeting.adapter.ScheduleMeetingDetailAdapter;
import im.yixin.b.qiye.module.meeting.base.BaseFragment;
import im.yixin.b.qiye.module.meeting.model.DetailItem;
import im.yixin.b.qiye.module.meeting.model.MeetingSdkHelper;
import im.yixin.b.qiye.module.meeting.runtime.MeetingStatusTracker;
import im.yixin.b.qiye.module.meeting.viewmodel.JoinMeetingViewModel;
import im.yixin.qiye.R;
import im.yixin.qiye.databinding.FragmentScheduleDatailBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * A scheduled meeting (from the home list's arguments): subject, meeting id (tap to copy),
 * times and password; join it, or cancel it while it has not started.
 */
public class ScheduleMeetingDetailFragment extends BaseFragment {
    /**
     * Kind of the meeting-id row; the click listener receives a row kind, and only this kind
     * reacts.
     */
    private static final int KIND_MEETING_ID = 2;

    @Override
    protected ViewBinding createBinding() {
        return FragmentScheduleDatailBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initViews() {
        FragmentScheduleDatailBinding b = (FragmentScheduleDatailBinding) binding;
        // Missing arguments fall back to an empty bundle, so the getters below give 0 or null
        // instead of failing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        long uniqueId = args.getLong("meetingUniqueId");
        String meetingId = args.getString("meetingId");
        String password = args.getString("password");
        // Null when absent, which leaves cancel disabled.
        NEMeetingItemStatus status = (NEMeetingItemStatus) args.getSerializable("status");
        b.toolbar.toolbarTitle.setText(args.getString("subject"));
        b.toolbar.toolbar.setNavigationIcon(R.drawable.left_arrow);
        b.toolbar.toolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());

        List<DetailItem> rows = new ArrayList<>();
        rows.add(new DetailItem("会议主题", null, args.getString("subject"), 1));
        rows.add(new DetailItem("会议ID", "点击复制", meetingId, KIND_MEETING_ID));
        // Times are stored as millisecond text, as KIND_TIME rows hold them; a missing time reads
        // as 0.
        rows.add(new DetailItem("开始时间", null, String.valueOf(args.getLong("startTime")), DetailItem.KIND_TIME));
        rows.add(new DetailItem("结束时间", null, String.valueOf(args.getLong("endTime")), DetailItem.KIND_TIME));
        // The password row appears only for a non-empty password; kinds 1 and 3 get no tap
        // handling here.
        if (!TextUtils.isEmpty(password)) {
            rows.add(new DetailItem("会议密码", null, password, 3));
        }
        ScheduleMeetingDetailAdapter adapter = new ScheduleMeetingDetailAdapter(getContext(), rows);
        adapter.setChildClickListener(kind -> {
            if (kind == KIND_MEETING_ID) {
                ClipboardManager cm = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("meetingId", meetingId));
                Toast.makeText(getContext(), "会议ID已复制", Toast.LENGTH_SHORT).show();
            }
        });
        b.scheduleMeetingList.setLayoutManager(new LinearLayoutManager(getContext()));
        b.scheduleMeetingList.setAdapter(adapter);
        // Only a meeting still in its init state can be cancelled; started, ended, cancelled or
        // unknown states leave the button disabled.
        b.cancelButton.setEnabled(status == NEMeetingItemStatus.init);
        b.cancelButton.setOnClickListener(v -> cancel(uniqueId));
        b.joinButton.setOnClickListener(v -> join(meetingId, password));
    }

    private void cancel(long uniqueId) {
        showLoading("正在取消…");
        MeetingSdkHelper.getInstance().cancelMeeting2(uniqueId, new ResultCallback<Void>(getContext(), "取消会议") {
            @Override
            public void onResult(int code, String msg, Void result) {
                // The answer can arrive after the page is gone; then neither the dialog nor
                // navigation is touched.
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                // super shows the failure toast after the loading dialog has closed.
                super.onResult(code, msg, result);
                if (code == 0) {
                    // On success this page pops itself off the navigation stack.
                    Navigation.findNavController(requireView()).popBackStack();
                }
            }
        });
    }

    private void join(String meetingId, String password) {
        // Stops here whenever ensureAvailable returns false.
        if (!MeetingStatusTracker.getInstance().ensureAvailable()) {
            return;
        }
        NEJoinMeetingParams params = new NEJoinMeetingParams();
        params.meetingId = meetingId;
        params.password = password;
        // Joins under the user's name from the contacts cache.
        params.displayName = MeetingManager.getUserName();
        JoinMeetingViewModel viewModel = ViewModelProviders.of(this).get(JoinMeetingViewModel.class);
        // Default join options; a failure shows as a "加入会议失败" toast.
        viewModel.joinMeeting(params, new NEJoinMeetingOptions(), new ResultCallback<Void>(getContext(), "加入会议"));
    }
}
