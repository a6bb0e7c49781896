/*
 * Empty MeetingSetting implementation with no behaviour of its own.
 */
package im.yixin.b.qiye.module.meeting.model;

public class DefaultMeetingSetting implements MeetingSetting {
}
