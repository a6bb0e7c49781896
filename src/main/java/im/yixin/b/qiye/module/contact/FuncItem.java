/*
 * Defines fixed entry rows for contact lists, each a distinct FuncItem instance with no fields of
 * its own, so a row's meaning comes only from which constant it is. The static provide methods
 * build a new list each call, choosing which entries a screen shows and in what order.
 * FuncViewHolder draws an entry by comparing the item reference against each constant to pick its
 * label and icon. It then sets the divider from the adapter's next row. A second holder draws an
 * empty-state layout with no per-item data.
 */
package im.yixin.b.qiye.module.contact;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.LabelEmptyItem;
import im.yixin.b.qiye.module.contact.item.LabelItem;
import im.yixin.b.qiye.module.contact.viewholder.BaseContactViewHolder;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

public final class FuncItem extends BaseContactItem {

    /**
     * Each constant is a separate instance of the same field-less class. Only reference identity
     * (==) in FuncViewHolder.refresh tells them apart, so a new FuncItem() with no branch there
     * gets no label or icon.
     */
    public final static FuncItem FUNC_TEAMS = new FuncItem();

    public final static FuncItem FUNC_NEW_CHAT = new FuncItem();

    public final static FuncItem FUNC_SELECT_TEAM = new FuncItem();

    public final static FuncItem FUNC_TEAM_LIST = new FuncItem();

    public final static FuncItem FUNC_BIZ = new FuncItem();

    public final static FuncItem FUNC_APP_AIDE = new FuncItem();

    public final static FuncItem FUNC_ADD_RECEIVER = new FuncItem();

    public final static FuncItem FUNC_NOTICE_TEAM = new FuncItem();

    public final static FuncItem FUNC_AT = new FuncItem();

    public final static FuncItem FUNC_FILE_AIDE = new FuncItem();

    //** 手机通讯录
    public final static FuncItem FUNC_PHONE_CONTACT = new FuncItem();

    //** 企业通讯录（内部联系人）
    public final static FuncItem FUNC_CONTACTS = new FuncItem();
    //** 第三方通讯录（外部联系人）
    public final static FuncItem FUNC_EXTERNAL_CONTACT = new FuncItem();
    //** 手动输入手机号
    public final static FuncItem FUNC_INPUT_MOBILE = new FuncItem();

    /**
     * The order added here is the display order: internal contacts, external contacts, phone
     * contacts, then teams. The list is newly built on each call, so callers may change it.
     */
    public static List<BaseContactItem> provideContactFunc() {
        List<BaseContactItem> funcItems = new ArrayList<BaseContactItem>();
        //** 内部联系人
        funcItems.add(FUNC_CONTACTS);
        //** 外部联系人
        funcItems.add(FUNC_EXTERNAL_CONTACT);
        //** 手机通讯录
        funcItems.add(FUNC_PHONE_CONTACT);
        funcItems.add(FUNC_TEAMS);

        return funcItems;
    }

    /**
     * Same four entries as provideContactFunc, with the manual mobile-number entry added last.
     */
    public static List<BaseContactItem> provideSelectorContactFunc() {
        List<BaseContactItem> funcItems = new ArrayList<BaseContactItem>();

        //** 内部联系人
        funcItems.add(FUNC_CONTACTS);
        //** 外部联系人
        funcItems.add(FUNC_EXTERNAL_CONTACT);
        //** 手机通讯录
        funcItems.add(FUNC_PHONE_CONTACT);
        funcItems.add(FUNC_TEAMS);
        //** 手动输入手机号
        funcItems.add(FUNC_INPUT_MOBILE);

        return funcItems;
    }

    /**
     * Lists the new chat, select team and file aide entries, in that order.
     */
    public static List<BaseContactItem> provideNewChatFunc() {
        List<BaseContactItem> funcItems = new ArrayList<BaseContactItem>();
        funcItems.add(FUNC_NEW_CHAT);
        funcItems.add(FUNC_SELECT_TEAM);
        funcItems.add(FUNC_FILE_AIDE);

        return funcItems;
    }

    public static List<BaseContactItem> provideSelectTeamFunc() {
        List<BaseContactItem> funcItems = new ArrayList<BaseContactItem>();
        funcItems.add(FUNC_SELECT_TEAM);
        return funcItems;
    }

    public static List<BaseContactItem> provideNoticeTeamFunc() {
        List<BaseContactItem> funcItems = new ArrayList<BaseContactItem>();
        funcItems.add(FUNC_NOTICE_TEAM);
        return funcItems;
    }

    public static List<BaseContactItem> provideTeamListTeamFunc() {
        List<BaseContactItem> funcItems = new ArrayList<BaseContactItem>();
        funcItems.add(FUNC_TEAM_LIST);
        return funcItems;
    }

    public static List<BaseContactItem> provideATFunc() {
        List<BaseContactItem> funcItems = new ArrayList<BaseContactItem>();
        funcItems.add(FUNC_AT);
        return funcItems;
    }

    public static List<BaseContactItem> provideSelectorContactsFunc() {
        List<BaseContactItem> funcItems = new ArrayList<BaseContactItem>();
        funcItems.add(FUNC_CONTACTS);
        return funcItems;
    }

    public static List<BaseContactItem> providerPhoneMeetingFunc() {
        List<BaseContactItem> funcItems = new ArrayList<BaseContactItem>();
        funcItems.add(FUNC_PHONE_CONTACT);
        funcItems.add(FUNC_SELECT_TEAM);
        return funcItems;
    }

