/*
 * Binds a search result for an external contact into a 70dp contact row. The head image and
 * message icon are hidden in favour of a NameAvatar built from the display name, and the name and
 * mobile number are shown. A tag marks the entry as either local or company. The search match in
 * the mobile is coloured, and only the call button is wired to the child-click listener.
 */
package im.yixin.b.qiye.module.contact.viewholder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.ExternalWrap;
import im.yixin.b.qiye.sip.view.NameAvatar;
import im.yixin.qiye.R;

public class SearchExternalContactViewHolder extends ContactViewHolder {

    @Override
    public void refresh(ContactDataAdapter adapter, int position, final ContactItem item) {
        // Looked up on every refresh rather than cached, from the view the parent holder inflated.
        NameAvatar nameAvatar = view.findViewById(R.id.extern_contact_avatar);
        // The cast requires the item's contact to be an ExternalWrap; any other contact type
        // throws ClassCastException here.
        ExternalWrap externalWrap = (ExternalWrap) item.getContact();
        head.setVisibility(View.GONE);
        iv_message.setVisibility(View.GONE);
        nameAvatar.setVisibility(View.VISIBLE);
        nameAvatar.setContent(externalWrap.getDisplayName());

        name.setText(externalWrap.getDisplayName());
        desc.setVisibility(View.VISIBLE);
        highlightText(externalWrap);

        // The tag view is always made visible before one of the two styles is applied.
        handleLabel(externalWrap);
        refreshDivider(adapter, position);
    }

    private void handleLabel(ExternalWrap externalWrap) {
        mTeamTypeTextView.setVisibility(View.VISIBLE);
        // Local entries get the "my" text with the blue colour and background; every other entry
        // gets the company text with its own colour and background.
        if (externalWrap.getExternContact().isLocalType()) {
            mTeamTypeTextView.setText(AppContextHolder.getContext().getString(R.string.text_my));
            mTeamTypeTextView.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_3779EF));
            mTeamTypeTextView.setBackgroundResource(R.drawable.bg_corner_2dp_rect_blue);
        } else {
            mTeamTypeTextView.setText(AppContextHolder.getContext().getString(R.string.company));
            mTeamTypeTextView.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_FDB739));
            mTeamTypeTextView.setBackgroundResource(R.drawable.bg_corner_2dp_solid_f9bf59);
        }
    }

    /**
     * Colours the first match of the search number in the mobile, e.g. mobile "13912345678" with
     * key "123" gives span 3–6. Without a key the mobile is shown unhighlighted.
     */
    private void highlightText(ExternalWrap externalWrap) {
        String key = externalWrap.getSearchNum();
        if (TextUtils.isEmpty(key)) {
            desc.setText(externalWrap.getMobile());
            return;
        }

        String text = externalWrap.getMobile();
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
        // A null listener leaves the call button's previous click handler in place; otherwise a
        // click reports the view, position and item of this bind.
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
        // Both search holders use this taller row layout.
        return R.layout.contacts_item_70dp;
    }
}
