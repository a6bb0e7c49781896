package im.yixin.b.qiye.module.work.importantnotice;

import java.io.Serializable;

/**
 * The push that withdraws an important notice: its id.
 */
public class SyncIMPNotice implements Serializable {
    private long id;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
}
