/*
 * Previews the accounts and departments already chosen in a selector, lets the user toggle them or
 * add more, and confirms the choice. Ids arrive as launch-intent extras, become the adapter's
 * initial selection, and are resolved into rows by buildItems on every adapter load. The add entry
 * starts another selector with request code 100; its answer replaces the lists or, for a team,
 * merges the team's members, waiting for a member-list event when the cache is incomplete.
 * Confirming packs the adapter's selection into parallel lists stored with SelectorUtils before
 * finishing.
 */
package im.yixin.b.qiye.module.selector.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.util.AppUtils.ActionBarUtils;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactGroupStrategy;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.DepartmentDataCache;
import im.yixin.b.qiye.module.contact.FuncItem;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.item.LabelItem;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.contact.model.Department;
import im.yixin.b.qiye.module.contact.model.DepartmentContact;
import im.yixin.b.qiye.module.contact.provider.IDataProvider;
import im.yixin.b.qiye.module.contact.viewholder.LabelViewHolder;
import im.yixin.contact.qiye.module.selector.CallbackContactItem;
import im.yixin.contact.qiye.module.selector.ContactSelectorFactory;
import im.yixin.contact.qiye.module.selector.SelectorCallback;
import im.yixin.contact.qiye.module.selector.SelectorParams;
import im.yixin.contact.qiye.module.selector.SelectorUtils;
import im.yixin.b.qiye.module.selector.adapter.ContactSelectAdapter;
import im.yixin.b.qiye.module.selector.contactitem.ContactsViewHolder;
import im.yixin.b.qiye.module.selector.contactitem.DepartmentViewHolder;
import im.yixin.b.qiye.module.selector.contactitem.SelectAllViewHolder;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

public class SelectorPreViewActivity extends TActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SelectorCallback {

    private ContactSelectAdapter adapter;

    private ListView listView;

    /**
     * Ids to show and preselect; start always puts this extra, and after a team merge the field is
     * replaced by a fresh list from getSelectedAccountIds.
     */
    private List<String> selectedAccounts; // 选中的用户帐号，多选

    /**
     * Null when the caller passed no department ids, until a non-team result from the add selector
     * creates it.
     */
    private ArrayList<String> selectedDepIds;

    private TextView confirmButton;

    /**
     * Null unless the caller passed one; the add-receiver click then creates it, or else refreshes
     * only its title, alphabet, filter and customization fields and keeps the rest.
     */
    private SelectorParams selectorOption; // 选择器参数

    /**
     * Team whose members still need merging; set only while waiting for the member list to load
     * and cleared once the merge runs.
     */
    private String teamId;

    public static void start(Activity activity, ArrayList<String> selectedAccounts, ArrayList<String> selectedDepIds, SelectorParams config, int requestCode) {
        Intent intent = new Intent(activity, SelectorPreViewActivity.class);
        intent.putStringArrayListExtra("EXTRA_ACCOUNTS", selectedAccounts);
        if (selectedDepIds != null) {
            intent.putStringArrayListExtra("EXTRA_DEPIDS", selectedDepIds);
        }
        if (config != null) {
            intent.putExtra("EXTRA_SELEECTOR_OPTION", config);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_selector_preview);

        readIntentExtras();
        initAdapter();
        initListView();

        // Must run after initAdapter, because updateConfirmText reads the adapter's selection
        // count.
        initConfirmButton();
        adapter.load(true);
    }

    private void initConfirmButton() {
        confirmButton = (TextView) ActionBarUtils.createRightButton(this, R.layout.action_right_text_button);
        confirmButton.setOnClickListener(this);
        updateConfirmText();
    }

