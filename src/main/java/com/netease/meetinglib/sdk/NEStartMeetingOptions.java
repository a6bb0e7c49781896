package com.netease.meetinglib.sdk;

/**
 * 开会会议配置
 */
public class NEStartMeetingOptions extends NEMeetingOptions{
    // 普通成员继承
}
