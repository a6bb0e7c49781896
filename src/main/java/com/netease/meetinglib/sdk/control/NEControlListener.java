package com.netease.meetinglib.sdk.control;

/**
 * Told how meetings started or joined from the controller went.
 */
public interface NEControlListener {

    void onStartMeetingResult(NEControlResult result);

    void onJoinMeetingResult(NEControlResult result);
}
