package com.netease.meetinglib.sdk;

/**
 * 会议对外号显示配置
 */
public enum NEMeetingIdDisplayOption {
    /**
     * 短号和长号都展示
     */
    DISPLAY_ALL,
    /**
     * 只展示长号
     */
    DISPLAY_LONG_ID_ONLY,

    /**
     * 只展示短号
     */
    DISPLAY_SHORT_ID_ONLY,
}
