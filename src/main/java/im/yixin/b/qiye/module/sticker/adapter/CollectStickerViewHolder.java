/*
 * Binds one cell of the collected-sticker grid. It finds the sticker image and check box in the
 * inflated layout, or builds them in a bare cell. On each refresh it reads the adapter's edit mode
 * and its position-keyed selection, then shows either the add placeholder or a loaded sticker with
 * its box. The holder keeps no selection of its own, so a changed selection appears only after the
 * adapter rebinds the cell.
 */
package im.yixin.b.qiye.module.sticker.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.CheckBox;

import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.module.sticker.loader.Loader;
import im.yixin.b.qiye.module.sticker.model.StickerCollectionItem;
import im.yixin.b.qiye.module.sticker.view.StickerImageView;
import im.yixin.qiye.R;

/**
 * One cell of the collection grid: the sticker, or the "add" placeholder when the id is empty.
 */
public class CollectStickerViewHolder extends BaseViewHolder {

    /**
     * Public, but its checked state is overwritten from the adapter's selection on every refresh,
     * so a direct toggle lasts only until the next rebind.
     */
    public CheckBox cbSelected;
    private StickerImageView image;

    @Override
    protected int getResId() {
        return R.layout.item_edit_collect_sticker;
    }

    @Override
    protected void inflate() {
        image = (StickerImageView) view.findViewById(R.id.sticker_image);
        cbSelected = (CheckBox) view.findViewById(R.id.sticker_selected);
        // If either view is missing, both are created anew and added on top of whatever the cell
        // already holds, with FrameLayout params that stretch the picture and pin the box to the
        // top end corner.
        if ((image == null || cbSelected == null) && view instanceof ViewGroup) {
            // A bare cell layout: the picture fills it, the box sits in its corner.
            ViewGroup cell = (ViewGroup) view;
            image = new StickerImageView(context);
            image.setId(R.id.sticker_image);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            cbSelected = new CheckBox(context);
            cbSelected.setId(R.id.sticker_selected);
            cell.addView(cbSelected, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        // Selection is toggled by the grid's item click.
        cbSelected.setClickable(false);
        cbSelected.setFocusable(false);
    }

    @Override
    protected void refresh(Object item) {
        StickerCollectionItem sticker = (StickerCollectionItem) item;
        CollectStickerAdapter adapter = (CollectStickerAdapter) getAdapter();
        // An empty id marks the placeholder; setId turns null into empty, so an item parsed
        // without an id also lands here.
        boolean placeholder = TextUtils.isEmpty(sticker.getId());
        if (placeholder) {
            // Clears the sticker key left by the previous binding of this recycled cell.
            image.setStickerKey(null);
            image.setImageResource(R.drawable.sticker_collection_add);
            // The placeholder is hidden while editing.
            view.setVisibility(adapter.isEditMode() ? View.INVISIBLE : View.VISIBLE);
            cbSelected.setVisibility(View.GONE);
            return;
        }
        // Reset because a recycled cell may have been made invisible while it showed the
        // placeholder.
        view.setVisibility(View.VISIBLE);
        // thumb is true, so even a gif draws as a still first frame; fromNet lets the url be used
        // when the sticker is not built in.
        Loader.getInstance().load(image, true, false, null, sticker.getCategory(), sticker.getName(),
                sticker.getUrl(), sticker.getSuffix(), true);
        cbSelected.setVisibility(adapter.isEditMode() ? View.VISIBLE : View.GONE);
        cbSelected.setChecked(adapter.isSelected(position));
    }
}
