/*
 * Binds a row in a phone-number selector, choosing the layout by the contact's runtime type:
 * department member, local phone contact or team member. Local contacts show their contact ID as
 * the second title, and highlightSearchNum colors the part that matches the search number.
 * DepartNumberContactItem extends this class and reshapes the second title afterwards.
 */
package im.yixin.b.qiye.module.selector.contactitem;

import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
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

/**
 * 号码联系人选择项，区分部门成员、本地联系人和群成员
 */
public class PhoneContactItem extends BaseSelectViewHolder {

    @Override
    protected void bindContact(ContactDataAdapter adapter, int position, ContactItem item) {
        IContact itacimpl = item.getContact();
        // Made visible up front. Contact types outside the three branches keep it visible and keep
        // whatever name and avatar the views already held.
        secondTitle.setVisibility(View.VISIBLE);
        nicknameSecond.setText("");
        if (itacimpl instanceof DepartNumberContactsContact) {
            Contact contact = ((DepartNumberContactsContact) itacimpl).getContact();
            if(hasQuery(adapter))
                ContactNameHighlighter.highlightName(nameText, nicknameSecond, itacimpl.getRealName(), itacimpl.getNickName(), null,false);
            else
                nameText.setText(itacimpl.getDisplayName());
            nicknameSecond.setVisibility(View.VISIBLE);
            avatar.loadAvatar(contact.getUserId());
            // Hidden here; the department-member subclass decides whether to show it again.
            secondTitle.setVisibility(View.GONE);
        } else if (itacimpl instanceof PhoneContact) {
            // Local contacts show the nickname as the name and the contact ID as the second title,
            // with no highlighting on the name.
            nameText.setText(itacimpl.getNickName());
            secondTitle.setText(itacimpl.getContactId());
            nicknameSecond.setVisibility(View.GONE);
            String uri = ((PhoneContact) itacimpl).getContactAvatar();
            // An empty avatar URI falls back to the default icon; otherwise Glide loads the parsed
            // URI into the avatar view.
            if (TextUtils.isEmpty(uri)) {
                avatar.setImageResource(R.drawable.ic_avatar_def);
            } else {
                Glide.with(context).load(Uri.parse(uri)).into(avatar);
            }

            // Runs after the second title is set, since it may replace that text with a styled
            // copy.
            highlightSearchNum((PhoneContact) itacimpl);
        } else if (itacimpl instanceof PhoneTeamMemberContact) {
            PhoneTeamMemberContact contact = ((PhoneTeamMemberContact) itacimpl);
            if(hasQuery(adapter))
                ContactNameHighlighter.highlightName(nameText, nicknameSecond, contact.getContact().getRealName(),
                        contact.getContact().getName(), contact.getTeamMember().getTeamNick(),true);
            else
                nameText.setText(itacimpl.getDisplayName());
            avatar.loadAvatar(contact.getContact().getUserId());
            int type = contact.getContact().getIsMobileVisible();
            // Phone-enabled members hide the second title. Type 2 and international numbers each
            // get a fixed label. Otherwise the second title is hidden.
            if(contact.isPhoneEanble()) {
                secondTitle.setVisibility(View.GONE);
            }else if (type == 2) {
                secondTitle.setVisibility(View.VISIBLE);
                secondTitle.setText(AppContextHolder.getString(R.string.auto_gen_stringid765));
            } else if (!contact.isInternationalNumber()){
                secondTitle.setVisibility(View.VISIBLE);
                secondTitle.setText(AppContextHolder.getString(R.string.auto_gen_stringid766));
            } else {
                secondTitle.setVisibility(View.GONE);
            }
        }
    }

    // 高亮号码中与搜索内容匹配的部分
    private void highlightSearchNum(PhoneContact contact) {
        // With no search number, the plain contact ID set by the caller stays.
        String querySubString = contact.getSearchNum();
        if (TextUtils.isEmpty(querySubString)) {
            return;
        }
        String contactId = contact.getContactId();
        SpannableString technicalSpan = new SpannableString(contactId);

        // Only the query is lowercased, and the match is case-sensitive against the ID. For
        // example, ID "13800001111" with query "0000" gives index 3, so characters 3 to 6 are
        // colored. A miss gives -1 and no span.
        int index = contactId.indexOf(querySubString.toLowerCase());
        int min = index;
        int max = index + querySubString.length();

        if (min >= 0) {
            technicalSpan.setSpan(new ForegroundColorSpan(AppContextHolder.getContext().getResources().getColor(R.color.color_3275EE)), min, max,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        secondTitle.setText(technicalSpan);
    }
}
