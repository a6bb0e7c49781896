/*
 * Mutable scheduled-meeting item used in both directions. The no-argument constructor backs
 * createScheduleMeetingItem, and callers fill that item through the chaining setters. The JSON
 * constructor rebuilds items from replies and status pushes. scheduleMeeting reads the public
 * fields directly when it serializes an item.
 */
package app.meeting.service;

import com.netease.meetinglib.sdk.NEMeetingItem;
import com.netease.meetinglib.sdk.NEMeetingItemSetting;
import com.netease.meetinglib.sdk.NEMeetingItemStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingItemJson implements NEMeetingItem {
    public long meetingUniqueId, startTime, endTime, updateTime, createTime;
    public String meetingId, subject, password;
    public NEMeetingItemSetting setting;
    /**
     * Starts as invalid; there is no setter, so only the JSON constructor can assign a real
     * status.
     */
    public NEMeetingItemStatus status = NEMeetingItemStatus.invalid;

    public MeetingItemJson() {

    }

    public MeetingItemJson(JSONObject object) {
        // meetingUniqueId, meetingId, startTime, endTime and createTime are read with get*, and
        // the first missing one throws. The exception is only logged, so fields read before it
        // keep their values and the rest stay at their defaults. For example, a reply without
        // endTime keeps startTime but leaves endTime 0, setting null and status invalid.
        try {
            meetingUniqueId = object.getLong("meetingUniqueId");
            meetingId = object.getString("meetingId");
            subject = object.optString("subject");
            password = object.optString("password");
            startTime = object.getLong("startTime");
            endTime = object.getLong("endTime");
            this.updateTime = object.optLong("updateTime");
            this.createTime = object.getLong("createTime");
            JSONObject settingObject = object.optJSONObject("settings");
            if (settingObject != null) {
                setting = new NEMeetingItemSetting();
                // A settings object without attendeeAudioOff yields isAttendeeAudioOff false.
                setting.isAttendeeAudioOff = settingObject.optBoolean("attendeeAudioOff", false);
            }
            status = NEMeetingItemStatus.of(object.optInt("status"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getMeetingUniqueId() {
        return meetingUniqueId;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String getMeetingId() {
        return meetingId;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public NEMeetingItemStatus getStatus() {
        return status;
    }

    /**
     * Each setter returns this, so calls can be chained on the item returned by
     * createScheduleMeetingItem.
     */
    @Override
    public NEMeetingItem setSubject(String s) {
        subject = s;
        return this;
    }

    @Override
    public NEMeetingItem setStartTime(long l) {
        startTime = l;
        return this;
    }

    @Override
    public NEMeetingItem setEndTime(long l) {
        endTime = l;
        return this;
    }

    @Override
    public NEMeetingItem setPassword(String s) {
        password = s;
        return this;
    }

    @Override
    public NEMeetingItem setSetting(NEMeetingItemSetting neMeetingItemSetting) {
        setting = neMeetingItemSetting;
        return this;
    }

    @Override
    public NEMeetingItemSetting getSetting() {
        return setting;
    }
}
