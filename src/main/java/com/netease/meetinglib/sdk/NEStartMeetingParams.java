package com.netease.meetinglib.sdk;

/**
 * What starting a meeting takes: the meeting id (empty for a new random one, or the personal
 * meeting id) and the name shown in it.
 */
public class NEStartMeetingParams extends NEMeetingParams {
}
