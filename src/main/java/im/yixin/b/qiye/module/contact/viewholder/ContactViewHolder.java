/*
 * Binds a general contact or team row and is the base for the department, often-contact and
 * call-button rows. inflate looks up every child view by id in the layout from getLayoutId, which
 * subclasses override. refresh then fills the name, picks an avatar by contact kind, updates the
 * dividers and shows the team-type tag. Subclasses call super.refresh and then overwrite the parts
 * they display differently.
 */
package im.yixin.b.qiye.module.contact.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.card.SpecialContactEnum;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.item.LabelItem;
import im.yixin.b.qiye.module.contact.item.SeperateItem;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.team.helper.ContactNameHighlighter;
import im.yixin.b.qiye.module.team.helper.TeamTypeHelper;
import im.yixin.b.qiye.module.team.model.TeamContact;
import im.yixin.b.qiye.common.ui.views.watermark.WaterMarkHelper;
import im.yixin.qiye.module.recent.RecentFileAssist;
import im.yixin.qiye.R;

/**
 * 联系人
 */
public class ContactViewHolder extends BaseContactViewHolder<ContactItem> {

    protected RelativeLayout headLayout;
    protected HeadImageView head;
    protected TextView name;
    protected TextView mSecondName;
    protected TextView desc;
    protected TextView right;
    protected TextView mTeamTypeTextView;
    protected View fullDivider; // 整条分割线
    protected View marginDivider; // 带头像缩进距离的分割线
    /**
     * Only OftenContactViewHolder changes it; this class never sets its visibility.
     */
    protected View top_margin_divider;
    /**
     * Wired to click handlers only by subclasses that override addChildViewClick.
     */
    protected View iv_call;
    protected View iv_message;

    @Override
    public void refresh(ContactDataAdapter contactAdapter, final int position, ContactItem t) {
        IContact contact = t.getContact();
        // Set first as a fallback; the highlighter call below rewrites name and mSecondName from
        // the real and nick names.
        name.setText(contact.getDisplayName());
        desc.setVisibility(View.GONE);

        final boolean isTeam = contact instanceof TeamContact;
        // The avatar is chosen in order: team, then the file-assistant session, then other special
        // accounts, then a normal user avatar.
        if (isTeam) {
            // 群图像
            head.setImageResource(R.drawable.ic_group_avatar_def);
        } else if (RecentFileAssist.isAssistSession(contact.getContactId())) {
            head.setImageResource(SpecialContactEnum.FILE_ASSISTANT.getIcon());
        } else if (SpecialContactEnum.isSpecialAccount(contact.getContactId())) {
            head.setImageResource(SpecialContactEnum.getSpecialContactByUid(contact.getContactId()).getIcon());
        } else {
            String account = contact.getContactId();
            // For a ContactsContact the avatar is keyed by the inner contact's user id rather than
            // getContactId.
            if (contact instanceof ContactsContact) {
                account = ((ContactsContact) contact).getContact().getUserId();
            }
            // 用户图像
            head.setAccount(account);
        }
        refreshDivider(contactAdapter, position);
        ContactNameHighlighter.setHlightText(name, mSecondName, t.getContact().getRealName(), t.getContact().getNickName(), null, false);

            if (isTeam) {
                TeamTypeHelper.setTeamType(((TeamContact) contact).getTeam(), mTeamTypeTextView);
            }
            else {
                // Checked for null because findViewById returns null when the chosen layout has no
                // team_type_text view.
                if (mTeamTypeTextView != null) {
                    mTeamTypeTextView.setVisibility(View.GONE);
                }
            }
    }

    /**
     * The branches show the full divider on the last row and hide the indented divider before a
     * label or separator.
     */
    protected void refreshDivider(ContactDataAdapter contactAdapter, int position) {
        // Example: with 5 rows, position 4 is last and gets the full divider. At position 2, a
        // LabelItem or SeperateItem at position 3 hides the indented divider.
        if (contactAdapter.getCount() == position + 1) {
            fullDivider.setVisibility(View.VISIBLE);
            marginDivider.setVisibility(View.GONE);
        } else {
            fullDivider.setVisibility(View.GONE);
            // The bound check keeps getItem from reading past the last row.
            if (contactAdapter.getCount() > position + 1
                    && (contactAdapter.getItem(position + 1) instanceof LabelItem
                    || contactAdapter.getItem(position + 1) instanceof SeperateItem)) {
                marginDivider.setVisibility(View.GONE);
            }
            else {
                marginDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 全局搜索状态
     */
    protected boolean isSearchState(ContactDataAdapter contactAdapter) {
        // True only when the adapter has a query whose keyword is non-empty; a null query counts
        // as not searching.
        return contactAdapter.getQuery() != null && !TextUtils.isEmpty(contactAdapter.getQuery().keyword);
    }

    @Override
    public View inflate(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(getLayoutId(), null);
        // The watermark-aware selector is used only when watermarks are enabled and this holder's
        // useWaterMark returns true.
        view.setBackgroundResource(WaterMarkHelper.isEnabled(false)&&useWaterMark() ? R.drawable.contact_list_item_selecter : R.drawable.list_item_selecter);
        headLayout = (RelativeLayout) view.findViewById(R.id.head_layout);
        head = (HeadImageView) view.findViewById(R.id.contacts_item_head);
        name = (TextView) view.findViewById(R.id.contacts_item_name);
        desc = (TextView) view.findViewById(R.id.contacts_item_desc);
        right = (TextView) view.findViewById(R.id.contacts_item_right);
        fullDivider = view.findViewById(R.id.full_divider);
        marginDivider = view.findViewById(R.id.margin_divider);
        top_margin_divider = view.findViewById(R.id.top_margin_divider);
        mSecondName = (TextView) view.findViewById(R.id.contacts_item_name_second);
        mTeamTypeTextView = (TextView) view.findViewById(R.id.team_type_text);
        iv_call = view.findViewById(R.id.iv_call);
        iv_message = view.findViewById(R.id.iv_message);
        return view;
    }

    /**
     * Overridden by the call-button holders so that the same ids resolve in their layout.
     */
    protected int getLayoutId() {
        return R.layout.contacts_item;
    }

    /**
     * Subclasses may return false to keep the plain selector even when watermarks are on.
     */
    protected boolean useWaterMark() {
        return true;
    }
}
