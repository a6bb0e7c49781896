package com.netease.meetinglib.sdk;

import android.content.Context;

/**
 * 会议服务
 */
public interface NEMeetingService {

    /**
     * 注册会议状态变更的监听器
     *
     * @param listener 会议状态变更监听回调接口对象
     */
    void addMeetingStatusListener(NEMeetingStatusListener listener);

    /**
     * 移除会议状态变更的监听器
     *
     * @param listener 会议状态变更监听回调接口对象
     */
    void removeMeetingStatusListener(NEMeetingStatusListener listener);

    /**
     * 获取当前的会议状态
     *
     * @return 当前的会议状态
     */
    NEMeetingStatus getMeetingStatus();

    /**
     * 获取当前会议的信息。
     */
    void getCurrentMeetingInfo(NECallback<NEMeetingInfo> callback);

    /**
     * 开始会议
     * @param context App的顶层的Context对象。
     * @param param   会议参数。
     * @param options 会议配置参数。
     * @param callback 结果回调接口
     */
    void startMeeting(Context context, NEStartMeetingParams param,
                      NEStartMeetingOptions options, NECallback<Void> callback);
    /**
     * 加入会议
     * @param context App的顶层的Context对象。
     * @param param   入会参数。
     * @param options 会议配置参数。
     * @param callback 结果回调接口
     */
    void joinMeeting(Context context, NEJoinMeetingParams param,
                     NEJoinMeetingOptions options, NECallback<Void> callback);


    /**
     * 设置注入条目被单击时的回调接口。<br>
     *
     * @param listener 被注入的条目被单击时的回调接口
     */
    void setOnInjectedMenuItemClickListener(NEMeetingOnInjectedMenuItemClickListener listener);

    /**
     * 返回会议页面
     */
    boolean returnToMeeting(Context context);
}
