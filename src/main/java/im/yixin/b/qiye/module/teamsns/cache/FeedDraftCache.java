package im.yixin.b.qiye.module.teamsns.cache;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Posts of the team feed written but not yet sent, by draft id. A draft goes once its post has
 * been sent (answer 2031) or the user drops it.
 */
public class FeedDraftCache {

    private static final FeedDraftCache INSTANCE = new FeedDraftCache();

    private final Map<String, Object> drafts = new ConcurrentHashMap<>();

    public static FeedDraftCache getInstance() {
        return INSTANCE;
    }

    private FeedDraftCache() {
    }

    /**
     * @param byUser true when the user dropped the draft, false when its post was sent
     */
    public void deleteDraft(String draftId, boolean byUser) {
        if (!TextUtils.isEmpty(draftId)) {
            drafts.remove(draftId);
        }
    }
}
