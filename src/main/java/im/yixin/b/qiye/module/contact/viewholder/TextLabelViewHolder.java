/*
 * Draws a text label row. inflate binds the label's text view, and refresh later fills that view
 * with the item's text, so inflate must run before any refresh.
 */
package im.yixin.b.qiye.module.contact.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.LabelItem;
import im.yixin.qiye.R;

public class TextLabelViewHolder extends BaseContactViewHolder<LabelItem> {

    private TextView name;

    @Override
    public void refresh(ContactDataAdapter adapter, int position, final LabelItem item) {
        name.setText(item.getText());
    }

    @Override
    public View inflate(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(getLayoutId(), null);
        name = view.findViewById(R.id.tv_nickname);
        return view;
    }

    /**
     * A subclass may supply another layout here, but it still needs a view with id tv_nickname,
     * because inflate looks the label up by that id.
     */
    protected int getLayoutId() {
        return R.layout.nim_contacts_text_label_item;
    }
}
