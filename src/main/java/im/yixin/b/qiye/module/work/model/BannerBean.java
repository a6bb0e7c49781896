package im.yixin.b.qiye.module.work.model;

import java.io.Serializable;

/**
 * One banner of the work panel: its image and the page a tap opens.
 */
public class BannerBean implements Serializable {
    private String url;
    private String link;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
}
