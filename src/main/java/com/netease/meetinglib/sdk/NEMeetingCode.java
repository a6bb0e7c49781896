/*
 * Int status codes for meetings: 0 to 5 give the reason the meeting connection ended, and 20 marks
 * waiting for the meeting password to be entered.
 */
package com.netease.meetinglib.sdk;

public interface NEMeetingCode {
    /**
     * 主动离开会议
     */
    int MEETING_DISCONNECTING_BY_SELF = 0;
    /**
     * 被踢出会议
     */
    int MEETING_DISCONNECTING_REMOVED_BY_HOST = 1;

    /**
     * 会议被结束
     */
    int MEETING_DISCONNECTING_CLOSED_BY_HOST = 2;

    /**
     * 账号在其他设备登陆
     */
    int MEETING_DISCONNECTING_LOGIN_ON_OTHER_DEVICE = 3;

    /**
     * 会议被自己结束
     */
    int MEETING_DISCONNECTING_CLOSED_BY_SELF_AS_HOST = 4;

    /**
     * 鉴权过期
     */
    int MEETING_DISCONNECTING_AUTH_INFO_EXPIRED = 5;
    /**
     * 正在等待输入验证会议密码
     */
    int MEETING_WAITING_VERIFY_PASSWORD = 20;
}
