/*
 * Wraps a list of topic strings, returned as the stored reference and null when unset.
 */
package im.yixin.b.qiye.network.http.res;

import java.io.Serializable;
import java.util.List;

public class TSGetTopicListResInfo implements Serializable {
    private List<String> topics;

    public List<String> getTopics() {
        return topics;
    }

    public void setTopics(List<String> topics) {
        this.topics = topics;
    }
}
