/*
 * Result codes and messages for SDK calls. 0 means success, -1 to -10 name specific failures, and
 * values from -100000 down cover unexpected, unimplemented and uninitialized cases. Only success
 * and those three large codes have a matching message string.
 */
package com.netease.meetinglib.sdk;

/**
 * 会议错误码和错误信息
 */
public interface NEMeetingError {
    /**
     * 调用成功
     */
    int ERROR_CODE_SUCCESS = 0;

    /**
     * 返回成功的描述信息
     */
    String ERROR_MSG_SUCCESS = "SUCCESS";

    /**
     * 不确定错误
     */
    int ERROR_CODE_UNEXPECTED = -100000;
    /**
     * Message paired with ERROR_CODE_UNEXPECTED.
     */
    String ERROR_MSG_UNEXPECTED = "UNEXPECTED_ERROR";

    /**
     * 接口未实现
     */
    int ERROR_CODE_NOT_IMPLEMENTED = -100001;
    /**
     * Message paired with ERROR_CODE_NOT_IMPLEMENTED.
     */
    String ERROR_MSG_NOT_IMPLEMENTED = "API_NOT_IMPLEMENTED";

    /**
     * sdk未初始化
     */
    int ERROR_CODE_SDK_UNINITIALIZE = -100002;
    /**
     * Message paired with ERROR_CODE_SDK_UNINITIALIZE.
     */
    String ERROR_MSG_SDK_UNINITIALIZE = "SDK_UN_INITIALIZE";

    /**
     * 失败
     */
    int ERROR_CODE_FAILED = -1;

    /**
     * IM登录失败
     */
    int ERROR_CODE_IM_LOGIN_ERROR = -2;

    /**
     * 网络异常
     */
    int ERROR_CODE_NO_NETWORK = -3;


    /**
     * 会议已存在
     */
    int ERROR_CODE_MEETING_ALREADY_EXIST = -4;

    /**
     * 参数错误
     */
    int ERROR_CODE_PARAM_ERROR = -5;


    /**
     * 当前已在会议中
     */
    int ERROR_CODE_ALREADY_INMEETING = -6;

    /**
     * 没有权限
     */
    int ERROR_CODE_NO_AUTH = -7;

    /**
     * 密码错误
     */
    int ERROR_CODE_MEETING_PASSWORD_ERROR = -8;

    /**
     * 调用被取消
     */
    int ERROR_CODE_CANCELLED = -9;

    /**
     * 重复操作
     */
    int ERROR_CODE_ALREADY_OPEN_CONTROL = -10;

}
