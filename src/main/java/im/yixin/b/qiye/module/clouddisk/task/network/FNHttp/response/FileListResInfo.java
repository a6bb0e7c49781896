package im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of team files: {files: [...], hasMore}. hasMore tells a paged sync that another page
 * follows.
 */
public class FileListResInfo implements Serializable {

    private List<FileMetaResInfo> files = new ArrayList<>();
    private boolean hasMore;

    public List<FileMetaResInfo> getFiles() {
        return files;
    }

    public void setFiles(List<FileMetaResInfo> files) {
        this.files = files == null ? new ArrayList<FileMetaResInfo>() : files;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
