/*
 * Fills a selectable contact row for three contact kinds: a department-number wrapper, a
 * phone-book entry, and a team member with phone info. A shared reset runs first, then one branch
 * sets the name, avatar and second line. For any other kind, the name and avatar keep whatever the
 * previous bind left. For phone-book entries, the search match inside the shown number is
 * coloured.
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
import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.DepartNumberContactsContact;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.b.qiye.module.contact.model.PhoneTeamMemberContact;
import im.yixin.b.qiye.module.team.helper.ContactNameHighlighter;
import im.yixin.qiye.R;

public class PhoneContactHolder extends PhoneContactBaseHolder {
    @Override
    protected void refreshViews(ContactDataAdapter adapter, int position, ContactItem item) {
        IContact contact = item.getContact();
        // Rows are reused, so the second title is made visible and the second nickname cleared
        // before each branch decides.
        secondTitle.setVisibility(View.VISIBLE);
        mSecondNickNameText.setText("");
        if (contact instanceof DepartNumberContactsContact) {
            Contact target = ((DepartNumberContactsContact) contact).getContact();
            // While searching, the highlighter spreads the real name and nickname over both name
            // views; otherwise only the display name is shown.
            if (isSearchState(adapter)) {
                ContactNameHighlighter.highlight(nickname, mSecondNickNameText, contact.getRealName(),
                        contact.getNickName(), null, false);
            } else {
                nickname.setText(contact.getDisplayName());
            }
            mSecondNickNameText.setVisibility(View.VISIBLE);
            image.loadAvatar(target.getUserId());
            secondTitle.setVisibility(View.GONE);
        } else if (contact instanceof PhoneContact) {
            nickname.setText(contact.getNickName());
            secondTitle.setText(contact.getContactId());
            mSecondNickNameText.setVisibility(View.GONE);
            PhoneContact phoneContact = (PhoneContact) contact;
            String avatar = phoneContact.getContactAvatar();
            if (TextUtils.isEmpty(avatar)) {
                image.setImageResource(R.drawable.ic_avatar_def);
            } else {
                // A non-empty avatar string is parsed as a URI and loaded by Glide; an empty one
                // falls back to the default avatar.
                Glide.with(context).load(Uri.parse(avatar)).into(image);
            }
            // This runs after the plain number was set above, so with no search key the number
            // stays uncoloured.
            highlightText(phoneContact);
        } else if (contact instanceof PhoneTeamMemberContact) {
            PhoneTeamMemberContact teamMemberContact = (PhoneTeamMemberContact) contact;
            if (isSearchState(adapter)) {
                ContactNameHighlighter.highlight(nickname, mSecondNickNameText, teamMemberContact.getContact().getRealName(),
                        teamMemberContact.getContact().getName(), teamMemberContact.getTeamMember().getTeamNick(), true);
            } else {
                nickname.setText(contact.getDisplayName());
            }
            image.loadAvatar(teamMemberContact.getContact().getUserId());

            // The value 2 selects its own message in the chain below, but phone-enabled members
            // hide the line before this value is checked.
            int muted = teamMemberContact.getContact().getIsMobileVisible();

            // In priority order: phone enabled hides the line; otherwise the value 2 shows one
            // message; otherwise a non-international number shows another; an international number
            // hides the line.
            if (teamMemberContact.isPhoneEanble()) {
                secondTitle.setVisibility(View.GONE);
            } else if (muted == 2) {
                secondTitle.setVisibility(View.VISIBLE);
                secondTitle.setText(AppContextHolder.getString(R.string.auto_gen_stringid765));
            } else if (!teamMemberContact.isInternationalNumber()) {
                secondTitle.setVisibility(View.VISIBLE);
                secondTitle.setText(AppContextHolder.getString(R.string.auto_gen_stringid766));
            } else {
                secondTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Colours the first match of the search key in the number. For example, number "13912345678"
     * with key "345": indexOf gives 5 and the end is 8, so characters 5 to 7 are coloured. If the
     * key is absent, indexOf returns -1 and the number is set uncoloured.
     */
    private void highlightText(PhoneContact contact) {
        String key = contact.getSearchNum();
        if (TextUtils.isEmpty(key)) {
            return;
        }

        String text = contact.getContactId();
        SpannableString spannableString = new SpannableString(text);
        // The key is lower-cased before the search, so letters in the key match only lower-case
        // text.
        int startIndex = text.indexOf(key.toLowerCase());
        int endIndex = startIndex + key.length();
        if (startIndex >= 0) {
            spannableString.setSpan(
                    new ForegroundColorSpan(AppContextHolder.getContext().getResources().getColor(R.color.color_3275EE)),
                    startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        secondTitle.setText(spannableString);
    }
}
