package im.yixin.b.qiye.module.teamsns.model;

import android.graphics.Bitmap;

/**
 * A picture picked for a post or feedback: the file, its thumbnail, its place among the picked
 * pictures, and once uploaded its URL. Only a selected picture is uploaded.
 */
public class ResImage {

    public boolean selected;

    private Bitmap bitmap;

    private int position;

    private String path;

    private String url;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
