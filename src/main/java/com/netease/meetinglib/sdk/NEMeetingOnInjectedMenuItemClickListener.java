package com.netease.meetinglib.sdk;

import android.content.Context;

/**
 * 注入条目被单击时的回调接口
 */
public interface NEMeetingOnInjectedMenuItemClickListener {

    /**
     * 回调方法
     *
     * @param context context参数
     * @param item    被单击的条目数据
     * @param meeting 当前会议
     */
    void onInjectedMenuItemClick(Context context, NEMeetingMenuItem item
            , NEMeetingInfo meeting);

}
