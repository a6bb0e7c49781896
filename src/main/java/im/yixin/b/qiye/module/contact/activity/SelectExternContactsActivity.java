/*
 * Lets the user pick external contacts from two tabbed lists and a search list, on top of contacts
 * and departments the caller already chose, and hands the merged selection back. Toggles from any
 * list go through the shared SelectedContactsHolder singleton; after each one, both tab fragments,
 * the search adapter where needed, and the bottom count bar are refreshed. On submit, earlier
 * picks and department members are de-duplicated, checked against the min and max limits, then
 * either taken by SelectorResultHandler or packed into a result intent. Results go through
 * SelectorUtils.setResultIntent; the intent given to setResult is empty.
 */
package im.yixin.b.qiye.module.contact.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.adapter.SearchExternalContactAdapter;
import im.yixin.b.qiye.module.contact.fragment.ExternContactFragment;
import im.yixin.b.qiye.module.contact.fragment.ExternContactSelectFragment;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.contact.model.DepartmentContact;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.module.contact.model.ExternalWrap;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.contact.qiye.module.selector.SelectedContactsHolder;
import im.yixin.contact.qiye.module.selector.SelectorParams;
import im.yixin.contact.qiye.module.selector.SelectorResultHandler;
import im.yixin.contact.qiye.module.selector.SelectorUtils;
import im.yixin.b.qiye.module.selector.activity.ContactSelectShowAllActivity;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectExternContactsActivity extends ExternContactsActivity implements View.OnClickListener, ExternContactSelectFragment.OnItemCallback {

    /**
     * Extra keys; the KEY_SELECTED_* names are used both for the incoming extras and for the data
     * packed on back press.
     */
    public static final String KEY_SELECTABLE = "KEY_SELECTABLE";
    private static final String KEY_OPTION = "KEY_OPTION";
    public static final String KEY_SELECTED_CONTACT = "KEY_SELECTED_CONTACT";
    public static final String KEY_SELECTED_EXTERNAL = "KEY_SELECTED_EXTERNAL";
    public static final String KEY_SELECTED_DEP = "KEY_SELECTED_DEP";

    /**
     * Read from the intent; supplies the title, submit text, min and max limits, their toast
     * texts, the request code and the optional data handler.
     */
    private SelectorParams option;

    //已选择的
    private ArrayList<IContact> selectedContactItems;
    /**
     * Contacts and departments chosen before this page opened. They are replaced in
     * onActivityResult when the show-all page returns, and may be null if the extras were absent,
     * which updateSelectNumText allows for.
     */
    private ArrayList<IContact> selectedDepartmentItems;

    private TextView tv_num_tip;
    private TextView btnSelect;

    /**
     * Starts this page for result with request code 205. The external-contact list is put in the
     * intent, but initParams does not read it back.
     */
    public static void start(Activity context, SelectorParams option, ArrayList<IContact> selectedContacts, ArrayList<ExternContact> selectedExternal, ArrayList<IContact> selectedDeps, boolean isSelectType) {
        Intent intent = new Intent(context, SelectExternContactsActivity.class);
        intent.putExtra(KEY_SELECTABLE, isSelectType);
        intent.putExtra(KEY_OPTION, option);
        intent.putExtra(KEY_SELECTED_CONTACT, selectedContacts);
        intent.putExtra(KEY_SELECTED_DEP, selectedDeps);
        intent.putExtra(KEY_SELECTED_EXTERNAL, selectedExternal);
        context.startActivityForResult(intent, 205);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the layout from getLayoutId is inflated for findViewById.
        // It must also come before updateSelectNumText, which writes to tv_num_tip and btnSelect.
        initBottomView();
        updateSelectNumText();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbar_title.setText(option.title);
    }

    @Override
    protected void initView() {
        super.initView();
        // Makes search rows show their selection state, which the adapter gets from the isSelected
        // callback set in initListener.
        searchExternalContactAdapter.setSelectable(true);
    }

    @Override
    protected void initListener() {
        searchExternalContactAdapter.setOnItemListener(new SearchExternalContactAdapter.OnItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap on a search result toggles that contact, just as a tap in a tab list does.
                ExternalWrap wrap = searchExternalContactAdapter.getItem(position);
                handleSelect(wrap);
            }
        });
        searchExternalContactAdapter.setSearchSelectListener(new SearchExternalContactAdapter.SearchSelectListener() {
            @Override
            public boolean isSelected(ExternContact contact) {
                // Selection is looked up by mobile number, so two entries with the same mobile
                // show the same state.
                return SelectExternContactsActivity.this.isSelected(contact.getMobile());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        tv_num_tip.setOnClickListener(this);
        btnSelect.setOnClickListener(this::onClick);
    }

    /**
     * Toggles the contact in the shared holder, then refreshes both tabs, the search adapter and
     * the counts so every view matches the holder.
     */
    private void handleSelect(ExternalWrap wrap) {
        ExternContact externContact = wrap.getExternContact();
        SelectedContactsHolder.getInstance().toggleSelectedItem(externContact);
        getLocalFragment().updateList();
        getCompanyFragment().updateList();
        searchExternalContactAdapter.notifyDataSetChanged();
        updateSelectNumText();
    }

    @Override
    public void onBackPressed() {
        // Stores the current selection through SelectorUtils.setResultIntent and sets result code
        // 100 with an empty intent. Unlike checkOver, it leaves the shared holder's selection in
        // place.
        Intent data = new Intent();
        data.putExtra(KEY_SELECTED_CONTACT, selectedContactItems);
        data.putExtra(KEY_SELECTED_DEP, selectedDepartmentItems);
        data.putExtra(KEY_SELECTED_EXTERNAL, getSelectedExternContacts());
        SelectorUtils.setResultIntent(data);
        setResult(100, new Intent());

        super.onBackPressed();
    }

    @Override
    protected void initParams() {
        // Defaults to false, which hides the bottom bar and makes updateSelectNumText return at
        // once.
        selectable = getIntent().getBooleanExtra(KEY_SELECTABLE, false);
        option = (SelectorParams) getIntent().getSerializableExtra(KEY_OPTION);
        selectedContactItems = (ArrayList<IContact>) getIntent().getSerializableExtra(KEY_SELECTED_CONTACT);
        selectedDepartmentItems = (ArrayList<IContact>) getIntent().getSerializableExtra(KEY_SELECTED_DEP);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_extern_contacts_select;
    }

    private void initBottomView() {
        View bottomContainer = findViewById(R.id.bottom_select_container);
        tv_num_tip = (TextView) findViewById(R.id.tv_num_tip);
        btnSelect = (TextView) findViewById(R.id.btnSelect);
        // The submit button and count tip appear only in select mode.
        if (selectable) {
            btnSelect.setText(option.submitText);
            bottomContainer.setVisibility(View.VISIBLE);
        } else {
            bottomContainer.setVisibility(View.GONE);
        }
    }


    @Override
    public ExternContactFragment createFragmentInstance(int position) {
        return ExternContactSelectFragment.newInstance(position);
    }

    /**
     * Departments are counted on their own. The contact count adds the passed-in contacts to the
     * holder's selected items. Example: 2 passed contacts, 1 department and 3 holder items show
     * tip3 with 5 and 1.
     */
    public void updateSelectNumText() {
        if (!selectable)
            return;
        int selectedDepsNum = selectedDepartmentItems != null ? selectedDepartmentItems.size() : 0;
        //已选择的联系人
        int selectContactsNum = selectedContactItems != null ? selectedContactItems.size() : 0;
        //单选的外部联系人和本地联系人
        selectContactsNum += SelectedContactsHolder.getInstance().getSelectedItemCount();

        if (selectedDepsNum == 0 && selectContactsNum == 0) {
            tv_num_tip.setEnabled(false);
            tv_num_tip.setTextColor(getResources().getColor(R.color.color_BBBBBB));
            tv_num_tip.setText(getString(R.string.select_num_tip0));
        } else if (selectedDepsNum == 0 && selectContactsNum > 0) {
            tv_num_tip.setEnabled(true);
            tv_num_tip.setTextColor(getResources().getColor(R.color.color_3275EE));
            tv_num_tip.setText(getString(R.string.select_num_tip1, selectContactsNum));
        } else if (selectedDepsNum > 0 && selectContactsNum == 0) {
            tv_num_tip.setEnabled(true);
            tv_num_tip.setTextColor(getResources().getColor(R.color.color_3275EE));
            tv_num_tip.setText(getString(R.string.select_num_tip2, selectedDepsNum));
        } else if (selectedDepsNum > 0 && selectContactsNum > 0) {
            tv_num_tip.setEnabled(true);
            tv_num_tip.setTextColor(getResources().getColor(R.color.color_3275EE));
            tv_num_tip.setText(getString(R.string.select_num_tip3, selectContactsNum, selectedDepsNum));
        }
        // Submit is enabled whenever anything is selected, whether a contact or a department.
        if (selectContactsNum > 0 || selectedDepsNum > 0) {
            btnSelect.setEnabled(true);
        } else {
            btnSelect.setEnabled(false);
        }
    }


    @Override
    public void onItemClick(int position, ExternContact externContact) {
        SelectedContactsHolder.getInstance().toggleSelectedItem(externContact);
        getLocalFragment().updateList();
        getCompanyFragment().updateList();
        updateSelectNumText();
    }

    @Override
    public void onClick(View view) {
        // Both bottom views share this handler, and the clicked view's id picks the action.
        int i = view.getId();
        if (i == R.id.tv_num_tip) {
            ArrayList<IContact> selectContacts = new ArrayList<>();
            selectContacts.addAll(selectedDepartmentItems);
            selectContacts.addAll(selectedContactItems);
            // Opens the show-all page with departments first, then contacts, plus the wrapped
            // external list. The first flag is true only when the request code is 109. Its result
            // comes back to onActivityResult.
            ContactSelectShowAllActivity.start(this, selectContacts, ExternalWrap.wrap(getSelectedExternContacts()),
                    option.requestCode == 109, option.isGetDepartment, 111);
        } else if (i == R.id.btnSelect) {
            submitSelectedContacts();
        }
    }

    private void submitSelectedContacts() {
        //最终的contacts
        Set<String> set = new HashSet<>();
        // Two separate id sets are kept, one for phone contacts and one for everything else. The
        // same id can therefore appear once as a phone contact and once as another contact.
        Set<String> phoneSet = new HashSet<>();
        ArrayList<IContact> selectContacts = new ArrayList<>();
        ArrayList<PhoneContact> phoneContacts = new ArrayList<>();
        //之前选择的
        for (IContact contact : selectedContactItems) {
            String key = contact.getContactId();
            // Earlier picks are split and de-duplicated by contact id; the first occurrence of
            // each id is kept.
            if (contact instanceof PhoneContact) {
                if (phoneSet.contains(key)) {
                    continue;
                } else {
                    phoneSet.add(key);
                    phoneContacts.add((PhoneContact) contact);
                }
            } else {
                if (set.contains(key)) {
                    continue;
                } else {
                    selectContacts.add(contact);
                    set.add(key);
                }
            }
        }
        //如果有部门的话
        List<ContactsContact> depContacts = SelectorUtils.buildContactsFromDepartments(selectedDepartmentItems, option);

        for (ContactsContact contact : depContacts) {
            String key = contact.getContactId();
            if (set.contains(key)) {
                continue;
            } else {
                set.add(key);
                selectContacts.add(contact);
            }
        }

        ArrayList<ExternContact> externContacts = SelectedContactsHolder.getInstance().getExternContacts();
        ArrayList<PhoneContact> phoneSelectContacts = SelectedContactsHolder.getInstance().getPhoneContacts();
        // Earlier phone contacts are added to the holder's phone list unless the holder already
        // has their id selected, so a phone chosen both ways counts once.
        for (PhoneContact phone : phoneContacts) {
            if (!SelectedContactsHolder.getInstance().hasSelectedItem(phone.getContactId())) {
                phoneSelectContacts.add(phone);
            }
        }
        //验证
        int selectNum = selectContacts.size() + phoneSelectContacts.size()+ externContacts.size();
        if (checkMinMaxSelection(selectNum)) {
            checkOver(selectContacts, phoneSelectContacts, externContacts);
        }
    }

    private void checkOver(List<IContact> contacts, ArrayList<PhoneContact> phoneContacts, ArrayList<ExternContact> externContacts) {
        final ArrayList<String> ids = new ArrayList<>();
        final ArrayList<String> names = new ArrayList<>();
        final ArrayList<Integer> types = new ArrayList<>();
        // If the handler consumes the selection, the method returns at once: no result intent is
        // built, the holder is not cleared and the page stays open.
        boolean isConsumed = SelectorResultHandler.handleSelectedContacts(this, option, contacts);
        if (isConsumed) {
            return;
        }
        // The three lists run in parallel, so index i in ids, names and types describes the same
        // contact.
        for (IContact contact : contacts) {
            ids.add(contact.getContactId());
            names.add(contact.getDisplayName());
            types.add(contact.getContactType());
        }

        Intent data = new Intent();
        data.putStringArrayListExtra("RESULT_DATA_ID", ids);
        data.putStringArrayListExtra("RESULT_DATA_NAME", names);
        data.putIntegerArrayListExtra("RESULT_DATA_TYPE", types);
        data.putExtra("RESULT_DATA_PHONE", phoneContacts);
        data.putExtra("RESULT_DATA_EXTERNAL_CONTACTS", externContacts);

        // An optional hook that can add to or read the result intent before it is stored.
        if (option.selectorDatasHandler != null) {
            option.selectorDatasHandler.handler(data, contacts);
        }
        // Clears the shared selection before finishing so the next selector session starts empty.
        SelectedContactsHolder.getInstance().clearSelection();
        SelectorUtils.setResultIntent(data);
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    private boolean checkMinMaxSelection(int size) {
        // The minimum is checked first, so a size below the minimum never reaches the maximum
        // check. A size equal to either limit passes.
        if (option.minSelectNum > size) {
            return showMaxMinSelectTip(true);
        } else if (option.maxSelectNum < size) {
            return showMaxMinSelectTip(false);
        }
        return true;
    }

    /**
     * Shows the matching tip and always returns false, so checkMinMaxSelection can return its
     * result directly.
     */
    private boolean showMaxMinSelectTip(boolean isMinSelect) {
        if (isMinSelect) {
            ToastUtil.showToast(getContext(), option.minSelectedTip);
        } else {
            ToastUtil.showToast(getContext(), option.maxSelectedTip);
        }
        return false;
    }

    private ArrayList<ExternContact> getSelectedExternContacts() {
        return new ArrayList<>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0 is handled. The show-all page's list is read from the stored result
        // intent and split into departments and other contacts, replacing both earlier lists.
        if (resultCode == 0) {
            Intent intent = SelectorUtils.getResultIntent();
            ArrayList<IContact> selectedContacts = (ArrayList<IContact>) intent.getSerializableExtra("data");
            ArrayList<IContact> selectContacts = new ArrayList<>();
            ArrayList<IContact> deps = new ArrayList<>();
            for (IContact contact : selectedContacts) {
                if (contact instanceof DepartmentContact) {
                    deps.add(contact);
                } else {
                    selectContacts.add(contact);
                }
            }
            selectedContactItems = selectContacts;
            selectedDepartmentItems = deps;

            // Refreshes both tabs, the count bar and the search list so they match the edited
            // selection.
            updatePage();
            updateSelectNumText();
            searchExternalContactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tab index 0 is the local list and index 1 the company list, the same indices
     * getLocalFragment and getCompanyFragment use.
     */
    public void updatePage() {
        ((ExternContactSelectFragment) externContactViewPagerAdapter.getItem(0)).updateList();
        ((ExternContactSelectFragment) externContactViewPagerAdapter.getItem(1)).updateList();
    }

    public ExternContactSelectFragment getLocalFragment() {
        return ((ExternContactSelectFragment) externContactViewPagerAdapter.getItem(0));
    }

    public ExternContactSelectFragment getCompanyFragment() {
        return ((ExternContactSelectFragment) externContactViewPagerAdapter.getItem(1));
    }

    /**
     * Fragments call this through the callback interface; it answers from the shared holder, keyed
     * by mobile number.
     */
    @Override
    public boolean isSelected(String mobile) {
        return SelectedContactsHolder.getInstance().hasSelectedItem(mobile);
    }

    @Override
    public SelectorParams getSelectOption() {
        return option;
    }
}
