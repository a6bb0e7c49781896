/*
 * Builds the five rows in fixed positions (subject 0, start 1, end 2, password 3, mute 4) and
 * hands them to the adapter together with the two LiveData fields that hold the typed subject and
 * password. The checked listener records the two switches. An item touch listener catches taps on
 * the time rows and opens a date picker, then a time picker, which rewrite rows 1 and 2. schedule
 * checks the input, builds the meeting item and sends it through MeetingSdkHelper, closing the
 * page when the answer is success.
 */
package im.yixin.b.qiye.module.meeting.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.netease.meetinglib.sdk.NEMeetingItem;
import com.netease.meetinglib.sdk.NEMeetingItemSetting;

import im.yixin.b.qiye.module.meeting.ResultCallback;
import im.yixin.b.qiye.module.meeting.adapter.ScheduleMeetingAdapter;
import im.yixin.b.qiye.module.meeting.base.BaseFragment;
import im.yixin.b.qiye.module.meeting.model.MeetingSdkHelper;
import im.yixin.b.qiye.module.meeting.model.ScheduleItem;
import im.yixin.b.qiye.module.meeting.runtime.MeetingTimeFormatter;
import im.yixin.qiye.R;
import im.yixin.qiye.databinding.FragmentScheduleBinding;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Schedules a meeting: subject, start and end (tap to pick; by default the next half hour for
 * half an hour), an optional 6-digit password, and muting attendees on joining.
 */
public class ScheduleMeetingFragment extends BaseFragment {
    /**
     * 1,800,000 ms. It sets only the default length; once the start is moved, the current length
     * is kept instead.
     */
    private static final long HALF_HOUR = 30 * 60 * 1000L;

    /**
     * Given to the adapter's constructor; schedule reads getValue, which stays null while nothing
     * has been set.
     */
    private final MutableLiveData<String> password = new MutableLiveData<>();
    private final MutableLiveData<String> subject = new MutableLiveData<>();
    /**
     * Rows are addressed by position: pickTime and notifyItemRangeChanged(1, 2) depend on start
     * being at 1 and end at 2.
     */
    private final List<ScheduleItem> items = new ArrayList<>();
    private ScheduleMeetingAdapter adapter;
    /**
     * Both times are epoch milliseconds.
     */
    private long startTime;
    private long endTime;
    /**
     * Both stay false until their switch is toggled through the checked listener.
     */
    private boolean usePassword;
    private boolean audioOff;

