package im.yixin.b.qiye.module.teamsns.protocol;

import android.content.Context;
import android.content.SharedPreferences;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.teamsns.model.TSFeed;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.req.TSGetCommentListReqInfo;
import im.yixin.b.qiye.network.http.req.TSPutCommentReqInfo;
import im.yixin.b.qiye.network.http.req.TSRemoveCommentReqInfo;
import im.yixin.b.qiye.network.http.req.TSRemoveFeedReqInfo;
import im.yixin.b.qiye.network.http.trans.TSGetCommentListTrans;
import im.yixin.b.qiye.network.http.trans.TSGetMsgTrans;
import im.yixin.b.qiye.network.http.trans.TSPutCommentTrans;
import im.yixin.b.qiye.network.http.trans.TSRemoveCommentTrans;
import im.yixin.b.qiye.network.http.trans.TSRemoveFeedTrans;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The team feed's requests to the company server (answers as remotes: 2034 post removed,
 * 2035 comment posted, 2037 comment page, 2038 comment removed, 2040 counts, 2042 new
 * messages), the read marks kept on this device, and the posts seen so far.
 */
public class TeamsnsProtocol {

    /**
     * setTime slot: the newest message read.
     */
    public static final int TIME_MSG_READ = 0;

    /**
     * setTime slot: messages up to this time were cleared by the user.
     */
    public static final int TIME_MSG_CLEARED = 1;

    private static final String PREFS = "teamsns_protocol";

    private static final TeamsnsProtocol INSTANCE = new TeamsnsProtocol();

    private final Map<Long, TSFeed> feeds = new ConcurrentHashMap<>();

    public static TeamsnsProtocol getInstance() {
        return INSTANCE;
    }

    private TeamsnsProtocol() {
    }

    /**
     * New messages older than since (Long.MAX_VALUE for the newest); update marks them as seen on
     * the server.
     */
    public void getMsgList(long since, boolean update) {
        FNHttpClient.execute(new TSGetMsgTrans(since, update));
    }

    /**
     * The page of a post's comments older than endTime.
     */
    public void getCommentTextList(long feedId, long endTime) {
        TSGetCommentListReqInfo req = new TSGetCommentListReqInfo();
        req.setFeedId(feedId);
        req.setTime(endTime);
        FNHttpClient.execute(new TSGetCommentListTrans(req));
    }

    public void postFeedComment(long feedId, String text, long replyUid, long replyCommentId) {
        TSPutCommentReqInfo req = new TSPutCommentReqInfo();
        req.setFeedId(feedId);
        req.setContent(text);
        req.setReplyUid(replyUid);
        req.setReplyCommentId(replyCommentId);
        FNHttpClient.execute(new TSPutCommentTrans(req));
    }

    public void removeFeed(Long feedId) {
        TSRemoveFeedReqInfo req = new TSRemoveFeedReqInfo();
        req.setFeedId(feedId);
        feeds.remove(feedId);
        FNHttpClient.execute(new TSRemoveFeedTrans(req));
    }

    public void deleteFeedComment(long feedId, long commentId) {
        TSRemoveCommentReqInfo req = new TSRemoveCommentReqInfo();
        req.setFeedId(feedId);
        req.setId(commentId);
        FNHttpClient.execute(new TSRemoveCommentTrans(req));
    }

    /**
     * Asks how many posts and messages are new (answer 2040).
     */
    public void getCount(int feedNum, boolean feed, boolean msg) {
        FNHttpClient.tsCount(feedNum, feed, msg);
    }

    /**
     * Stores a read mark; reading the newest message clears the message count.
     */
    public void setTime(int slot, long time) {
        prefs().edit().putLong(key(slot), time).apply();
        if (slot == TIME_MSG_READ) {
            TeamsnsMsgCountManager.getInstance().setMsgUnreadCount(0);
        }
    }

    public long getTime(int slot) {
        return prefs().getLong(key(slot), 0L);
    }

    /**
     * The user cleared the new-message list: everything up to now counts as cleared and read.
     */
    public void deleteAllMsg() {
        long now = System.currentTimeMillis();
        setTime(TIME_MSG_CLEARED, now);
        setTime(TIME_MSG_READ, now);
    }

    /**
     * Keeps the posts a screen received, so a post can be shown again by its id.
     */
    public void cacheFeeds(List<TSFeed> list) {
        if (list == null) {
            return;
        }
        for (TSFeed feed : list) {
            if (feed != null && feed.getId() != null) {
                feeds.put(feed.getId(), feed);
            }
        }
    }

    public TSFeed getCachedFeed(long feedId) {
        return feeds.get(feedId);
    }

    private static String key(int slot) {
        return AppContextHolder.getAccount() + "_time_" + slot;
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
