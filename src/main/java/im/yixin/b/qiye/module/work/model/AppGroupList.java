package im.yixin.b.qiye.module.work.model;

import java.io.Serializable;
import java.util.List;

/**
 * The user's app grouping as the server keeps it.
 */
public class AppGroupList implements Serializable {
    private List<AppGroupItem> list;

    public List<AppGroupItem> getList() { return list; }
    public void setList(List<AppGroupItem> list) { this.list = list; }
}