    private void initListView() {
        listView = (ListView) findView(R.id.contact_listview_preview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void initAdapter() {
        (adapter = new ContactSelectAdapter(this, new SelectorGroupStrategy(), new IDataProvider() {

            @Override
            public List<BaseContactItem> provide(SearchQuery options, int contactType) {
                return buildItems();
            }

            @Override
            public int getDataTypeCount() {
                return 1;
            }
        }, true) {
            @Override
            protected List<? extends BaseContactItem> onNonDataItems() {
                List<BaseContactItem> data = new ArrayList<>();
                data.add(FuncItem.FUNC_ADD_RECEIVER);
                data.add(new CallbackContactItem(SelectorPreViewActivity.this));
                return data;
            }
        }).setSupportDep(true);

        // View holders are keyed by item type: -1 group labels, 1 contacts, 5 the select-all row,
        // 0 the add-receiver entry, 7 departments.
        adapter.addViewHolder(-1, LabelViewHolder.class);
        adapter.addViewHolder(1, ContactsViewHolder.class);
        adapter.addViewHolder(5, SelectAllViewHolder.class);
        adapter.addViewHolder(0, FuncItem.FuncViewHolder.class);
        adapter.addViewHolder(7, DepartmentViewHolder.class);
        adapter.setAlreadySelectedAccounts(selectedAccounts);
        adapter.setAlreadySelectedDepartmentAccounts(selectedDepIds);
    }

    private void readIntentExtras() {
        selectedAccounts = getIntent().getStringArrayListExtra("EXTRA_ACCOUNTS");
        selectedDepIds = getIntent().getStringArrayListExtra("EXTRA_DEPIDS");
        selectorOption = (SelectorParams) getIntent().getSerializableExtra("EXTRA_SELEECTOR_OPTION");
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        if (remote.getType() == 10005) {
            // Acts only when onActivityResult left a team pending; teamId is cleared before
            // merging so a later event of the same type does nothing. Example: selection [a, b]
            // and team members [b, c, me] give [a, b, c], since existing ids and the current
            // account are skipped.
            if (TextUtils.isEmpty(teamId)) {
                return;
            }
            List<String> selectedAccounts = getSelectedAccountIds();
            List<TeamMember> teamMembers = TeamDataCache.getInstance().getTeamMembers(teamId);
            teamId = null;
            for (TeamMember teamMember : teamMembers) {
                if (!selectedAccounts.contains(teamMember.getAccount()) && !teamMember.getAccount().equals(AppContextHolder.getCurrentAccountId())) {
                    selectedAccounts.add(teamMember.getAccount());
                }
            }
            // The merged list becomes the new preselection, then the rows and the confirm count
            // are refreshed.
            this.selectedAccounts = selectedAccounts;
            adapter.setAlreadySelectedAccounts(selectedAccounts);
            adapter.load(true);
            updateConfirmText();
        }
    }

    @Override
    public int getSelectedCount() {
        return adapter.getAllSelectState();
    }

    @Override
    public void setSelectAll(boolean selectState) {
        adapter.onAllSelected(selectState);
        updateConfirmText();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Click positions include list header views, while adapter positions do not.
        position = position - listView.getHeaderViewsCount();
        if (((BaseContactItem) adapter.getItem(position)).getItemType() == 0) {
            // Both branches build the same multi-contact config; an existing selectorOption only
            // has those four fields overwritten so the rest of the caller's settings are kept.
            if (selectorOption == null) {
                selectorOption = ContactSelectorFactory.createMultiContactConfig(true, false, getString(R.string.func_add_receiver), getSelectedAccountIds(), false);
            } else {
                SelectorParams tmp = ContactSelectorFactory.createMultiContactConfig(true, false, getString(R.string.func_add_receiver), getSelectedAccountIds(), false);
                selectorOption.title = tmp.title;
                selectorOption.showABC = tmp.showABC;
                selectorOption.itemNotSelectDisableFilter = tmp.itemNotSelectDisableFilter;
                selectorOption.customization = tmp.customization;
            }
            // The selector opens with the current selection marked; its answer comes back in
            // onActivityResult with request code 100.
            selectorOption.alreadySelectedAccounts = getSelectedAccountIds();
            ContactSelectorFactory.startSelectorActivity(this, selectorOption, 100);
            return;
        }
        // Any other row toggles its selection, and the button text is refreshed to the new count.
        if (adapter.isSelected(position)) {
            adapter.cancelItem(position);

        } else {
            adapter.selectItem(position);

        }
        updateConfirmText();
    }

    private void updateConfirmText() {
        // Appends the selected count and a closing parenthesis to a localized prefix; for example,
        // a count of 3 makes the text end with "3)".
        confirmButton.setText(AppContextHolder.getString(R.string.auto_gen_stringid231) + adapter.getSelectSize() + ")");
    }

    private List<BaseContactItem> buildItems() {
        List<BaseContactItem> items = new ArrayList<>();
        // Ids with no cached contact are skipped, so the row count can be smaller than the id
        // list.
        for (String id : selectedAccounts) {
            Contact data = ContactsDataCache.getInstance().getContact(id);
            if (data != null) {
                items.add(new ContactItem(new ContactsContact(data), 1));
            }
        }
        List<BaseContactItem> depItems = new ArrayList<>();
        if (selectedDepIds != null) {
            for (String id : selectedDepIds) {
                Department department = DepartmentDataCache.getInstance().getDepartment(id);
                if (department != null) {
                    depItems.add(new ContactItem(new DepartmentContact(department, false), 7));
                }
            }
        }
        if (depItems.size() > 0) {
            items.addAll(depItems);
        }
        // A label row is appended only when there is at least one row; its text depends on whether
        // any department rows exist, and it reports GROUP_SELECTED through belongsGroup.
        if (items.size() > 0) {
            items.add(buildSelectedLabel(depItems.size() > 0));
        }
        return items;
    }

    private LabelItem buildSelectedLabel(boolean hasDepartments) {
        return new LabelItem(AppContextHolder.getString(hasDepartments ? R.string.auto_gen_stringid232 : R.string.auto_gen_stringid233)) {
            @Override
            public String belongsGroup() {
                return "GROUP_SELECTED";
            }
        };
    }

    /**
     * ******************************************规则********************************************
     */

    private class SelectorGroupStrategy extends ContactGroupStrategy {

        public SelectorGroupStrategy() {
            super();
            // Each group is registered with a key, a value and an empty title.
            add("GROUP_ADD", 0, "");
            add("GROUP_ALL", 1, "");
            add("GROUP_SELECTED", 2, "");
            addABC2(3);
            add("GROUP_DEPARTMENT", 3, "");
        }

        @Override
        public String belongs(BaseContactItem item) {
            // Type 0 goes to the add group, 5 to select-all, 7 to departments; anything else is
            // left to ContactGroupStrategy.
            return item.getItemType() == 0 ? "GROUP_ADD" : item.getItemType() == 5 ? "GROUP_ALL"
                    : item.getItemType() == 7 ? "GROUP_DEPARTMENT" : super.belongs(item);
        }
    }

    @Override
    public void onClick(View v) {
        // 返回
        List<ContactItem> selectedItem = adapter.getSelectedItem();
        ArrayList<String> accounts = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Integer> types = new ArrayList<>();
        ArrayList<String> icons = new ArrayList<>();
        ArrayList<String> guids = new ArrayList<>();
        // accounts, names and types get one entry per selected item, but icons and guids only for
        // type-1 items, whose contact is cast to ContactsContact. Example: two people and one
        // department give three ids but two icons, so icons and guids are not index-aligned with
        // the ids.
        for (ContactItem item : selectedItem) {
            accounts.add(item.getContact().getContactId());
            names.add(item.getContact().getDisplayName());
            types.add(item.getContact().getContactType());
            if (item.getItemType() == 1) {
                icons.add(((ContactsContact) item.getContact()).getContact().getIcon());
                guids.add(((ContactsContact) item.getContact()).getContact().getGuid());
            }
        }
        returnResult(accounts, names, types, icons, guids);
    }

    public void returnResult(ArrayList<String> accounts, ArrayList<String> names, ArrayList<Integer> types, ArrayList<String> icons, ArrayList<String> guids) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("RESULT_DATA_ID", accounts);
        intent.putStringArrayListExtra("RESULT_DATA_NAME", names);
        intent.putIntegerArrayListExtra("RESULT_DATA_TYPE", types);
        intent.putStringArrayListExtra("icons", icons);
        intent.putStringArrayListExtra("guids", guids);
        // The data goes through SelectorUtils; the Intent given to setResult is empty, so the
        // caller must read the result from SelectorUtils.
        SelectorUtils.setResultIntent(intent);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * 获得选中项目
     */
    private ArrayList<String> getSelectedAccountIds() {
        // Builds a new list on every call from the adapter's selected items, so callers can add to
        // it without touching adapter state.
        ArrayList<String> selectedAccountIds = new ArrayList<>();
        for (ContactItem selecteditem : adapter.getSelectedItem()) {
            selectedAccountIds.add(selecteditem.getContact().getContactId());
        }
        return selectedAccountIds;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // 返回
            List<String> list = SelectorUtils.getResultDataIds();
            List<Integer> types = SelectorUtils.getResultTypes();
            // Missing, empty or different-length id and type lists are treated as no selection and
            // leave everything unchanged.
            if (null == list || list.size() == 0 || null == types || types.size() == 0 || types.size() != list.size()) {
                // 未选择
                return;
            } else {
                // 选择了
                if (types.get(0) == 2) {
                    // A type of 2 in the first slot makes the first id be treated as a team id;
                    // any further ids are ignored.
                    teamId = list.get(0);
                    Team team = TeamDataCache.getInstance().getTeam(teamId);
                    List<TeamMember> teamMemberList = TeamDataCache.getInstance().getTeamMembers(teamId);
                    // When the cached member list size differs from the team's member count, the
                    // members are requested and the method returns without reloading;
                    // onReceiveRemote finishes the merge when event 10005 arrives, using the
                    // teamId kept here.
                    if (team.getMemberCount() != teamMemberList.size()) {
                        TeamDataCache.getInstance().requestTeamMembers(teamId);
                        return;
                    } else {
                        teamId = null;
                        // Same merge as in onReceiveRemote: keeps the current selection and adds
                        // members not already present, skipping the current account.
                        selectedAccounts = getSelectedAccountIds();
                        for (TeamMember teamMember : teamMemberList) {
                            if (!selectedAccounts.contains(teamMember.getAccount()) && !teamMember.getAccount().equals(AppContextHolder.getCurrentAccountId())) {
                                selectedAccounts.add(teamMember.getAccount());
                            }
                        }
                    }
                } else {
                    // Any other result replaces both lists: type-1 ids become accounts, type-7 ids
                    // become departments, and all other types are dropped.
                    if (selectedAccounts == null) {
                        selectedAccounts = new ArrayList<>();
                    }
                    selectedAccounts.clear();

                    if (selectedDepIds == null) {
                        selectedDepIds = new ArrayList<>();
                    }
                    selectedDepIds.clear();

                    for (int i = 0; i < list.size(); i++) {
                        if (types.get(i) == 1) {
                            selectedAccounts.add(list.get(i));
                        } else if (types.get(i) == 7) {
                            selectedDepIds.add(list.get(i));
                        }
                    }

                }
            }
            // Pushes the new selection into the adapter, then rebuilds the rows and the confirm
            // count.
            adapter.setAlreadySelectedAccountsClear(selectedAccounts);
            adapter.setAlreadySelectedDepartmentAccounts(selectedDepIds);
            adapter.load(true);
            updateConfirmText();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
