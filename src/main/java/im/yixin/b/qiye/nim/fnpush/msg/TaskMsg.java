/*
 * Payload bean for push cmd 7035, filled by fastjson from the push fields of the same names. type
 * says which task data changed, and action says whether to raise an alarm.
 */
package im.yixin.b.qiye.nim.fnpush.msg;

import java.io.Serializable;

/**
 * 任务消息通知: type 1 tasks, 2 labels, 3 messages, 4 tasks and messages changed; action 0 no alarm.
 */
public class TaskMsg implements Serializable {

    /**
     * Every numeric field reads as 0, and content as null, when the push leaves it out. An omitted
     * action is therefore the same as 0, meaning no alarm.
     */
    private long taskId;
    private int type;
    private int action;
    private String content;
    private long time;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
