package com.netease.meetinglib.sdk;

/**
 * 账号服务
 */
public interface NEAccountService {

    /**
     * 获取账号信息
     */
    void getAccountInfo(NECallback<NEAccountInfo> callback);

}