    public static List<BaseContactItem> providerTaskFunc() {
        List<BaseContactItem> funcItems = new ArrayList<BaseContactItem>();
        funcItems.add(FUNC_SELECT_TEAM);
        return funcItems;
    }

    /**
     * Every entry reports type 0 and no group, so these cannot be told apart by type or group
     * either.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public String belongsGroup() {
        return null;
    }

    /**
     * Binds one entry row: inflate finds the views once, and refresh sets label, icon, badge and
     * divider each time the row is shown.
     */
    public static final class FuncViewHolder extends BaseContactViewHolder<FuncItem> {

        private ImageView image;
        private TextView funcName;
        protected View imageNew;
        protected View marginDivider;
        protected View fullDivider;

        @Override
        public View inflate(LayoutInflater inflater) {
            // The row background is set in code after inflating, on top of whatever the layout
            // defines.
            View view = inflater.inflate(R.layout.func_contacts_item, null);
            view.setBackgroundResource(R.drawable.list_item_selecter);
            image = (ImageView) view.findViewById(R.id.img_head);
            funcName = (TextView) view.findViewById(R.id.tv_func_name);
            imageNew = (View) view.findViewById(R.id.imageNew);
            fullDivider = view.findViewById(R.id.full_divider);
            marginDivider = view.findViewById(R.id.margin_divider);
            return view;
        }

        @Override
        public void refresh(ContactDataAdapter contactAdapter, int position, FuncItem item) {
            // The badge is hidden first, because only the FUNC_BIZ branch shows it. Without this a
            // badge set earlier on this holder would stay when it shows another entry.
            imageNew.setVisibility(View.GONE);
            if (item == FUNC_TEAMS) {
                funcName.setText(R.string.func_team);
                image.setBackgroundResource(R.drawable.ic_group);
            } else if (item == FUNC_NEW_CHAT) {
                funcName.setText(R.string.func_new_chat);
                image.setBackgroundResource(R.drawable.icon_new_group);
            } else if (item == FUNC_SELECT_TEAM) {
                funcName.setText(R.string.func_select_team);
                image.setBackgroundResource(R.drawable.contact_func_team_icon);
            } else if (item == FUNC_TEAM_LIST) {
                funcName.setText(R.string.func_new_team);
                image.setBackgroundResource(R.drawable.icon_new_group);
            } else if (item == FUNC_BIZ) {
                funcName.setText(R.string.func_biz);
                image.setBackgroundResource(R.drawable.icon_biz);
                // The new-badge shows on the business entry until AppConfig records that its tip
                // was read.
                if (!AppConfig.isBizTipRead()) {
                    imageNew.setVisibility(View.VISIBLE);
                }
            } else if (item == FUNC_APP_AIDE) {
                funcName.setText(R.string.app_aide);
                image.setBackgroundResource(R.drawable.app_aide_avator);
            } else if (item == FUNC_ADD_RECEIVER) {
                funcName.setText(R.string.func_add_receiver);
                image.setBackgroundResource(R.drawable.icon_add_contact);
            } else if (item == FUNC_NOTICE_TEAM) {
                // The notice-team entry reuses the select-team label with the new-group icon.
                funcName.setText(R.string.func_select_team);
                image.setBackgroundResource(R.drawable.icon_new_group);
            } else if (item == FUNC_AT) {
                funcName.setText(R.string.func_at);
                image.setBackgroundResource(R.drawable.at_all);
            } else if (item == FUNC_FILE_AIDE) {
                funcName.setText(R.string.func_file_add);
                image.setBackgroundResource(R.drawable.file_assist_head);
            } else if (item == FUNC_PHONE_CONTACT) {
                funcName.setText(R.string.func_phone_contact);
                image.setBackgroundResource(R.drawable.ic_phone_contact);
            } else if (item == FUNC_CONTACTS) {
                //** 企业通讯录
                funcName.setText(R.string.func_contacts);
                image.setBackgroundResource(R.drawable.ic_company_address_book);
            } else if (item == FUNC_EXTERNAL_CONTACT){
                //** 外部联系人
                funcName.setText(R.string.func_external_contacts);
                image.setBackgroundResource(R.drawable.ic_external_contacts);
            } else if (item == FUNC_INPUT_MOBILE){
                //** 手动输入手机号
                funcName.setText(R.string.func_input_mobile);
                image.setBackgroundResource(R.drawable.input_mobile);
            }

            // The margin divider is shown on the last row and hidden only when the next row is a
            // LabelItem. For example, with count 5 and position 4 it shows; at position 2 it hides
            // if item 3 is a label.
            if (contactAdapter.getCount() == (position + 1)) {
                marginDivider.setVisibility(View.VISIBLE);
            } else if (contactAdapter.getCount() > (position + 1)) {
                Object nextItem = contactAdapter.getItem(position + 1);
                if (nextItem instanceof LabelItem) {
                    marginDivider.setVisibility(View.GONE);
                } else {
                    marginDivider.setVisibility(View.VISIBLE);
                }
            } else {
                marginDivider.setVisibility(View.VISIBLE);
            }
            // The full-width divider is never shown for entry rows.
            fullDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a fixed layout for an empty section; refresh binds nothing because the layout has no
     * per-item data.
     */
    public static final class OftenConatctsEmptyViewHolder extends BaseContactViewHolder<LabelEmptyItem> {

        @Override
        public View inflate(LayoutInflater inflater) {
            return inflater.inflate(R.layout.func_often_contacts_empty, null);
        }

        @Override
        public void refresh(ContactDataAdapter contactAdapter, int position, LabelEmptyItem item) {

        }
    }
}
