/*
 * Life-cycle states of a scheduled meeting, decoded from ints by position.
 */
package com.netease.meetinglib.sdk;

public enum NEMeetingItemStatus {
    invalid,
    init,
    started,
    ended,
    cancel,
    recycled;
    /**
     * Matches the int against each constant's ordinal: 2 gives started, and 0 or any value outside
     * 0 to 5 gives invalid.
     */
    public static NEMeetingItemStatus of(int status) {
        for (NEMeetingItemStatus i : values()) {
            if (i.ordinal() == status) {
                return i;
            }
        }
        return invalid;
    }
}
