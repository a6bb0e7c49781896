/*
 * Binds a phone-book search result into a 70dp contact row. It shows the display name and the
 * number as the description, colouring the search match inside the number. The avatar is loaded by
 * Glide from a URI, or falls back to the default image, and a fixed phone-contact tag is shown.
 * Only the call button reports child clicks.
 */
package im.yixin.b.qiye.module.contact.viewholder;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.bumptech.glide.Glide;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.qiye.R;

public class SearchPhoneContactViewHolder extends ContactViewHolder {
    @Override
    public void refresh(ContactDataAdapter adapter, int position, final ContactItem item) {
        // The cast requires the item's contact to be a PhoneContact.
        PhoneContact phoneContact = (PhoneContact) item.getContact();

        iv_message.setVisibility(View.GONE);
        name.setText(phoneContact.getDisplayName());
        desc.setVisibility(View.VISIBLE);
        // Set plainly here so the number still shows when highlightText returns early for an empty
        // search key.
        desc.setText(phoneContact.getContactId());

        String avatar = phoneContact.getContactAvatar();
        if (TextUtils.isEmpty(avatar)) {
            this.head.setImageResource(R.drawable.ic_avatar_def);
        } else {
            Glide.with(context).load(Uri.parse(avatar)).into(this.head);
        }

        highlightText(phoneContact);

        handleLabel();
        refreshDivider(adapter, position);
    }

    private void handleLabel() {
        mTeamTypeTextView.setVisibility(View.VISIBLE);
        mTeamTypeTextView.setText(AppContextHolder.getContext().getString(R.string.func_phone_contact));
        mTeamTypeTextView.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_3779EF));
        mTeamTypeTextView.setBackgroundResource(R.drawable.bg_corner_2dp_rect_blue);
    }

    /**
     * Matches as the external-contact holder does: the key is lower-cased and its first occurrence
     * in the number is coloured. When there is no match, the number is set again without a span.
     */
    private void highlightText(PhoneContact contact) {
        String key = contact.getSearchNum();
        if (TextUtils.isEmpty(key)) {
            return;
        }

        String text = contact.getContactId();
        SpannableString spannableString = new SpannableString(text);
        int startIndex = text.indexOf(key.toLowerCase());
        int endIndex = startIndex + key.length();
        if (startIndex >= 0) {
            spannableString.setSpan(
                    new ForegroundColorSpan(AppContextHolder.getContext().getResources().getColor(R.color.color_3275EE)),
                    startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        desc.setText(spannableString);
    }

    @Override
    public void addChildViewClick(final OnItemChildClickListener listener, final int position,
                                  final ContactItem item) {
        // With a null listener nothing is attached; otherwise a click on the call button reports
        // this bind's position and item.
        if (listener == null) {
            return;
        }
        iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemChildClick(v, position, item);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.contacts_item_70dp;
    }
}
