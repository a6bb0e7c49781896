// Stands in for the IM SDK: a file carried by a message (local path, uploaded URL, name, size).
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class FileAttachment implements MsgAttachment {
    private String path;
    private String md5;
    private String url;
    private String displayName;
    private String extension;
    private long size;

    public FileAttachment() {
    }

    /** Rebuilds an attachment from what {@link #toJson} wrote. */
    public FileAttachment(String attach) {
        try {
            JSONObject o = new JSONObject(attach);
            path = o.optString("path", null);
            md5 = o.optString("md5", null);
            url = o.optString("url", null);
            displayName = o.optString("name", null);
            extension = o.optString("ext", null);
            size = o.optLong("size");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Where the file lies on this device: the uploaded copy when there is one, else the original path. */
    public String getPathForSave() {
        return url != null && url.startsWith("file://") ? url.substring("file://".length()) : path;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** The local path stays on this device: it is left out when the attachment is sent. */
    @Override
    public String toJson(boolean send) {
        try {
            JSONObject o = new JSONObject();
            if (!send) {
                o.put("path", path);
            }
            o.put("md5", md5).put("url", url).put("name", displayName).put("ext", extension).put("size", size);
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
