/*
 * Base list row for the contact selector. inflate builds a shared row layout and caches its child
 * views, and refresh/bind fill one row in a fixed order. First come the divider lines, based on
 * the previous item. Then the selection box, from the ContactSelectAdapter state. Then the
 * subclass's bindContact, and last the type label in updateLabel. Because updateLabel runs after
 * bindContact, its choice for teamTypeText is the final one. inflate must run before any bind,
 * since every view field the binding methods touch is assigned there.
 */
package im.yixin.b.qiye.module.selector.contactitem;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.common.ui.views.watermark.WaterMarkHelper;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.item.LabelItem;
import im.yixin.b.qiye.module.contact.viewholder.BaseContactViewHolder;
import im.yixin.qiye.module.recent.RecentContactData;
import im.yixin.b.qiye.module.selector.adapter.ContactSelectAdapter;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.module.team.helper.TeamTypeHelper;
import im.yixin.b.qiye.module.team.model.TeamContact;
import im.yixin.qiye.R;

public abstract class BaseSelectViewHolder extends BaseContactViewHolder {

    protected HeadImageView avatar;
    protected TextView nameText;
    protected ImageView checkBox;
    protected ImageView iconSub;
    protected View subDepartment;
    protected View bottomLine;
    protected TextView rightText;
    protected TextView secondTitle;
    protected TextView nicknameSecond;
    protected TextView teamTypeText;
    /**
     * Re-read from the adapter on every updateCheckBox call, so it holds the mode seen by the most
     * recent bind.
     */
    protected boolean multiSelect;
    /**
     * Captured in inflate right after the background is chosen; updateCheckBox puts it back on the
     * row in most of its branches.
     */
    protected Drawable defaultBackground;

    private View bottomLineFull;
    private View topLine;

    @Override
    public void refresh(final ContactDataAdapter adapter, final int position, final BaseContactItem item) {
        // Rows using this holder must carry a ContactItem; any other BaseContactItem fails this
        // cast.
        bind(adapter, position, (ContactItem) item);
    }

    public void bind(final ContactDataAdapter adapter, final int position, final ContactItem item) {
        updateLines(adapter, position);
        updateCheckBox(adapter, position, item);
        bindContact(adapter, position, item);
        updateLabel(item);
    }

    protected void updateLabel(ContactItem item) {
        // A team contact shows its own team's type, and a recent session of Team type looks the
        // team up in TeamDataCache by contact id. Anything else hides the label, when that view
        // exists.
        if (item.getContact() != null && item.getContact() instanceof TeamContact) {
            TeamTypeHelper.showTeamType(((TeamContact) item.getContact()).getTeam(), teamTypeText);
        } else if (item.getContact() != null && item.getContact() instanceof RecentContactData &&
                ((RecentContactData) item.getContact()).getRecentContact().getSessionType() == SessionTypeEnum.Team) {
            TeamTypeHelper.showTeamType(TeamDataCache.getInstance().getTeamById(item.getContact().getContactId()), teamTypeText);
        } else if (teamTypeText != null) {
            teamTypeText.setVisibility(View.GONE);
        }
    }

    /**
     * 联系人项多选框
     */
    protected void updateCheckBox(final ContactDataAdapter adapter, final int position, final ContactItem item) {
        ContactSelectAdapter selectAdapter = (ContactSelectAdapter) adapter;
        multiSelect = selectAdapter.isMulti();
        // Checks run in priority order. An item that is both selected and selected-disabled shows
        // the grey checked box. A not-selected-disabled item shows the disabled box even if its
        // position is selected.
        if (multiSelect) {
            boolean isSelected = false;
            if (adapter instanceof ContactSelectAdapter) {
                isSelected = ((ContactSelectAdapter) adapter).isSelected(position);
            }
            checkBox.setVisibility(View.VISIBLE);
            if (selectAdapter.isSelectedDisabled(item)) {
                checkBox.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey2);
            } else if (selectAdapter.isNotSelectedDisabled(item)) {
                // Restoring defaultBackground keeps the row on the background picked in inflate,
                // whatever was set on the view before.
                getView().setBackgroundDrawable(defaultBackground);
                checkBox.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_disable);
            } else if (isSelected) {
                getView().setBackgroundDrawable(defaultBackground);
                checkBox.setBackgroundResource(R.drawable.ic_selected_blue);
            } else {
                getView().setBackgroundDrawable(defaultBackground);
                checkBox.setBackgroundResource(R.drawable.ic_unselected_gray);
            }
        } else {
            checkBox.setVisibility(View.GONE);
        }

    }

    // 上一项是标签时显示顶部分隔线，底部始终显示缩进的分隔线
    private void updateLines(final ContactDataAdapter adapter, final int position) {
        if (adapter.getItem(position - 1) instanceof LabelItem) {
            topLine.setVisibility(View.VISIBLE);
        } else {
            topLine.setVisibility(View.GONE);
        }
        bottomLine.setVisibility(View.VISIBLE);
        bottomLineFull.setVisibility(View.GONE);
    }

    protected boolean hasQuery(ContactDataAdapter adapter) {
        // True only when a query object exists and its text is non-empty, so an empty search
        // string counts as no search.
        return adapter.getQuery() != null && !TextUtils.isEmpty(adapter.getQuery().text);
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.contacts_select_item, null);
        // The contact-list selector is used only when WaterMarkHelper.isEnabled(false) is true and
        // useContactBackground() returns true; otherwise the plain list selector applies.
        view.setBackgroundResource(WaterMarkHelper.isEnabled(false) && useContactBackground() ? R.drawable.contact_list_item_selecter : R.drawable.list_item_selecter);
        defaultBackground = view.getBackground();
        avatar = view.findViewById(R.id.img_head);
        nameText = view.findViewById(R.id.tv_nickname);
        checkBox = view.findViewById(R.id.imgSelect);
        iconSub = view.findViewById(R.id.icon_sub);
        bottomLineFull = view.findViewById(R.id.bottomLine_full);
        bottomLine = view.findViewById(R.id.bottomLine);
        topLine = view.findViewById(R.id.topLine);
        subDepartment = view.findViewById(R.id.sub_department);
        rightText = view.findViewById(R.id.right);
        secondTitle = view.findViewById(R.id.tv_second_title);
        nicknameSecond = view.findViewById(R.id.tv_nickname_second);
        teamTypeText = view.findViewById(R.id.team_type_text);
        return view;
    }

    /**
     * Fills name, avatar and second line for the row's contact. bind calls it after the lines and
     * checkbox and before updateLabel.
     */
    protected abstract void bindContact(final ContactDataAdapter adapter, final int position, final ContactItem item);

    /**
     * Subclasses can return false so that inflate always uses the plain list selector background.
     */
    protected boolean useContactBackground() {
        return true;
    }
}
