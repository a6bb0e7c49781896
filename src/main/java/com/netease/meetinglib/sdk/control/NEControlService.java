package com.netease.meetinglib.sdk.control;

import android.content.Context;

import com.netease.meetinglib.sdk.NECallback;
import com.netease.meetinglib.sdk.NEMeetingInfo;

/**
 * Remote-control mode: this device drives a meeting room device (a TV) instead of joining.
 */
public interface NEControlService {

    void openControlUI(Context context, NEControlParams params, NEControlOptions options, NECallback<Void> callback);

    void getCurrentMeetingInfo(NECallback<NEMeetingInfo> callback);

    void registerControlListener(NEControlListener listener);

    void unRegisterControlListener(NEControlListener listener);

    void setOnCustomMenuItemClickListener(NEControlMenuItemClickListener listener);
}
