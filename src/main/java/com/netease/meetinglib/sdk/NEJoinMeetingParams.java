/*
 * Join parameters: the inherited meeting id and nickname, plus a password.
 */
package com.netease.meetinglib.sdk;

/**
 * 加入会议参数
 */
public class NEJoinMeetingParams extends NEMeetingParams {
    public String password;// 会议密码
}
