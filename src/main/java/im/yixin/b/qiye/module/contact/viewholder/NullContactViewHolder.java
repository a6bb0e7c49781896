/*
 * Binds a placeholder contact row: it loads the avatar for account "-1" and updates its own full
 * and indented dividers. Its divider rule matches ContactViewHolder's, except that only a
 * following LabelItem hides the indented divider; a SeperateItem does not. The row background
 * depends only on whether watermarks are enabled.
 */
package im.yixin.b.qiye.module.contact.viewholder;

import android.view.LayoutInflater;
import android.view.View;

import im.yixin.b.qiye.common.ui.views.watermark.WaterMarkHelper;
import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.LabelItem;
import im.yixin.b.qiye.module.contact.item.NullContactItem;
import im.yixin.qiye.R;

/**
 * 空的联系人
 */
public class NullContactViewHolder extends BaseContactViewHolder<NullContactItem> {
    protected View fullDivider; // 整条分割线
    protected View marginDivider; // 带头像缩进距离的分割线
    private HeadImageView headImageView;

    @Override
    public void refresh(ContactDataAdapter contactAdapter, final int position, NullContactItem t) {
        headImageView.setAccount("-1");
        refreshDivider(contactAdapter, position);
    }

    /**
     * Example: with 4 rows, position 3 gets the full divider, and position 1 hides the indented
     * divider only if row 2 is a LabelItem.
     */
    protected void refreshDivider(ContactDataAdapter contactAdapter, int position) {
        if (contactAdapter.getCount() == position + 1) {
            fullDivider.setVisibility(View.VISIBLE);
            marginDivider.setVisibility(View.GONE);
        } else {
            fullDivider.setVisibility(View.GONE);
            if (contactAdapter.getCount() > position + 1
                    && contactAdapter.getItem(position + 1) instanceof LabelItem) {
                marginDivider.setVisibility(View.GONE);
            }
            else {
                marginDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View inflate(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.contacts_null_item, null);
        view.setBackgroundResource(WaterMarkHelper.isEnabled(false) ? R.drawable.contact_list_item_selecter : R.drawable.list_item_selecter);
        headImageView = (HeadImageView) view.findViewById(R.id.null_head);
        fullDivider = view.findViewById(R.id.full_divider);
        marginDivider = view.findViewById(R.id.margin_divider);
        return view;
    }

}
