package im.yixin.b.qiye.module.todo.adapter;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
        RelativeLayout root = (RelativeLayout) view;
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        headView = new HeadImageView(context);
        headView.setId(android.R.id.icon);
        root.addView(headView, new RelativeLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -2);
        lp.addRule(RelativeLayout.END_OF, android.R.id.icon);
        lp.setMarginStart(size / 3);
        root.addView(texts, lp);
        nameView = new TextView(context);
        timeView = new TextView(context);
        contentView = new TextView(context);
        texts.addView(nameView);
        texts.addView(contentView);
        texts.addView(timeView);
    }

    @Override
    protected void refresh(Object item) {
        Comment comment = (Comment) item;
        String uid = String.valueOf(comment.getSender());
        Contact contact = ContactsDataCache.getInstance().getContact(uid);
        headView.setUserId(uid);
        nameView.setText(contact != null ? contact.getName() : "");
        contentView.setText(comment.getContent());
        timeView.setText(Helper.getTime(comment.getCreateTime(), false, true, true));
    }
}
