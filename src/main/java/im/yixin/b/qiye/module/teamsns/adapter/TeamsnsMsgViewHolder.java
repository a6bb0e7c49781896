package im.yixin.b.qiye.module.teamsns.adapter;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.module.teamsns.activity.TeamSnsDetailPreHandlerActivity;
import im.yixin.b.qiye.module.teamsns.model.TSComment;
import im.yixin.b.qiye.module.teamsns.model.TSFeed;
import im.yixin.b.qiye.module.teamsns.model.TSMessage;
import im.yixin.qiye.R;

/**
 * One new message: who commented on or liked which post, and when. A tap opens the post at that
 * comment; a tap on the comment's text goes to the screen's listener.
 */
public class TeamsnsMsgViewHolder extends BaseViewHolder {

    private HeadImageView headView;

    private TextView nameView;

    private TextView contentView;

    private TextView feedView;

    private TextView timeView;

    private TSMessage message;

    @Override
    protected int getResId() {
        return R.layout.teamsns_comment_item;
    }

    @Override
    protected void inflate() {
        headView = view.findViewById(R.id.teamsns_item_head);
        nameView = view.findViewById(R.id.teamsns_item_name);
        contentView = view.findViewById(R.id.teamsns_item_content);
        feedView = view.findViewById(R.id.teamsns_item_feed);
        feedView.setVisibility(View.VISIBLE);
        timeView = view.findViewById(R.id.teamsns_item_time);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeed();
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamsnsMsgAdapter adapter = (TeamsnsMsgAdapter) getAdapter();
                if (message != null && adapter.getListener() != null) {
                    adapter.getListener().onClickCommentText(message);
                }
                openFeed();
            }
        });
    }

    @Override
    protected void refresh(Object item) {
        message = (TSMessage) item;
        TSComment object = message.getObject();
        String uid = object != null ? String.valueOf(object.getUid()) : "";
        headView.loadAvatar(uid);
        nameView.setText(DetailCommentViewHolder.nameOf(uid));
        if (message.getType() == TSMessage.TYPE_SMILE) {
            contentView.setText(R.string.teamsns_liked_you);
        } else {
            contentView.setText(object != null ? object.getText() : "");
        }
        TSFeed feed = ((TeamsnsMsgAdapter) getAdapter()).findFeed(message.getFeedId());
        feedView.setText(feed != null ? feed.getText() : "");
        timeView.setText(object != null ? DateFormat.format("MM-dd HH:mm", object.getCreateTime()) : "");
    }

    private void openFeed() {
        if (message == null) {
            return;
        }
        TeamsnsMsgAdapter adapter = (TeamsnsMsgAdapter) getAdapter();
        TSFeed feed = adapter.findFeed(message.getFeedId());
        TSComment object = message.getObject();
        if (feed != null) {
            boolean isComment = message.getType() != TSMessage.TYPE_SMILE && object != null;
            TeamSnsDetailPreHandlerActivity.launch(adapter.getActivity(), feed, isComment,
                    isComment ? object.getId() : 0, isComment ? object.getCreateTime() : Long.MAX_VALUE);
        } else {
            TeamSnsDetailPreHandlerActivity.launch(adapter.getActivity(), message.getFeedId());
        }
    }
}
