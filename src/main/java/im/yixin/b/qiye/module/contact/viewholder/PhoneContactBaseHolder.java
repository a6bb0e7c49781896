/*
 * Binds one contact row of a selectable contact list. inflate builds the row from the shared
 * select-item layout and caches its child views in the fields. refresh then draws a given item in
 * three steps: the selection box, the subclass-specific content from refreshViews, and finally the
 * team-type tag. The background set during inflate is kept as defaultBackground so that each
 * refresh in multi-select mode can put it back. Subclasses supply refreshViews and may override
 * useWaterMark to switch the row to the watermark background.
 */
package im.yixin.b.qiye.module.contact.viewholder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import im.yixin.b.qiye.common.ui.views.watermark.WaterMarkHelper;
import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.item.LabelItem;
import im.yixin.b.qiye.module.contact.item.SeperateItem;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.module.team.helper.TeamTypeHelper;
import im.yixin.b.qiye.module.team.model.TeamContact;
import im.yixin.qiye.module.recent.RecentContactData;
import im.yixin.b.qiye.module.selector.adapter.ContactSelectAdapter;
import im.yixin.qiye.R;

public abstract class PhoneContactBaseHolder extends BaseContactViewHolder<ContactItem> {

    protected Drawable defaultBackground;
    protected HeadImageView image;
    protected TextView nickname;
    protected ImageView select;
    protected ImageView imgSub;
    /**
     * When false the selection box is hidden on every refresh; it is set only through the
     * constructor that takes a flag.
     */
    protected boolean multi;
    private View fullDivider;
    protected View divider;
    protected View subDepartment;
    protected TextView right;
    protected TextView secondTitle;
    //名字搜索高亮
    protected TextView mSecondNickNameText;
    //显示群类型
    protected TextView mTeamTypeText;

    /**
     * The no-argument form leaves multi false, so rows built this way never show a selection box.
     */
    public PhoneContactBaseHolder() {
    }

    public PhoneContactBaseHolder(boolean multi) {
        this.multi = multi;
    }

    @Override
    public void refresh(ContactDataAdapter adapter, int position, final ContactItem item) {
        // The team tag is applied after refreshViews, so its visibility decision for mTeamTypeText
        // wins over anything the subclass set on that view.
        refreshSelected(adapter, position, item);

        refreshViews(adapter, position, item);

        setTeamTypeIcon(item);

    }

    /**
     * Shows the team-type tag for two kinds of item: a TeamContact, using its own team, and a
     * recent session of type Team, whose team is looked up in TeamDataCache by the contact id.
     * Every other item hides the tag, with a null check for layouts that lack the tag view.
     */
    protected void setTeamTypeIcon(ContactItem item) {
        if (item.getContact() != null && item.getContact() instanceof TeamContact) {
            TeamTypeHelper.showTeamType(((TeamContact) item.getContact()).getTeam(), mTeamTypeText);
        } else if (item.getContact() != null && item.getContact() instanceof RecentContactData && ((RecentContactData) item.getContact()).getRecentContact().getSessionType() == SessionTypeEnum.Team) {
            TeamTypeHelper.showTeamType(TeamDataCache.getInstance().getTeamById(item.getContact().getContactId()), mTeamTypeText);
        } else if (mTeamTypeText != null) {
            mTeamTypeText.setVisibility(View.GONE);
        }
    }

    /**
     * The default keeps the plain list background. It is only consulted in inflate, so an override
     * affects rows when they are created, not when they are refreshed.
     */
    protected boolean useWaterMark() {
        return false;
    }

    /**
     * In multi mode this picks one of four checkbox images in priority order:
     * disabled-and-selected, disabled-and-unselected, checked, unchecked. Only a
     * ContactSelectAdapter can report a checked state; with any other adapter the box shows
     * unchecked.
     */
    protected void refreshSelected(ContactDataAdapter adapter, int position, ContactItem item) {
        if (!multi) {
            select.setVisibility(View.GONE);
        } else {
            boolean checked = adapter instanceof ContactSelectAdapter ? ((ContactSelectAdapter) adapter).isSelected(position) : false;
            select.setVisibility(View.VISIBLE);
            // This branch leaves the row background as it is; the other three reset the row to
            // defaultBackground.
            if (adapter.isSelectedDisabled(item)) {
                select.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey2);
            } else if (adapter.isNotSelectedDisabled(item)) {
                getView().setBackgroundDrawable(defaultBackground);
                select.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_disable);
            } else if (checked) {
                getView().setBackgroundDrawable(defaultBackground);
                select.setBackgroundResource(R.drawable.ic_selected_blue);
            } else {
                getView().setBackgroundDrawable(defaultBackground);
                select.setBackgroundResource(R.drawable.ic_unselected_gray);
            }
        }
    }

    private void refreDivider(ContactDataAdapter adapter, int position) {
        if (adapter.getCount() == position + 1) {
            fullDivider.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
        } else {
            fullDivider.setVisibility(View.GONE);
            if (adapter.getCount() > position + 1 && (adapter.getItem(position + 1) instanceof LabelItem
                    || adapter.getItem(position + 1) instanceof SeperateItem)) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True only when the adapter has a query whose text is non-empty; a null query or empty text
     * counts as browsing.
     */
    protected boolean isSearchState(ContactDataAdapter adapter) {
        return adapter.getQuery() != null && !TextUtils.isEmpty(adapter.getQuery().text);
    }

    /**
     * Called on every refresh after the selection box is set; implementations fill the name,
     * avatar and second line for the item.
     */
    protected abstract void refreshViews(ContactDataAdapter adapter, int position, final ContactItem item);

    @Override
    public View inflate(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.contacts_select_item, null);
        // The watermark background is used only when both the global watermark switch and this
        // holder's useWaterMark return true.
        if (WaterMarkHelper.isEnabled(false) && useWaterMark()) {
            view.setBackgroundResource(R.drawable.contact_list_item_selecter);
        } else {
            view.setBackgroundResource(R.drawable.list_item_selecter);
        }

        // This is read after the background is set, so it is the drawable that refreshSelected
        // later restores.
        defaultBackground = view.getBackground();
        image = view.findViewById(R.id.img_head);
        nickname = view.findViewById(R.id.tv_nickname);
        select = view.findViewById(R.id.imgSelect);
        imgSub = view.findViewById(R.id.icon_sub);
        fullDivider = view.findViewById(R.id.bottomLine_full);
        divider = view.findViewById(R.id.bottomLine);
        subDepartment = view.findViewById(R.id.sub_department);
        right = view.findViewById(R.id.right);
        secondTitle = view.findViewById(R.id.tv_second_title);
        mSecondNickNameText = view.findViewById(R.id.tv_nickname_second);
        mTeamTypeText = view.findViewById(R.id.team_type_text);
        return view;
    }

    private Contact getContact(String account) {
        return ContactsDataCache.getInstance().getContact(account);
    }
}
