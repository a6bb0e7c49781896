package im.yixin.b.qiye.common.media.picker.model;

import java.io.Serializable;

/**
 * A picked picture or video: its file and size (and, for a video, its length in ms).
 */
public class PickedMedia implements Serializable {

    private final String absolutePath;

    private final int width;

    private final int height;

    private final long videoDuration;

    public PickedMedia(String absolutePath, int width, int height, long videoDuration) {
        this.absolutePath = absolutePath;
        this.width = width;
        this.height = height;
        this.videoDuration = videoDuration;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getVideoDuration() {
        return videoDuration;
    }
}
