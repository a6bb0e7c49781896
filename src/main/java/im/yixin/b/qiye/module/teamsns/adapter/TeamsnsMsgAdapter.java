package im.yixin.b.qiye.module.teamsns.adapter;

import android.app.Activity;

import im.yixin.b.qiye.common.ui.adapter.MultiTypeAdapter;
import im.yixin.b.qiye.common.ui.adapter.ViewHolderProvider;
import im.yixin.b.qiye.module.teamsns.model.TSFeed;
import im.yixin.b.qiye.module.teamsns.model.TSMessage;
import im.yixin.b.qiye.module.teamsns.protocol.TeamsnsProtocol;

import java.util.List;

/**
 * The new messages of the team feed (comments and likes for the signed-in account), each with
 * the post it is about (from the feeds list the server sent along).
 */
public class TeamsnsMsgAdapter extends MultiTypeAdapter<TSMessage> {

    public interface MessageClickListerner {
        void onClickCommentText(TSMessage msg);
    }

    private final Activity activity;

    private final List<TSFeed> feeds;

    private final MessageClickListerner listener;

    public TeamsnsMsgAdapter(Activity activity, List<TSMessage> msgs, ViewHolderProvider provider, List<TSFeed> feeds,
                             MessageClickListerner listener) {
        super(activity, msgs, provider);
        this.activity = activity;
        this.feeds = feeds;
        this.listener = listener != null ? listener
                : activity instanceof MessageClickListerner ? (MessageClickListerner) activity : null;
        TeamsnsProtocol.getInstance().cacheFeeds(feeds);
    }

    @Override
    public void notifyDataSetChanged() {
        TeamsnsProtocol.getInstance().cacheFeeds(feeds);
        super.notifyDataSetChanged();
    }

    public Activity getActivity() {
        return activity;
    }

    public MessageClickListerner getListener() {
        return listener;
    }

    /**
     * The post a message is about, null when the server did not send it.
     */
    public TSFeed findFeed(long feedId) {
        if (feeds != null) {
            for (TSFeed feed : feeds) {
                if (feed != null && feed.getId() != null && feed.getId() == feedId) {
                    return feed;
                }
            }
        }
        return TeamsnsProtocol.getInstance().getCachedFeed(feedId);
    }
}
