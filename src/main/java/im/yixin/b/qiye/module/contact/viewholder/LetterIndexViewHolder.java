/*
 * Binds an A–Z index header row by putting the LabelItem's text into the tv_nickname view of its
 * own letter-index layout.
 */
package im.yixin.b.qiye.module.contact.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.LabelItem;
import im.yixin.qiye.R;

/**
 * A-Z字型写的头
 */
public class LetterIndexViewHolder extends BaseContactViewHolder<LabelItem> {

    /**
     * Assigned in inflate, so refresh depends on create having run first.
     */
    private TextView name;

    @Override
    public void refresh(ContactDataAdapter contactAdapter, final int position, final LabelItem t) {
        name.setText(t.getText());
    }

    @Override
    public View inflate(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(getLayoutId(), null);
        name = (TextView) view.findViewById(R.id.tv_nickname);
        return view;
    }

    /**
     * Holds the letter-index layout; the binding is the same as LabelViewHolder's.
     */
    protected int getLayoutId() {
        return R.layout.nim_contacts_letter_index_label_item;
    }
}
