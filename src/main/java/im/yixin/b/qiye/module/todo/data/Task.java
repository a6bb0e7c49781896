/*
 * Carries one task as fastjson maps it from the server, with status and state codes that the UI
 * reads through complete() and exist(). clone() gives a copy whose id lists can change without
 * touching the original. Sub-tasks live in a list kept out of both Java and JSON serialization, so
 * they must be attached after a task is parsed or deserialized.
 */
package im.yixin.b.qiye.module.todo.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A task as the server sends it. type: 1 for myself, 2 I assigned, 3 assigned to me, 4 copied
 * to me. status: 0 new, 1 read, 2 my part done, 3 all done. contentType: 1 text, 2 voice.
 * state: 1 normal, 2 deleted. Users are uids.
 */
public class Task implements Serializable, Cloneable {
    /**
     * Status codes; complete() treats the last two as done.
     */
    public static final int STATUS_NEW = 0;
    public static final int STATUS_READ = 1;
    public static final int STATUS_MINE_DONE = 2;
    public static final int STATUS_DONE = 3;
    /**
     * Only this state value counts as deleted; any other value, including an unknown one, passes
     * exist().
     */
    public static final int STATE_DELETED = 2;

    private long id;
    private long parentId;
    /**
     * The sender's uid; TasksAdapter compares it with the account to decide whether to offer
     * delete.
     */
    private long sender;
    /**
     * Type 2 selects complete-for-all and urge in the row menu.
     */
    private int type;
    private int status;
    /**
     * Defaults to normal, so a task built locally exists until it is marked deleted.
     */
    private int state = 1;
    private int contentType = 1;
    private String content;
    /**
     * The voice fields are passed as they are to the audio row's player.
     */
    private String voiceUrl;
    private int voiceTime;
    private long voiceSize;
    private String attachment;
    private String remark;
    private int priority;
    /**
     * Formatted by Helper.getTime into the second line of the row.
     */
    private long deadline;
    private long createTime;
    private long time;
    private long urgeTime;
    private long alarmTime;
    private int warnAll;
    private int commentCount;
    private List<Long> labelIds;
    private List<Long> receivers;
    private List<Long> receiversDone;
    private List<Long> copyers;
    private List<Long> newReceivers;
    /**
     * Starts empty, but because it is transient, a Java-deserialized copy gets null here rather
     * than an empty list.
     */
    private transient List<Task> subTaskList = new ArrayList<>();

    /**
     * Done for the user: all done, or my own part done.
     */
    public boolean complete() {
        return status == STATUS_DONE || status == STATUS_MINE_DONE;
    }

    /**
     * Not deleted on the server.
     */
    public boolean exist() {
        return state != STATE_DELETED;
    }

    /**
     * super.clone() copies the fields shallowly; the five id lists are then copied, so edits to a
     * clone's lists leave the original untouched.
     */
    @Override
    public Task clone() {
        try {
            Task t = (Task) super.clone();
            t.labelIds = copy(labelIds);
            t.receivers = copy(receivers);
            t.receiversDone = copy(receiversDone);
            t.copyers = copy(copyers);
            t.newReceivers = copy(newReceivers);
            // The sub-task list is a new list, but its Task elements are the same objects as the
            // original's.
            t.subTaskList = subTaskList == null ? null : new ArrayList<>(subTaskList);
            return t;
        } catch (CloneNotSupportedException e) {
            // This cannot happen, since Task implements Cloneable; the error only marks that.
            throw new AssertionError(e);
        }
    }

    /**
     * A null list stays null rather than becoming empty.
     */
    private static List<Long> copy(List<Long> list) {
        return list == null ? null : new ArrayList<>(list);
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getParentId() { return parentId; }
    public void setParentId(long parentId) { this.parentId = parentId; }
    public long getSender() { return sender; }
    public void setSender(long sender) { this.sender = sender; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public int getContentType() { return contentType; }
    public void setContentType(int contentType) { this.contentType = contentType; }
    /**
     * Never null: missing content reads as the empty string, so callers can concatenate it
     * directly.
     */
    public String getContent() { return content == null ? "" : content; }
    public void setContent(String content) { this.content = content; }
    public String getVoiceUrl() { return voiceUrl; }
    public void setVoiceUrl(String voiceUrl) { this.voiceUrl = voiceUrl; }
    public int getVoiceTime() { return voiceTime; }
    public void setVoiceTime(int voiceTime) { this.voiceTime = voiceTime; }
    public long getVoiceSize() { return voiceSize; }
    public void setVoiceSize(long voiceSize) { this.voiceSize = voiceSize; }
    public String getAttachment() { return attachment; }
    public void setAttachment(String attachment) { this.attachment = attachment; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
    public long getDeadline() { return deadline; }
    public void setDeadline(long deadline) { this.deadline = deadline; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public long getUrgeTime() { return urgeTime; }
    public void setUrgeTime(long urgeTime) { this.urgeTime = urgeTime; }
    public long getAlarmTime() { return alarmTime; }
    public void setAlarmTime(long alarmTime) { this.alarmTime = alarmTime; }
    public int getWarnAll() { return warnAll; }
    public void setWarnAll(int warnAll) { this.warnAll = warnAll; }
    public int getCommentCount() { return commentCount; }
    public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
    public List<Long> getLabelIds() { return labelIds; }
    public void setLabelIds(List<Long> labelIds) { this.labelIds = labelIds; }
    public List<Long> getReceivers() { return receivers; }
    public void setReceivers(List<Long> receivers) { this.receivers = receivers; }
    public List<Long> getReceiversDone() { return receiversDone; }
    public void setReceiversDone(List<Long> receiversDone) { this.receiversDone = receiversDone; }
    public List<Long> getCopyers() { return copyers; }
    public void setCopyers(List<Long> copyers) { this.copyers = copyers; }
    public List<Long> getNewReceivers() { return newReceivers; }
    public void setNewReceivers(List<Long> newReceivers) { this.newReceivers = newReceivers; }
    /**
     * Excluded from fastjson in both directions, so server JSON never fills or carries sub-tasks.
     */
    @JSONField(serialize = false, deserialize = false)
    public List<Task> getSubTaskList() { return subTaskList; }
    @JSONField(serialize = false, deserialize = false)
    public void setSubTaskList(List<Task> subTaskList) { this.subTaskList = subTaskList; }
}
