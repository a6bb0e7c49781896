/*
 * Fills meeting info from a JSON reply field by field, taking the short id from "shortId". Missing
 * keys yield an empty string, 0 or false, and a null object leaves every field at its default.
 */
package app.meeting.service;

import com.netease.meetinglib.sdk.NEMeetingInfo;

import org.json.JSONObject;

public class MeetingInfoJson extends NEMeetingInfo {
    public MeetingInfoJson(JSONObject object) {
        if (object != null) {
            this.meetingId = object.optString("meetingId");
            this.shortMeetingId = object.optString("shortId");
            this.subject = object.optString("subject");
            this.password = object.optString("password");
            this.startTime = object.optLong("startTime");
            this.duration = object.optLong("duration");
            this.scheduleStartTime = object.optLong("scheduleStartTime");
            this.scheduleEndTime = object.optLong("scheduleEndTime");
            this.isHost = object.optBoolean("isHost");
            this.isLocked = object.optBoolean("isLocked");
        }
    }
}
