/*
 * Scheduling service: it creates an item, schedules it, then fetches it by unique id, lists items
 * by status or cancels it, with results through NECallback. Listeners can be registered for
 * schedule status changes.
 */
package com.netease.meetinglib.sdk;

import java.util.List;

public interface NEPreMeetingService {

    NEMeetingItem createScheduleMeetingItem();

    void scheduleMeeting(NEMeetingItem item, NECallback<NEMeetingItem> callback);

    void getMeetingItemById(long meetingUniqueId, NECallback<NEMeetingItem> callback);

    void getMeetingList(List<NEMeetingItemStatus> status, NECallback<List<NEMeetingItem>> callback);

    void cancelMeeting(long meetingUniqueId, NECallback<Void> callback);

    void unRegisterScheduleMeetingStatusListener(NEScheduleMeetingStatusListener listener);

    void registerScheduleMeetingStatusListener(NEScheduleMeetingStatusListener listener);

}
