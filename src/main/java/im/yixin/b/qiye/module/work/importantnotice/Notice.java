/*
 * Serializable value object for one important notice, filled through its setters. The notice bar
 * uses its id for the dismissal key, its title as the bar text and its url as the page a tap
 * opens; the system notification shows the title too.
 */
package im.yixin.b.qiye.module.work.importantnotice;

import java.io.Serializable;

/**
 * An important notice of the company: a title, its text or page, who sent it and when.
 */
public class Notice implements Serializable {
    private long id;
    private String title;
    private String content;
    private String url;
    private String creator;
    private long time;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getCreator() { return creator; }
    public void setCreator(String creator) { this.creator = creator; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
