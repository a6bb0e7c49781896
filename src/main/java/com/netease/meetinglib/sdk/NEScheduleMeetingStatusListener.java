package com.netease.meetinglib.sdk;

import java.util.List;

/**
 * Told when scheduled meetings change: the changed items only (incremental) or the whole list.
 */
public interface NEScheduleMeetingStatusListener {

    void onScheduleMeetingStatusChange(List<NEMeetingItem> items, boolean incremental);
}
