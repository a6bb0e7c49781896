package com.netease.meetinglib.sdk.control;

import org.json.JSONObject;

/**
 * How starting or joining a meeting from the controller went: code 0 is success.
 */
public class NEControlResult {
    public int code;
    public String message;
    public String meetingId;

    public static NEControlResult fromJson(JSONObject json) {
        NEControlResult result = new NEControlResult();
        if (json != null) {
            result.code = json.optInt("code", -1);
            result.message = json.optString("message", null);
            result.meetingId = json.optString("meetingId", null);
        }
        return result;
    }
}
