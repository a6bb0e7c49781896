package im.yixin.b.qiye.module.teamsns.adapter;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.teamsns.model.TSComment;
import im.yixin.qiye.R;

/**
 * One comment under a post: the writer's head and name, whom it answers, the text and when.
 */
public class DetailCommentViewHolder extends BaseViewHolder {

    private HeadImageView headView;

    private TextView nameView;

    private TextView contentView;

    private TextView timeView;

    @Override
    protected int getResId() {
        return R.layout.item_task_comment;
    }

    @Override
    protected void inflate() {
        RelativeLayout root = (RelativeLayout) view;
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        int padding = size / 3;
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
        timeView = new TextView(context);
        texts.addView(nameView);
        texts.addView(contentView);
        texts.addView(timeView);
    }

    @Override
    protected void refresh(Object item) {
        TSComment comment = (TSComment) item;
        String uid = String.valueOf(comment.getUid());
        headView.loadAvatar(uid);
        nameView.setText(nameOf(uid));
        String text = comment.getText() != null ? comment.getText() : "";
        if (comment.getReplyUid() > 0) {
            text = "回复" + nameOf(String.valueOf(comment.getReplyUid())) + "：" + text;
        }
        contentView.setText(text);
        timeView.setText(DateFormat.format("MM-dd HH:mm", comment.getCreateTime()));
    }

    static String nameOf(String uid) {
        String name = ContactsDataCache.getInstance().getContactName(uid);
        return TextUtils.isEmpty(name) ? uid : name;
    }
}
