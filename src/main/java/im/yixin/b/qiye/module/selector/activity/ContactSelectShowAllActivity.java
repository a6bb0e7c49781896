/*
 * Lists the contacts already picked in a selector so the user can drop them, then hands the
 * trimmed list back. Input arrives through the intent held by SelectorUtils rather than the launch
 * intent: loadIntentData reads it and strips out the current account, and buildContactItems merges
 * the remaining local list with the phone and external contacts kept in the shared
 * SelectedContactsHolder. Each tap removes a local entry or toggles a holder entry, then reloads
 * the adapter. onBackPressed writes the result back into SelectorUtils with the current account
 * restored, and a phone-contact refresh event prunes phone entries no longer in the device cache.
 */
package im.yixin.b.qiye.module.selector.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.util.phone.PhoneContactCache;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactGroupStrategy;
import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.module.contact.model.ExternalWrap;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.b.qiye.module.contact.provider.IDataProvider;
import im.yixin.b.qiye.module.contact.viewholder.LabelViewHolder;
import im.yixin.contact.qiye.module.selector.SelectedContactsHolder;
import im.yixin.contact.qiye.module.selector.SelectorUtils;
import im.yixin.b.qiye.module.selector.adapter.SingleSelectAdapter;
import im.yixin.b.qiye.module.selector.contactitem.DefaultContactViewHolder;
import im.yixin.b.qiye.module.selector.contactitem.EmailContactViewHolder;
import im.yixin.b.qiye.module.telemeeting.telbean.TelContact;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactSelectShowAllActivity extends TActionBarActivity implements SingleSelectAdapter.OnPositionSelectListener {

    private SingleSelectAdapter adapter;

    private ListView listView;

    private TextView emptyView;

    private boolean onlyDepartment;

    /**
     * Local working copy of the picked contacts; it excludes the current account while the screen
     * is open, and buildContactItems reads it on every adapter reload.
     */
    private ArrayList<IContact> selectedContacts = new ArrayList<>();

    private IContact currentContact; // 需要移除的当前用户对象


    // 是否显示邮件地址
    private boolean showMail = false;

    /**
     * 跳转
     */
    public static void start(Activity activity, ArrayList<IContact> selectedContacts, ArrayList<ExternalWrap> selectedWraps, boolean showMail, boolean onlyDepartment, int requestCode) {
        // Only the target class goes in the launch intent; the selection and flags travel in a
        // separate intent stored with SelectorUtils.setResultIntent, which loadIntentData reads
        // back with getResultIntent.
        Intent intent = new Intent(activity, ContactSelectShowAllActivity.class);
        Intent targetIntent = new Intent();
        targetIntent.putExtra("EXTRA_ACCOUNTS", selectedContacts);
        targetIntent.putExtra("EXTRA_SHOW_MAIL", showMail);
        targetIntent.putExtra("only_select_department", onlyDepartment);
        SelectorUtils.setResultIntent(targetIntent);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_selector_show_all);

        // Order matters: initAdapter reads onlyDepartment and showMail, which loadIntentData sets,
        // and initListView needs the adapter to exist.
        loadIntentData();
        initAdapter();
        initListView();

        adapter.load(true);

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The current account was taken out in loadIntentData so it is neither listed nor
        // removable; putting it back keeps it in the list returned under "data" through
        // SelectorUtils.
        if (currentContact != null) {
            selectedContacts.add(currentContact);
        }
        intent.putExtra("data", selectedContacts);
        SelectorUtils.setResultIntent(intent);
        super.onBackPressed();
    }

    private void loadIntentData() {
        selectedContacts.clear();
        this.onlyDepartment = SelectorUtils.getResultIntent().getBooleanExtra("only_select_department", false);
        if (onlyDepartment) {
            setTitle(AppContextHolder.getString(R.string.auto_gen_stringid762));
        }
        ArrayList<IContact> arrayIds = (ArrayList<IContact>) SelectorUtils.getResultIntent().getSerializableExtra("EXTRA_ACCOUNTS");
        if (arrayIds != null) {
            selectedContacts.addAll(arrayIds);
            // Removes every entry whose id equals the current account; if several match, each is
            // removed and currentContact keeps the last one.
            Iterator<IContact> iterator = selectedContacts.iterator();
            while (iterator.hasNext()) {
                IContact contact = iterator.next();
                if (TextUtils.equals(contact.getContactId(), AppContextHolder.getCurrentAccountId())) {
                    currentContact = contact;
                    iterator.remove();
                }
            }
        }
        showMail = SelectorUtils.getResultIntent().getBooleanExtra("EXTRA_SHOW_MAIL", false);
    }

    private void initAdapter() {
        (adapter = new SingleSelectAdapter(this, new ContactSelectGroupStrategy(), new IDataProvider() {
            @Override
            public List<BaseContactItem> provide(SearchQuery options, int contactType) {
                return buildContactItems();
            }

            @Override
            public int getDataTypeCount() {
                return 1;
            }
        }, this)).setGetDepartment(onlyDepartment);

        // View holders are keyed by item type; -1 is the group label row, and type 1 rows use the
        // email layout only when showMail was requested.
        adapter.addViewHolder(-1, LabelViewHolder.class);
        if (showMail) {
            adapter.addViewHolder(1, EmailContactViewHolder.class);
        } else {
            adapter.addViewHolder(1, DefaultContactViewHolder.class);
        }

        adapter.addViewHolder(6, DefaultContactViewHolder.class);

        adapter.addViewHolder(7, DefaultContactViewHolder.class);
        adapter.addViewHolder(3, DefaultContactViewHolder.class);

        adapter.addViewHolder(9, DefaultContactViewHolder.class);
    }

    private void initListView() {
        listView = (ListView) findView(R.id.contact_listview_preview);
        listView.setAdapter(adapter);
        emptyView = (TextView) findView(R.id.empty_view);
        String emptyStr = onlyDepartment ? getString(R.string.select_no_depart) : getString(R.string.select_no_depart_contact);
        emptyView.setText(emptyStr);
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        if (remote.getType() == 3031) {
            List<IContact> selectedAccounts = selectedContacts;

            if (selectedAccounts.size() > 0) {
                List<TelContact> telAccounts = PhoneContactCache.getInstance().getContacts();
                // Walks the list by index and steps i back after each removal so the element that
                // shifts into slot i is still checked.
                for (int i = 0; i < selectedAccounts.size(); i++) {

                    if (selectedAccounts.get(i) instanceof PhoneContact) {
                        // With an empty device cache no phone entry can match, so every
                        // PhoneContact is dropped.
                        if (telAccounts.isEmpty()) {
                            selectedAccounts.remove(i);
                            i--;
                            continue;
                        }
                        // An entry survives only if its contact id equals some cached phone
                        // number; it is removed when the last cache entry is reached without a
                        // match. Example: cache ["456", "123"] and an entry "123" breaks at j = 1
                        // and stays; with cache ["456"], j = 0 is the last index, there is no
                        // match, and the entry is removed.
                        for (int j = 0; j < telAccounts.size(); j++) {

                            if (TextUtils.equals(selectedAccounts.get(i).getContactId(), telAccounts.get(j).getPhone())) {
                                break;
                            } else if (j == (telAccounts.size() - 1)) {
                                selectedAccounts.remove(i);
                                i--;
                            }
                        }
                    }
                }
            }

            adapter.load(true);
        }
    }

    private List<BaseContactItem> buildContactItems() {
        // Each item gets a running order number: local contacts take 0..n-1, then phone contacts
        // and wrapped external contacts continue from items.size(), so
        // OrderedContactItem.compareTo keeps this insertion order. Example: two local contacts and
        // one phone contact get orders 0, 1, 2.
        List<BaseContactItem> items = new ArrayList<>();
        for (int i = 0; i < selectedContacts.size(); i++) {
            items.add(new OrderedContactItem(selectedContacts.get(i), selectedContacts.get(i).getContactType(), i));
        }
        for (PhoneContact phoneContact : SelectedContactsHolder.getInstance().getPhoneContacts()) {
            items.add(new OrderedContactItem(phoneContact, phoneContact.getContactType(), items.size()));
        }
        ArrayList<ExternContact> externContacts = SelectedContactsHolder.getInstance().getExternContacts();
        if (externContacts != null) {
            for (int i=0; i< externContacts.size(); i++) {
                // The holder keeps bare ExternContact objects; each is wrapped in a new
                // ExternalWrap so it can be shown as an IContact.
                ExternalWrap wrap = new ExternalWrap(externContacts.get(i));
                items.add(new OrderedContactItem(wrap, wrap.getContactType(), items.size()));
            }
        }
        return items;
    }

    /**
     * *******************************************规则****************************************************
     */
    public class ContactSelectGroupStrategy extends ContactGroupStrategy {

        public String departmentGroupTitle = AppContextHolder.getString(R.string.auto_gen_stringid762);

        public String contactGroupTitle = AppContextHolder.getString(R.string.auto_gen_stringid763);

        public ContactSelectGroupStrategy() {
            super();
            // Two groups are registered, departments with value 1 and contacts with value 2, each
            // with a localized title.
            add("GROUP_DEPARTMENT", 1, departmentGroupTitle);
            add("GROUP_CONTACTS", 2, contactGroupTitle);
        }

        @Override
        public String belongs(BaseContactItem item) {
            String groupName;
            // Item types 1, 3, 9 and 6 all fall into the contacts group and 7 into departments;
            // any other type is left to ContactGroupStrategy.
            switch (item.getItemType()) {
                case 1:
                case 3:
                case 9:
                case 6:
                    groupName = "GROUP_CONTACTS";
                    break;
                case 7:
                    groupName = "GROUP_DEPARTMENT";
                    break;
                default:
                    groupName = super.belongs(item);
            }
            return groupName;
        }
    }

    static final class OrderedContactItem extends ContactItem {
        public int order = 0;

        public OrderedContactItem(IContact contact, int underlyingType, int order) {
            super(contact, underlyingType);
            this.order = order;
        }

        @Override
        public int compareTo(ContactItem another) {
            // Sorts ascending by order; because of the cast, both items must be OrderedContactItem
            // or a ClassCastException is thrown.
            return order - ((OrderedContactItem) another).order;
        }

        @Override
        public String belongsGroup() {
            return "?";
        }
    }

    @Override
    public void onPositionSelected(int position) {
        // Phone and external contacts live in SelectedContactsHolder, so they are toggled there;
        // an ExternalWrap is unwrapped first because the holder stores the inner ExternContact.
        // Every other contact is removed from the local list. Each branch reloads the adapter,
        // which rebuilds the rows through buildContactItems.
        BaseContactItem baseContactItem = (BaseContactItem) adapter.getItem(position);
        if (baseContactItem instanceof ContactItem) {
            IContact contact = ((ContactItem) baseContactItem).getContact();
            if (contact instanceof PhoneContact) {
                SelectedContactsHolder.getInstance().toggleSelectedItem(contact);
                adapter.load(true);
                return;
            } else if (contact instanceof ExternalWrap) {
                ExternContact externContact = ((ExternalWrap)contact).getExternContact();
                SelectedContactsHolder.getInstance().toggleSelectedItem(externContact);
                adapter.load(true);
                return;
            }
            selectedContacts.remove(contact);
            adapter.load(true);
        }
    }
}
