package im.yixin.b.qiye.module.session.model;

import java.io.Serializable;

/**
 * A cloud disk folder shared into a chat: its id in the disk, name and total size in bytes.
 */
public class FolderModel implements Serializable {

    private String id;
    private String name;
    private long size;

    public FolderModel() {
    }

    public FolderModel(String id, String name, long size) {
        this.id = id;
        this.name = name;
        this.size = size;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
