/*
 * Entry point of the meeting SDK. The static getInstance returns the implementation object. On it,
 * callers initialize the SDK with a config, log in by one of several methods, and get separate
 * services for account, scheduling, meetings, meeting control and settings. Results arrive through
 * NECallback, and auth expiry and kick-out events go to the NEAuthListener objects that have been
 * added.
 */
package com.netease.meetinglib.sdk;

import app.meeting.sdk.MeetingSDKImpl;

import android.content.Context;

import com.netease.meetinglib.sdk.control.NEControlService;

/**
 * 会议SDK。<br>
 */
public interface NEMeetingSDK {

    /**
     * 获取会议SDK的实例
     */
    public static NEMeetingSDK getInstance() {
        // Delegates to MeetingSDKImpl, which supplies the concrete instance.
        return MeetingSDKImpl.getInstance();
    }

    /**
     * 初始化NEMeetingSDK。<br>
     *
     * @param context   context
     * @param config    SDK的配置参数
     * @param callback  初始化NEMeetingSDK结果的回调接口
     */
    void initialize(Context context, NEMeetingSDKConfig config, NECallback<Void> callback);

    /**
     * 判断当前NEMeetingSDK是否初始化完成
     */
    boolean isInitialized();

    /**
     *  设置用户的鉴权信息的监听回调接口
     *
     * @param listener 用户鉴权监听回调接口对象
     */
    void addAuthListener(NEAuthListener listener);

    /**
     * 移除用户鉴权监听回调接口对象
     *
     * @param listener 用户鉴权监听回调接口对象
     */
    void removeAuthListener(NEAuthListener listener);

    /**
     * 普通账号密码登录。
     */
    void login(String username, String password, NECallback<Void> callback);

    /**
     * 会议多应用账号登录。
     */
    void loginWithNEMeeting(String username, String sso, NECallback<Void> callback);

    /**
     * SSO登录。
     */
    void loginWithSSOToken(String token, NECallback<Void> callback);
    /**
     * 尝试自动登录
     */
    void tryAutoLogin(NECallback<Void> callback);
    /**
     * 登出
     */
    void logout(NECallback<Void> callback);

    /**
     * 获取账号服务
     */
    NEAccountService getAccountService();

    /**
     * 获取预约会议服务
     */
    NEPreMeetingService getPreMeetingService();

    /**
     * 获取会议服务
     */
    NEMeetingService getMeetingService();

    /**
     * 获取会议控制服务。
     *
     * @return 会议控制服务。
     */
    NEControlService getControlService();

    /**
     * 获取会议设置服务
     */
    NESettingsService getSettingsService();

}
