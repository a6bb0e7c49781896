/*
 * Payload bean for push cmd 7036, filled by fastjson with the reminded task's taskId, title and
 * time. Fields missing from the push stay 0 or null.
 */
package im.yixin.b.qiye.nim.fnpush.msg;

import java.io.Serializable;

/**
 * 任务提醒通知.
 */
public class TaskNotificationMsg implements Serializable {

    private long taskId;
    private String title;
    private long time;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
