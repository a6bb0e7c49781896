/*
 * Team member row built on ContactViewHolder with the team_member_item layout. refresh lets the
 * base class bind the row first, then adds an owner badge and a desktop-online icon beside the
 * name, taken from ContactsDataCache. It also puts a marker in the right text for the signed-in
 * account. The name is either the plain display name or, when the adapter has a search query, a
 * highlight across real, remark and team nick names. inflate must run before refresh so the owner
 * and second-name views are found.
 */
package im.yixin.b.qiye.module.team.member;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.viewholder.ContactViewHolder;
import im.yixin.b.qiye.module.team.helper.ContactNameHighlighter;
import im.yixin.b.qiye.module.team.model.TeamMemberRowContact;
import im.yixin.qiye.R;

public class TeamOwnerViewHolder extends ContactViewHolder {

    private View ownerView;
    private TextView descView;
    private TextView secondNameView;
    /**
     * Loaded on the first refresh and reused for every later row this holder binds.
     */
    protected Drawable         onlineIcon;                                                      //在线icon

    @Override
    public void refresh(ContactDataAdapter contactAdapter, int position, ContactItem item) {
        super.refresh(contactAdapter, position, item);

        // The item's contact must be a TeamMemberRowContact.
        TeamMemberRowContact contact = (TeamMemberRowContact) item.getContact();
        // The badge is set in both branches because the row view is recycled and may still show
        // the last owner's badge.
        if (contact.getTeamMember().getType() == TeamMemberType.Owner) {
            ownerView.setVisibility(View.VISIBLE);
        } else {
            ownerView.setVisibility(View.GONE);
        }

        // Bounds are set once on load because setCompoundDrawables draws with whatever bounds the
        // drawable already has.
        if (onlineIcon == null) {
            onlineIcon = ContextCompat.getDrawable(context, R.drawable.desktop_online);
            onlineIcon.setBounds(0, 0, onlineIcon.getIntrinsicWidth(), onlineIcon.getIntrinsicHeight());
        }
        Contact contactInfo = ContactsDataCache.getInstance().getContact(contact.getContactId());
        // The icon shows only for a desktop status of exactly 1; a contact missing from the cache
        // gets no icon.
        if (contactInfo != null && contactInfo.getDesktopStatus() == 1) {
            name.setCompoundDrawables(null, null, onlineIcon, null);
        } else {
            name.setCompoundDrawables(null, null, null, null);
        }

        // The avatar is reloaded only for the signed-in account's own row.
        if (AppContextHolder.getAccount().equals(contact.getContactId())) {
            head.loadAvatar(contact.getContactId());
        }

        // The right text marks the signed-in account's row and is cleared for every other row, so
        // a recycled view keeps no stale marker.
        if (AppContextHolder.getAccount().equals(contact.getContactId())) {
            right.setText(R.string.auto_gen_stringid920);
        } else {
            right.setText("");
        }
        // A null query means no search is active: the second name is blanked and the name shows
        // the display name.
        if (contactAdapter.getQuery() == null) {
            // findViewById may have returned null for the second-name view, so it is guarded
            // before use.
            if (secondNameView != null) {
                secondNameView.setText("");
            }
            name.setText(contact.getDisplayName());
            if (AppContextHolder.getAccount().equals(contact.getContactId())) {
                right.setText(R.string.auto_gen_stringid920);
            } else {
                right.setText("");
            }
        } else {
            Contact contactInfo2 = ContactsDataCache.getInstance().getContact(contact.getContactId());
            // When the contact is not cached, the row's display name stands in for the real name
            // and the remark is null.
            String realName = contactInfo2 != null ? contactInfo2.getRealName() : contact.getDisplayName();
            String remarkName = contactInfo2 != null ? contactInfo2.getRemarkName() : null;
            String teamNickName = contact.getTeamMember().getTeamNick();
            // Fills both name views from the three candidate names, highlighted against the
            // current search.
            ContactNameHighlighter.highlightName(name, secondNameView, realName, remarkName, teamNickName, true);
        }
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        // The base inflate runs first so its shared views exist before the extra ones are looked
        // up in the same root view.
        View convertView = super.inflate(inflater);
        ownerView = convertView.findViewById(R.id.team_owner);
        descView = (TextView) convertView.findViewById(R.id.contacts_item_desc);
        secondNameView = (TextView) convertView.findViewById(R.id.contacts_item_name_second);
        return convertView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.team_member_item;
    }

    //不要显示色标
    @Override
    protected boolean useWaterMark() {
        return false;
    }
}
