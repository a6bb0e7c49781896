/*
 * Settings of a scheduled meeting: whether attendees join muted.
 */
package com.netease.meetinglib.sdk;

public class NEMeetingItemSetting {
    public boolean isAttendeeAudioOff;// 入会静音
}
