/*
 * Builds account info from a JSON reply, reading the short id from "shortId"; a null object leaves
 * every field at its default.
 */
package app.meeting.service;

import com.netease.meetinglib.sdk.NEAccountInfo;

import org.json.JSONObject;

public class AccountInfoJson extends NEAccountInfo {
    public AccountInfoJson(JSONObject object) {
        if (object != null) {
            this.meetingId = object.optString("meetingId");
            this.shortMeetingId = object.optString("shortId");
            this.accountName = object.optString("accountName");
        }
    }
}
