package com.netease.meetinglib.sdk;

/**
 * 用户鉴权监听器
 */
public interface NEAuthListener {

    /**
     * 鉴权信息过期的回调通知
     */
    void onAuthInfoExpired();

    /**
     * 踢出登录的回调通知
     */
    void onKickOut();

}
