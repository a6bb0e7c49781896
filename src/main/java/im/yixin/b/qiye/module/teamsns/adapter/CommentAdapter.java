package im.yixin.b.qiye.module.teamsns.adapter;

import android.content.Context;

import im.yixin.b.qiye.common.ui.adapter.MultiTypeAdapter;
import im.yixin.b.qiye.common.ui.adapter.ViewHolderProvider;
import im.yixin.b.qiye.module.teamsns.model.TSComment;

import java.util.List;

/**
 * The comments of one post, one row each (the item id is the comment's index).
 */
public class CommentAdapter extends MultiTypeAdapter<TSComment> {

    public CommentAdapter(Context context, List<TSComment> comments, ViewHolderProvider provider) {
        super(context, comments, provider);
    }
}
