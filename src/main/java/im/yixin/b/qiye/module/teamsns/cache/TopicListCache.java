package im.yixin.b.qiye.module.teamsns.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The team feed's topics, as the server last listed them (answer 2046).
 */
public class TopicListCache {

    private static final TopicListCache INSTANCE = new TopicListCache();

    private volatile List<String> topics = Collections.emptyList();

    public static TopicListCache getInstance() {
        return INSTANCE;
    }

    private TopicListCache() {
    }

    public void updateCache(List<String> list) {
        topics = list != null ? Collections.unmodifiableList(new ArrayList<>(list)) : Collections.<String>emptyList();
    }

    public List<String> getTopics() {
        return topics;
    }
}
