/*
 * Renders the header of in-chat search results: one grey text row naming the chat, taken from the
 * item's info.
 */
package im.yixin.b.qiye.module.contact.search;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.viewholder.BaseContactViewHolder;
import im.yixin.qiye.R;

/**
 * Heads the results of a search inside one chat (-10) with the chat's name.
 */
public class LocalSearchChatViewHolder extends BaseContactViewHolder<MoreItem> {

    private TextView textView;

    @Override
    public View inflate(LayoutInflater layoutInflater) {
        textView = MoreViewHolder.createRowText(layoutInflater);
        textView.setTextColor(layoutInflater.getContext().getResources().getColor(R.color.color_grey_999999));
        return textView;
    }

    @Override
    public void refresh(ContactDataAdapter contactAdapter, int position, MoreItem item) {
        // A null info leaves the chat name blank instead of putting null into the formatted text.
        textView.setText(context.getString(R.string.search_chat_of, item.getInfo() != null ? item.getInfo() : ""));
    }
}
