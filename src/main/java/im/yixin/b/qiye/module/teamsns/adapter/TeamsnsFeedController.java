package im.yixin.b.qiye.module.teamsns.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.yixin.b.qiye.module.teamsns.model.TSFeed;
import im.yixin.b.qiye.module.teamsns.util.TeamsnsUtil;
import im.yixin.b.qiye.module.teamsns.util.YXCompat;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.qiye.R;

/**
 * Draws one post (writer, text, time, counts) into a given view, e.g. the header of the detail
 * screen; its writer can remove it, a long press on the text copies it.
 */
public class TeamsnsFeedController {

    private Context context;

    private SnsViewHolderEventListener listener;

    private CommonListController.ICommentAction commentAction;

    private TextView nameView;

    private TextView textView;

    private TextView infoView;

    private TextView deleteView;

    private TSFeed feed;

    private int position;

    public TeamsnsFeedController() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void initView(View root, CommonListController.ICommentAction commentAction, SnsViewHolderEventListener listener) {
        this.commentAction = commentAction;
        this.listener = listener;
        if (context == null) {
            context = root.getContext();
        }
        if (!(root instanceof ViewGroup)) {
            return;
        }
        Context ctx = root.getContext();
        LinearLayout box = new LinearLayout(ctx);
        box.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (12 * ctx.getResources().getDisplayMetrics().density);
        box.setPadding(padding, padding, padding, padding);
        nameView = new TextView(ctx);
        nameView.setTextColor(ctx.getResources().getColor(R.color.major_color));
        textView = new TextView(ctx);
        textView.setPadding(0, padding / 2, 0, padding / 2);
        infoView = new TextView(ctx);
        infoView.setTextColor(ctx.getResources().getColor(R.color.color_grey_999999));
        deleteView = new TextView(ctx);
        deleteView.setText(R.string.delete);
        deleteView.setTextColor(ctx.getResources().getColor(R.color.major_color));
        deleteView.setPadding(0, padding / 2, 0, 0);
        box.addView(nameView);
        box.addView(textView);
        box.addView(infoView);
        box.addView(deleteView);
        ((ViewGroup) root).addView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feed != null && TeamsnsFeedController.this.listener != null) {
                    TeamsnsFeedController.this.listener.onDelete(feed);
                }
            }
        });
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String text = feed != null ? feed.getText() : null;
                if (text == null) {
                    return false;
                }
                if (TeamsnsFeedController.this.listener != null
                        && TeamsnsFeedController.this.listener.onInfoLongClicked(text, position)) {
                    return true;
                }
                YXCompat.clipboardCopyText(context, text);
                return true;
            }
        });
    }

    /**
     * Shows the post as the detail screen's header.
     */
    public void refreshForDetail(TSFeed feed, int position) {
        this.feed = feed;
        this.position = position;
        if (nameView == null || feed == null) {
            return;
        }
        nameView.setText(DetailCommentViewHolder.nameOf(String.valueOf(feed.getUid())));
        textView.setText(feed.getText());
        infoView.setText(DateFormat.format("yyyy-MM-dd HH:mm", feed.getCreateTime()) + "  "
                + context.getString(R.string.teamsns_feed_counts, feed.getTextCommentCount(), feed.getSmileCount()));
        deleteView.setVisibility(TeamsnsUtil.equals(feed.getUid(), NimKit.getAccount()) ? View.VISIBLE : View.GONE);
    }
}
