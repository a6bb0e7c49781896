package com.netease.meetinglib.sdk;

/**
 * Told each time the meeting status changes.
 */
public interface NEMeetingStatusListener {

    void onMeetingStatusChanged(Event event);

    /**
     * A status change: the new status, a code that qualifies it (why a meeting ended, for
     * instance) and any extra object.
     */
    class Event {
        public final NEMeetingStatus status;
        public final int arg;
        public final Object obj;

        public Event(NEMeetingStatus status, int arg, Object obj) {
            this.status = status;
            this.arg = arg;
            this.obj = obj;
        }
    }
}
