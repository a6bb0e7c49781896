package im.yixin.b.qiye.module.teamsns.adapter;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
        return R.layout.item_task_comment;
    }

    @Override
    protected void inflate() {
        RelativeLayout root = (RelativeLayout) view;
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        int padding = size / 4;
        root.setPadding(padding, padding, padding, padding);
        headView = new HeadImageView(context);
        headView.setId(android.R.id.icon);
        root.addView(headView, new RelativeLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.END_OF, android.R.id.icon);
        lp.setMarginStart(padding);
        root.addView(texts, lp);
        nameView = new TextView(context);
        contentView = new TextView(context);
        feedView = new TextView(context);
        feedView.setTextColor(context.getResources().getColor(R.color.color_grey_999999));
        feedView.setSingleLine(true);
        timeView = new TextView(context);
        timeView.setTextColor(context.getResources().getColor(R.color.color_grey_999999));
        texts.addView(nameView);
        texts.addView(contentView);
        texts.addView(feedView);
        texts.addView(timeView);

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
            contentView.setText("赞了你");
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
