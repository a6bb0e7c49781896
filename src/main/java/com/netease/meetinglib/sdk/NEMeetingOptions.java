package com.netease.meetinglib.sdk;

import java.util.List;

/**
 * 会议配置
 */
public class NEMeetingOptions {
    /**
     * 关闭视频功能
     */
    public boolean noVideo = true;
    /**
     * 关闭声音功能
     */
    public boolean noAudio = true;
    /**
     * 是否需要显示会议时长
     */
    public boolean showMeetingTime = false;
    /**
     * 关闭最小化功能，默认关闭最小化
     */
    public boolean noMinimize = true;

    /**
     * 关闭点击复制会议信息的邀请功能
     */
    public boolean noInvite = false;

    /**
     * 是否关闭聊天功能，默认为false不关闭
     */
    public boolean noChat = false;

    /**
     * 宫格视图
     */
    public boolean noGallery = false;

    /**
     * 注入到界面右上角条目中
     */
    public List<NEMeetingMenuItem> injectedMoreMenuItems;

    /**
     * 会议对外号显示配置
     */
    public NEMeetingIdDisplayOption meetingIdDisplayOption = NEMeetingIdDisplayOption.DISPLAY_ALL;
}
