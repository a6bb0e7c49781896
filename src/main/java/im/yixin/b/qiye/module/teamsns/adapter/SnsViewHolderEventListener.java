package im.yixin.b.qiye.module.teamsns.adapter;

import im.yixin.b.qiye.module.teamsns.model.TSComment;
import im.yixin.b.qiye.module.teamsns.model.TSFeed;

/**
 * What a team feed post view reports to its screen.
 */
public interface SnsViewHolderEventListener {

    /**
     * The writer asked to remove the post.
     */
    void onDelete(TSFeed feed);

    void onForwardItemClick(TSFeed feed, TeamsnsViewHolder.ForwardType forwardType, Object... args);

    /**
     * The comment button of the post was tapped.
     */
    void onComment();

    /**
     * The post's text was long-pressed; true when the screen handled it.
     */
    boolean onInfoLongClicked(String text, int position);

    void onCommentButtonClick(TSComment reply, int feedPosition, int currentPosition);
}
