package im.yixin.b.qiye.module.teamsns.adapter;

import im.yixin.b.qiye.module.teamsns.model.TSComment;
import im.yixin.b.qiye.module.teamsns.model.TSFeed;

/**
 * Shared parts of the lists that show a post's comments.
 */
public final class CommonListController {

    /**
     * Taps on a comment; url is the link tapped inside it, null for the comment itself.
     */
    public interface ICommentAction {
        void onCommentLongClick(TSComment comment, TSFeed feed, int position, int itemPosition);

        void onCommentClick(TSComment comment, TSFeed feed, int position, int itemPosition, String url);
    }

    private CommonListController() {
    }
}
