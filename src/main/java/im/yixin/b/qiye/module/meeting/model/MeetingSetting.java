package im.yixin.b.qiye.module.meeting.model;

/**
 * @describe 会议设置选项接口
 */
public interface MeetingSetting {
}
