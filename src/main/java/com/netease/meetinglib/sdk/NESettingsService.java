/*
 * Setter and getter pairs for three user preferences: audio on when joining, video on when
 * joining, and showing your own meeting time.
 */
package com.netease.meetinglib.sdk;

public interface NESettingsService {

    void setTurnOnMyAudioWhenJoinMeeting(boolean on);

    boolean isTurnOnMyAudioWhenJoinMeetingEnabled();

    void setTurnOnMyVideoWhenJoinMeeting(boolean on);

    boolean isTurnOnMyVideoWhenJoinMeetingEnabled();

    /**
     * 设置是否显示本人的会议时长。
     */
    void enableShowMyMeetingElapseTime(boolean show);

    boolean isShowMyMeetingElapseTimeEnabled();


}
