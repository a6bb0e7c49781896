package im.yixin.b.qiye.module.todo.data;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;

import java.io.Serializable;

/**
 * A task label: the user's own (positive id) or a system one (SystemLabelType ids). Labels are
 * equal when their ids are. The empty label (id 0) stands for "no label".
 */
public class Label implements Serializable {
    public static final long EMPTY_ID = 0;

    private long id;
    private String name;
    private int taskNum;

    public Label() {
    }

    public Label(long id, String name, int taskNum) {
        this.id = id;
        this.name = name;
        this.taskNum = taskNum;
    }

    public static Label createEmptyLabel() {
        return new Label(EMPTY_ID, AppContextHolder.getString(R.string.auto_gen_stringid351), 0);
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getTaskNum() { return taskNum; }
    public void setTaskNum(int taskNum) { this.taskNum = taskNum; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Label && ((Label) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
