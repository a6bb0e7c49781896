/*
 * Contact row for a team in a list with call and message icons. It reuses ContactViewHolder's
 * binding, then swaps in the team's display name, appends the member count in the right text and
 * hides the second name. Both icons report to one child click listener.
 */
package im.yixin.b.qiye.module.team.member;

import android.view.View;

import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.viewholder.ContactViewHolder;
import im.yixin.b.qiye.module.contact.viewholder.OnItemChildClickListener;
import im.yixin.b.qiye.module.team.model.TeamContact;
import im.yixin.qiye.R;

public class TeamCallViewHolder extends ContactViewHolder {

    @Override
    protected int getLayoutId() {
        return R.layout.contacts_item_call;
    }

    @Override
    public void addChildViewClick(final OnItemChildClickListener listener, final int position, final ContactItem item) {
        // Child clicks here come only from the call and message icons wired in bindChildClicks.
        bindChildClicks(listener, position, item);
    }

    @Override
    public void refresh(ContactDataAdapter contactAdapter, int position, ContactItem item) {
        // The base refresh runs first so the name and second-name changes below override what it
        // set.
        super.refresh(contactAdapter, position, item);
        // The cast assumes the item wraps a TeamContact; with a null contact, the name and right
        // text keep the values the base class set.
        TeamContact contact = (TeamContact) item.getContact();
        if (contact != null) {
            name.setText(contact.getDisplayName());
            // 额外加的UI
            right.setText("(" + contact.getTeamMemberCount() + "人)");
        }
        // Hidden for every item, including items whose contact is null.
        mSecondName.setVisibility(View.GONE);
    }

    public void bindChildClicks(final OnItemChildClickListener listener, final int position, final ContactItem item) {
        // With no listener, the icons keep whatever handlers a previous binding gave them.
        if (listener == null) {
            return;
        }
        // Both icons send the same position and item, so the listener tells them apart by the
        // clicked view v.
        iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemChildClick(v, position, item);
            }
        });
        iv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemChildClick(v, position, item);
            }
        });
    }
}
