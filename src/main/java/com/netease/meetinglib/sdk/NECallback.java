package com.netease.meetinglib.sdk;

/**
 * 异步非阻塞调用接口的返回回调接口
 *
 * @param <T> 结果数据类型
 */
public interface NECallback<T> {

    /**
     * 返回回调方法
     *
     * @param code  调用接口结果代码
     * @param msg   调用接口的结果描述
     * @param param 调用接口成功时的结果数据
     */
    void onResult(int code, String msg, T param);

}
