/*
 * Request data for posting a feed: a draft id, the text content and a list of image strings.
 */
package im.yixin.b.qiye.network.http.req;

import java.io.Serializable;
import java.util.List;

public class TSPutFeedReqInfo implements Serializable {
    private String draftId;
    private String content;
    /**
     * images is held by reference and is null, not empty, until setImages is called, so a post
     * made without calling it carries null.
     */
    private List<String> images;

    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
