package im.yixin.b.qiye.module.teamsns.adapter;

import android.text.TextUtils;
import android.text.format.DateFormat;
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
        return R.layout.teamsns_comment_item;
    }

    @Override
    protected void inflate() {
        headView = view.findViewById(R.id.teamsns_item_head);
        nameView = view.findViewById(R.id.teamsns_item_name);
        contentView = view.findViewById(R.id.teamsns_item_content);
        timeView = view.findViewById(R.id.teamsns_item_time);
    }

    @Override
    protected void refresh(Object item) {
        TSComment comment = (TSComment) item;
        String uid = String.valueOf(comment.getUid());
        headView.loadAvatar(uid);
        nameView.setText(nameOf(uid));
        String text = comment.getText() != null ? comment.getText() : "";
        if (comment.getReplyUid() > 0) {
            text = context.getString(R.string.teamsns_reply_to, nameOf(String.valueOf(comment.getReplyUid()))) + text;
        }
        contentView.setText(text);
        timeView.setText(DateFormat.format("MM-dd HH:mm", comment.getCreateTime()));
    }

    static String nameOf(String uid) {
        String name = ContactsDataCache.getInstance().getContactName(uid);
        return TextUtils.isEmpty(name) ? uid : name;
    }
}
