/*
 * Snapshot of a meeting: ids, subject, password, actual and scheduled start and end timestamps,
 * time spent in the meeting, and the host and lock flags. toString includes every field, the
 * password among them.
 */
package com.netease.meetinglib.sdk;

/**
 * 会议信息
 */
public class NEMeetingInfo {
    /**
     * 会议号
     */
    public String meetingId;
    /**
     * 该会议的短会议号
     */
    public String shortMeetingId;
    /**
     * 会议主题
     */
    public String subject;

    /**
     * 会议密码
     */
    public String password;


    /**
     * 会议开始的时间戳
     */
    public long startTime;

    /**
     * 预约会议的结束时间戳
     */
    public long scheduleEndTime;

    /**
     * 预约会议的开始时间戳
     */
    public long scheduleStartTime;

    /**
     * 入会时间长度
     */
    public long duration;

    /**
     * 本人是否主持人
     */
    public boolean isHost;

    /**
     * 当前会议是否被锁
     */
    public boolean isLocked;

    @Override
    public String toString() {
        // Strings are printed in single quotes and numbers and booleans bare, so a null string
        // shows as 'null' in quotes.
        return "NEMeetingInfo{" +
                "meetingId='" + meetingId + '\'' +
                ", shortMeetingId='" + shortMeetingId + '\'' +
                ", subject='" + subject + '\'' +
                ", password='" + password + '\'' +
                ", startTime=" + startTime +
                ", scheduleEndTime=" + scheduleEndTime +
                ", scheduleStartTime=" + scheduleStartTime +
                ", duration=" + duration +
                ", isHost=" + isHost +
                ", isLocked=" + isLocked +
                '}';
    }
}
