/*
 * Holds one scheduled meeting as listed in the app: ids, subject, start and end times, password,
 * pre-split display strings for day, month and hour, and the SDK status. Items sort by start time,
 * and orderIndex breaks ties. compareTo delegates to compareWith, so sorting a list of MeetingItem
 * through Comparable uses the same rule.
 */
package im.yixin.b.qiye.module.meeting.model;

import com.netease.meetinglib.sdk.NEMeetingItemStatus;

/**
 * @describe 会议项
 */
public class MeetingItem implements Comparable  {

    private long meetingUniqueId; // 会议的唯一ID
    private String meetingId; // 会议号
    private String subject; // 会议主题
    private long startTime; // 开始时间
    private long endTime; // 结束时间
    private long updateTime; // 更新时间
    /**
     * Secondary sort key, used only when two start times are equal.
     */
    private long orderIndex;
    private String password; // 会议密码
    /**
     * Display strings derived elsewhere; this class only stores them.
     */
    private String hourAndMin;
    private String day;
    private String month;
    private boolean enabled;
    private Option setting;
    private NEMeetingItemStatus status;

    @Override
    public int compareTo(Object o) {
        // The raw Comparable casts its argument, so comparing with anything that is not a
        // MeetingItem throws ClassCastException.
        return this.compareWith((MeetingItem) o);
    }

    public void setSetting(Option setting) {
        this.setting = setting;
    }

    public NEMeetingItemStatus getStatus() {
        return status;
    }

    public void setStatus(NEMeetingItemStatus status) {
        this.status = status;
    }

    public long getMeetingUniqueId() {
        return meetingUniqueId;
    }

    public void setMeetingUniqueId(long meetingUniqueId) {
        this.meetingUniqueId = meetingUniqueId;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setHourAndMin(String hourAndMin) {
        this.hourAndMin = hourAndMin;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(long orderIndex) {
        this.orderIndex = orderIndex;
    }

    /**
     * Only the sign of the difference counts: start times 1000 and 2000 give -1000, so the result
     * is -1. Equal start times with orderIndex 5 and 3 give 2, so the result is 1. Equal keys give
     * 0.
     */
    public int compareWith(MeetingItem item) {
        long diffTime = this.getStartTime() - item.getStartTime();
        if (diffTime == 0){
            diffTime = this.getOrderIndex() - item.getOrderIndex();
        }
        return Long.compare(diffTime, 0);
    }

    @Override
    public String toString() {
        return "MeetingItem{" +
                "meetingUniqueId=" + meetingUniqueId +
                ", meetingId='" + meetingId + '\'' +
                ", subject='" + subject + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", updateTime=" + updateTime +
                ", password='" + password + '\'' +
                ", hourAndMin='" + hourAndMin + '\'' +
                ", day='" + day + '\'' +
                ", month='" + month + '\'' +
                ", setting=" + setting +
                ", status='" + status + '\'' +
                '}';
    }

    /**
     * Per-meeting option holding a single public checked flag, which can be set directly or
     * through setChecked.
     */
    public static class Option{
        public boolean checked;

        public void setChecked(boolean checked){
            this.checked = checked;
        }
    }

}