    @Override
    protected ViewBinding createBinding() {
        return FragmentScheduleBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initViews() {
        FragmentScheduleBinding b = (FragmentScheduleBinding) binding;
        b.toolbar.toolbarTitle.setText("预约会议");
        b.toolbar.toolbar.setNavigationIcon(R.drawable.left_arrow);
        b.toolbar.toolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());
        // Rounds up to the next half hour. At 10:07:42, seconds and milliseconds are zeroed, 7 %
        // 30 = 7, and 23 minutes are added, giving 10:30:00. At exactly 10:30, 30 % 30 = 0, so 30
        // minutes are added and the result is 11:00.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.MINUTE, 30 - c.get(Calendar.MINUTE) % 30);
        startTime = c.getTimeInMillis();
        endTime = startTime + HALF_HOUR;
        items.add(new ScheduleItem("会议主题", 0));
        items.add(new ScheduleItem("开始时间", MeetingTimeFormatter.format(String.valueOf(startTime)), 1));
        items.add(new ScheduleItem("结束时间", MeetingTimeFormatter.format(String.valueOf(endTime)), 2));
        items.add(new ScheduleItem("会议密码", 3));
        items.add(new ScheduleItem("入会时自动静音", "参会者加入会议时自动静音", false, 4));
        adapter = new ScheduleMeetingAdapter(getContext(), items, password, subject);
        // Kind 3 is the password switch and kind 4 is the mute switch; other kinds are ignored.
        adapter.setCheckedListener((button, checked, kind) -> {
            if (kind == 3) {
                usePassword = checked;
            } else if (kind == 4) {
                audioOff = checked;
            }
        });
        b.scheduleMeetingList.setLayoutManager(new LinearLayoutManager(getContext()));
        b.scheduleMeetingList.setAdapter(adapter);
        // Returning false never takes the touch away from the row, so the rows' own views still
        // get the tap. Only the finger-up event opens a picker.
        b.scheduleMeetingList.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    // A tap outside any row, or on a row with no adapter position (-1), opens
                    // nothing.
                    int position = child == null ? -1 : rv.getChildAdapterPosition(child);
                    if (position >= 0 && (items.get(position).getKind() == 1 || items.get(position).getKind() == 2)) {
                        pickTime(position);
                    }
                }
                return false;
            }
        });
        b.startScheduleMeetingButton.setOnClickListener(v -> schedule());
    }

    private void pickTime(int position) {
        // Both pickers open on the chosen field's current value. The date is chosen first, and the
        // time picker is opened from inside its callback, in 24-hour form.
        boolean start = items.get(position).getKind() == 1;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start ? startTime : endTime);
        new DatePickerDialog(requireContext(), (view, y, m, d) -> {
            // Sets year, zero-based month and day, and keeps the hour and minute of the current
            // value until the time picker replaces them.
            c.set(y, m, d);
            new TimePickerDialog(requireContext(), (tp, h, min) -> {
                c.set(Calendar.HOUR_OF_DAY, h);
                c.set(Calendar.MINUTE, min);
                // Moving the start keeps the length. For 10:30–11:00 with the start moved to
                // 14:00, the length is 30 minutes and the end becomes 14:30. Moving the end
                // changes only the end, so it can fall before the start; schedule rejects that
                // case.
                if (start) {
                    long length = endTime - startTime;
                    startTime = c.getTimeInMillis();
                    endTime = startTime + length;
                } else {
                    endTime = c.getTimeInMillis();
                }
                items.get(1).setNote(MeetingTimeFormatter.format(String.valueOf(startTime)));
                items.get(2).setNote(MeetingTimeFormatter.format(String.valueOf(endTime)));
                // Start index 1, count 2: refreshes the start and end rows only.
                adapter.notifyItemRangeChanged(1, 2);
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void schedule() {
        String title = subject.getValue();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(getContext(), "请输入会议主题", Toast.LENGTH_SHORT).show();
            return;
        }
        // The end must be strictly after the start. The start may lie up to 60 seconds in the
        // past, so a start in the current minute is still accepted.
        if (endTime <= startTime || startTime < System.currentTimeMillis() - 60_000L) {
            Toast.makeText(getContext(), "会议时间不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        NEMeetingItem item = MeetingSdkHelper.getInstance().createScheduleMeetingItem2();
        item.setSubject(title).setStartTime(startTime).setEndTime(endTime);
        // No password is sent while the switch is off. While it is on, whatever the adapter left
        // in the LiveData is sent, which can be null.
        item.setPassword(usePassword ? password.getValue() : null);
        NEMeetingItemSetting setting = new NEMeetingItemSetting();
        setting.isAttendeeAudioOff = audioOff;
        item.setSetting(setting);
        showLoading("正在预约…");
        MeetingSdkHelper.getInstance().scheduleMeeting2(item, new ResultCallback<NEMeetingItem>(getContext(), "预约会议") {
            @Override
            public void onResult(int code, String msg, NEMeetingItem result) {
                // A fragment that is no longer attached skips everything, because requireView and
                // the dialog both need it.
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                // For a nonzero code, the base class shows "预约会议失败" with the reason.
                super.onResult(code, msg, result);
                if (code == 0) {
                    Toast.makeText(context, "预约成功", Toast.LENGTH_SHORT).show();
                    Navigation.findNavController(requireView()).popBackStack();
                }
            }
        });
    }
}
