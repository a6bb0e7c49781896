/*
 * Base parameters, a meeting id and in-meeting nickname, extended by NEJoinMeetingParams.
 */
package com.netease.meetinglib.sdk;

public class NEMeetingParams {
    /**
     * 会议号
     */
    public String meetingId;

    /**
     * 会中昵称
     */
    public String displayName;
}
