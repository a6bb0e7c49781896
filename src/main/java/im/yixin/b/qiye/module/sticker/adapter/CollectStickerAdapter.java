package im.yixin.b.qiye.module.sticker.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;

import im.yixin.b.qiye.common.ui.adapter.MultiTypeAdapter;
import im.yixin.b.qiye.common.ui.adapter.ViewHolderProvider;
import im.yixin.b.qiye.module.sticker.model.StickerCollectionItem;

import java.util.List;

/**
 * Grid of collected stickers. In edit mode every real sticker shows a check box that follows the
 * shared selection (keyed by position).
 */
public class CollectStickerAdapter extends MultiTypeAdapter {

    private final SparseBooleanArray selected;
    private boolean editMode;

    public CollectStickerAdapter(Context context, List<StickerCollectionItem> items, ViewHolderProvider provider,
                                 SparseBooleanArray selected) {
        super(context, items, provider);
        this.selected = selected;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isSelected(int position) {
        return selected != null && selected.get(position, false);
    }
}
