/*
 * Holds one task comment as plain serializable fields, which the comment row reads to show the
 * writer, the time and the text.
 */
package im.yixin.b.qiye.module.todo.data;

import java.io.Serializable;

/**
 * A comment on a task: who wrote what, and when.
 */
public class Comment implements Serializable {
    private long id;
    private long taskId;
    /**
     * The writer's uid, looked up in the contacts cache as a string.
     */
    private long sender;
    private String content;
    /**
     * Formatted for display by Helper.getTime.
     */
    private long createTime;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getTaskId() { return taskId; }
    public void setTaskId(long taskId) { this.taskId = taskId; }
    public long getSender() { return sender; }
    public void setSender(long sender) { this.sender = sender; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
}
