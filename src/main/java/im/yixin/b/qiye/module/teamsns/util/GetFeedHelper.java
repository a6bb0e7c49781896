package im.yixin.b.qiye.module.teamsns.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import im.yixin.b.qiye.module.teamsns.model.TSComment;
import im.yixin.b.qiye.module.teamsns.model.TSFeed;
import im.yixin.b.qiye.module.teamsns.protocol.TeamsnsProtocol;
import im.yixin.b.qiye.network.http.req.TSGetCommentListReqInfo;
import im.yixin.b.qiye.network.http.req.TSRemoveFeedReqInfo;
import im.yixin.b.qiye.network.http.res.TSGetCommentListResInfo;
import im.yixin.b.qiye.network.http.trans.TSGetCommentListTrans;
import im.yixin.b.qiye.network.http.trans.TSRemoveFeedTrans;
import im.yixin.remote.qiye.common.content.Remote;

import java.util.ArrayList;

/**
 * Brings a post of the team feed up to date before a screen shows it: the post as last seen,
 * with its newest page of comments from the server. The host screen passes its remotes on
 * (onReceiveRemote) and hears the outcome through the hooks.
 */
public abstract class GetFeedHelper {

    /**
     * Server code of a post that no longer exists.
     */
    private static final int CODE_DELETED = 404;

    /**
     * Server code when the account may no longer see the team's feed.
     */
    private static final int CODE_KICKED_OFF = 403;

    private static final long TIMEOUT = 15000L;

    private final Activity activity;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private long pendingFeedId = -1;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (pendingFeedId >= 0 && !activity.isFinishing()) {
                pendingFeedId = -1;
                processTimeOut();
            }
        }
    };

    public GetFeedHelper(Activity activity) {
        this.activity = activity;
    }

    protected abstract void preProcess();

    /**
     * @param success the server answered with the post's comments
     * @param feed    the post brought up to date, null when it is not at hand
     */
    protected abstract void postProcess(boolean success, TSFeed feed);

    protected abstract void onFeedHaveBeDeleted();

    protected abstract void processTimeOut();

    /**
     * @return true to go on (postProcess follows), false when the host has closed itself
     */
    protected abstract boolean onHaveBeenKickedOff();

    public void getFeed(long feedId) {
        preProcess();
        if (feedId < 0) {
            postProcess(false, null);
            return;
        }
        pendingFeedId = feedId;
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, TIMEOUT);
        TeamsnsProtocol.getInstance().getCommentTextList(feedId, Long.MAX_VALUE);
    }

    public void onReceiveRemote(Remote remote) {
        if (remote == null || pendingFeedId < 0) {
            return;
        }
        if (remote.getAction() == 2034 && remote.getData() instanceof TSRemoveFeedTrans) {
            TSRemoveFeedTrans trans = (TSRemoveFeedTrans) remote.getData();
            Object req = trans.getReqData();
            if (trans.isSuccess() && req instanceof TSRemoveFeedReqInfo
                    && ((TSRemoveFeedReqInfo) req).getFeedId() != null
                    && ((TSRemoveFeedReqInfo) req).getFeedId() == pendingFeedId) {
                finishPending();
                onFeedHaveBeDeleted();
            }
            return;
        }
        if (remote.getAction() != 2037 || !(remote.getData() instanceof TSGetCommentListTrans)) {
            return;
        }
        TSGetCommentListTrans trans = (TSGetCommentListTrans) remote.getData();
        Object req = trans.getReqData();
        if (!(req instanceof TSGetCommentListReqInfo) || ((TSGetCommentListReqInfo) req).getFeedId() != pendingFeedId
                || ((TSGetCommentListReqInfo) req).getTime() != Long.MAX_VALUE) {
            return;
        }
        long feedId = pendingFeedId;
        finishPending();
        if (trans.isSuccess()) {
            TSFeed feed = TeamsnsProtocol.getInstance().getCachedFeed(feedId);
            Object hostFeed = activity.getIntent().getSerializableExtra("feed");
            if (feed == null && hostFeed instanceof TSFeed && ((TSFeed) hostFeed).getId() != null
                    && ((TSFeed) hostFeed).getId() == feedId) {
                // The host's own copy of the post (both feed screens pass it as "feed").
                feed = (TSFeed) hostFeed;
            }
            if (feed != null && trans.getResData() instanceof TSGetCommentListResInfo) {
                ArrayList<TSComment> texts = ((TSGetCommentListResInfo) trans.getResData()).getTexts();
                feed.getComments().setTexts(texts != null ? texts : new ArrayList<TSComment>());
                if (feed.getTextCommentCount() < feed.getComments().getTexts().size()) {
                    feed.setTextCommentCount(feed.getComments().getTexts().size());
                }
            }
            postProcess(feed != null, feed);
        } else if (trans.getResCode() == CODE_DELETED) {
            onFeedHaveBeDeleted();
        } else if (trans.getResCode() == CODE_KICKED_OFF) {
            if (onHaveBeenKickedOff()) {
                postProcess(false, null);
            }
        } else {
            postProcess(false, null);
        }
    }

    public void destroy() {
        finishPending();
    }

    private void finishPending() {
        pendingFeedId = -1;
        handler.removeCallbacks(timeout);
    }
}
