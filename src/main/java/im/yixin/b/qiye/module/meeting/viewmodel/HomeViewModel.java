/*
 * Feeds the meeting home through two LiveData streams. meetingList takes whole lists, either from
 * loadMeetings or from a pushed list that is not incremental; meetingChanges takes incremental
 * pushes. The status listener is registered with MeetingSdkHelper on the first
 * observeMeetingChanges call made while the meeting service exists, and it is unregistered in
 * onCleared. Both paths turn the service's items into rows through toRows.
 */
package im.yixin.b.qiye.module.meeting.viewmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.netease.meetinglib.sdk.NEMeetingItem;
import com.netease.meetinglib.sdk.NEMeetingItemStatus;
import com.netease.meetinglib.sdk.NEScheduleMeetingStatusListener;

import im.yixin.b.qiye.module.meeting.model.MeetingItem;
import im.yixin.b.qiye.module.meeting.model.MeetingSdkHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The meeting home's scheduled meetings: the list (to come, running and ended) and the changes
 * the meeting service pushes, as rows sorted by start time.
 */
public class HomeViewModel extends ViewModel {
    private final MutableLiveData<List<MeetingItem>> meetingList = new MutableLiveData<>();
    private final MutableLiveData<List<MeetingItem>> meetingChanges = new MutableLiveData<>();
    /**
     * Uses postValue, which can be called from any thread, to deliver the pushed rows.
     */
    private final NEScheduleMeetingStatusListener listener = (items, incremental) -> {
        List<MeetingItem> rows = toRows(items);
        if (incremental) {
            meetingChanges.postValue(rows);
        } else {
            meetingList.postValue(rows);
        }
    };
    /**
     * Prevents a second registration. If the service was missing on the first observe, a later
     * observeMeetingChanges call tries again.
     */
    private boolean registered;

    public void observeMeetingList(LifecycleOwner owner, Observer<List<MeetingItem>> observer) {
        meetingList.observe(owner, observer);
    }

    public void observeMeetingChanges(LifecycleOwner owner, Observer<List<MeetingItem>> observer) {
        meetingChanges.observe(owner, observer);
        if (!registered && MeetingSdkHelper.getInstance().getMeetingService2() != null) {
            MeetingSdkHelper.getInstance().registerStatusListener(listener);
            registered = true;
        }
    }

    public void loadMeetings() {
        if (MeetingSdkHelper.getInstance().getMeetingService2() == null) {
            // Observers get null both when there is no service and when the request fails (see
            // below). setValue must be called on the main thread.
            meetingList.setValue(null);
            return;
        }
        List<NEMeetingItemStatus> status = Arrays.asList(NEMeetingItemStatus.init, NEMeetingItemStatus.started,
                NEMeetingItemStatus.ended);
        // A nonzero code posts null rather than an empty list.
        MeetingSdkHelper.getInstance().getMeetingList2(status, (code, msg, items) ->
                meetingList.postValue(code == 0 ? toRows(items) : null));
    }

    @Override
    protected void onCleared() {
        if (registered) {
            MeetingSdkHelper.getInstance().unregisterStatusListener(listener);
        }
        super.onCleared();
    }

    /**
     * A null input gives an empty list, not null.
     */
    static List<MeetingItem> toRows(List<NEMeetingItem> items) {
        List<MeetingItem> rows = new ArrayList<>();
        if (items == null) {
            return rows;
        }
        // The formatters are new on each call, so concurrent conversions never share one
        // (SimpleDateFormat is not thread-safe).
        SimpleDateFormat day = new SimpleDateFormat("dd", Locale.CHINA);
        SimpleDateFormat month = new SimpleDateFormat("M月", Locale.CHINA);
        SimpleDateFormat hourAndMin = new SimpleDateFormat("HH:mm", Locale.CHINA);
        for (NEMeetingItem item : items) {
            MeetingItem row = new MeetingItem();
            row.setMeetingUniqueId(item.getMeetingUniqueId());
            row.setMeetingId(item.getMeetingId());
            row.setSubject(item.getSubject());
            row.setPassword(item.getPassword());
            row.setStartTime(item.getStartTime());
            row.setEndTime(item.getEndTime());
            row.setUpdateTime(item.getUpdateTime());
            row.setStatus(item.getStatus());
            Date start = new Date(item.getStartTime());
            // "dd" pads the day and "M月" does not pad the month. Day 3 of month 3 at 9:05 gives
            // "03", "3月" and "09:05".
            row.setDay(day.format(start));
            row.setMonth(month.format(start));
            row.setHourAndMin(hourAndMin.format(start));
            // The creation time serves only to break ties in the sort below.
            row.setOrderIndex(item.getCreateTime());
            MeetingItem.Option option = new MeetingItem.Option();
            // An item with no setting shows the mute option unchecked.
            option.setChecked(item.getSetting() != null && item.getSetting().isAttendeeAudioOff);
            row.setSetting(option);
            rows.add(row);
        }
        // Rows are ordered by start time, earliest first. Meetings with the same start are ordered
        // by creation time, earlier first.
        Collections.sort(rows, (a, b) -> a.getStartTime() != b.getStartTime()
                ? Long.compare(a.getStartTime(), b.getStartTime())
                : Long.compare(a.getOrderIndex(), b.getOrderIndex()));
        return rows;
    }
}
