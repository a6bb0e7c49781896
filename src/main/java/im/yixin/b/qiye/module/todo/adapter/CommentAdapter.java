package im.yixin.b.qiye.module.todo.adapter;

import android.content.Context;

import im.yixin.b.qiye.common.ui.adapter.MultiTypeAdapter;
import im.yixin.b.qiye.common.ui.adapter.ViewHolderProvider;
import im.yixin.b.qiye.module.todo.data.Comment;

import java.util.List;

/**
 * The comments of a task, newest first as the detail screen sorts them.
 */
public class CommentAdapter extends MultiTypeAdapter<Comment> {
    private final List<Comment> items;

    public CommentAdapter(Context context, List<Comment> items, ViewHolderProvider provider) {
        super(context, items, provider);
        this.items = items;
    }

    public List<Comment> getItems() {
        return items;
    }
}
