package com.netease.meetinglib.sdk;

/**
 * 入会会议配置
 */
public class NEJoinMeetingOptions extends NEMeetingOptions {
    // 普通成员继承
}
