/*
 * A scheduled meeting. Its id, status and creation and update times are read-only here, while
 * subject, password, start and end time and setting have setters that return an NEMeetingItem.
 */
package com.netease.meetinglib.sdk;

public interface NEMeetingItem {

    long getMeetingUniqueId();

    String getMeetingId();

    String getSubject();

    NEMeetingItem setSubject(String subject);

    String getPassword();

    NEMeetingItem setPassword(String password);

    long getStartTime();

    NEMeetingItem setStartTime(long starTime);

    long getEndTime();

    NEMeetingItem setEndTime(long endTime);

    NEMeetingItemStatus getStatus();

    NEMeetingItemSetting getSetting();

    NEMeetingItem setSetting(NEMeetingItemSetting setting);

    long getCreateTime();

    long getUpdateTime();

}
