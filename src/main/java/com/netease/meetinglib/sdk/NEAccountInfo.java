/*
 * Holds the account's meeting ids and name as public fields, and toString prints all three, each
 * wrapped in single quotes.
 */
package com.netease.meetinglib.sdk;

public class NEAccountInfo {

    /**
     * 会议ID
     */
    public String meetingId;

    /**
     * 短会议ID
     */
    public String shortMeetingId;

    /**
     * 账号名称
     */
    public String accountName;

    @Override
    public String toString() {
        return "NEAccountInfo{" +
                "meetingId='" + meetingId + '\'' +
                ", shortMeetingId='" + shortMeetingId + '\'' +
                ", accountName='" + accountName + '\'' +
                '}';
    }
}
