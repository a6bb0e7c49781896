package im.yixin.b.qiye.module.work.email.attachment;

import java.io.Serializable;

/**
 * A file to fetch and open: where it comes from, its name and size, and where it is kept.
 */
public class EmailAttachment implements Serializable {
    private String url;
    private long size;
    private String displayName;
    private String path;
    private String extension;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
}
