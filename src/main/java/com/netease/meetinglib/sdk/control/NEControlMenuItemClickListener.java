package com.netease.meetinglib.sdk.control;

import com.netease.meetinglib.sdk.NEMeetingInfo;

/**
 * Told when the user taps an entry the app added to a control-screen menu.
 */
public interface NEControlMenuItemClickListener {

    void onSettingMenuItemClick(NEControlMenuItem item);

    void onShareMenuItemClick(NEControlMenuItem item, NEMeetingInfo meetingInfo);
}
