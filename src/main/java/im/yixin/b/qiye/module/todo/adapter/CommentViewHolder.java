/*
 * Fills a comment row from a Comment: the sender uid drives both the avatar and a name lookup in
 * the contacts cache, and the creation time is formatted through Helper.getTime.
 */
package im.yixin.b.qiye.module.todo.adapter;

import android.widget.TextView;

import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.todo.Helper;
import im.yixin.b.qiye.module.todo.data.Comment;
import im.yixin.qiye.R;

/**
 * A task comment (item_task_comment, a RelativeLayout): the writer's head and name, when, and
 * the text.
 */
public class CommentViewHolder extends BaseViewHolder {
    private HeadImageView headView;
    private TextView nameView;
    private TextView timeView;
    private TextView contentView;

    @Override
    protected int getResId() {
        return R.layout.item_task_comment;
    }

    @Override
    protected void inflate() {
        headView = view.findViewById(R.id.comment_head);
        nameView = view.findViewById(R.id.comment_name);
        contentView = view.findViewById(R.id.comment_content);
        timeView = view.findViewById(R.id.comment_time);
    }

    @Override
    protected void refresh(Object item) {
        Comment comment = (Comment) item;
        // The sender is a numeric uid; both the contact cache and the head view take it as a
        // string.
        String uid = String.valueOf(comment.getSender());
        Contact contact = ContactsDataCache.getInstance().getContact(uid);
        // The avatar is set from the uid even when the contact is not cached.
        headView.setUserId(uid);
        // A contact missing from the cache gives a blank name instead of leaving the name from the
        // row's previous use.
        nameView.setText(contact != null ? contact.getName() : "");
        contentView.setText(comment.getContent());
        timeView.setText(Helper.getTime(comment.getCreateTime(), false, true, true));
    }
}
