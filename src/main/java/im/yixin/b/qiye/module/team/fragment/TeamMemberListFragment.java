/*
 * Shows a team's members as a searchable, letter-indexed list with a per-member action sheet.
 * onActivityCreated runs the setup steps in a fixed order: views, intent extras, adapter, letter
 * index, dialog, then the first load. Tapping a row opens the user's own profile, or builds a menu
 * that depends on the viewer's role and on whether the target is whitelisted. onClick then maps
 * the tapped row back to a fixed action index. Promoting a member to admin is split in two:
 * onClick starts an HTTP check, and the result comes back as remote code 2020, which then adds the
 * manager.
 */
package im.yixin.b.qiye.module.team.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.common.ui.adapter.MultiTypeAdapter;
import im.yixin.b.qiye.common.ui.adapter.ViewHolderProvider;
import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.common.ui.views.dialog.ActionSheetDialog;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.dialog.DialogTextItem;
import im.yixin.b.qiye.common.ui.views.liv.LetterIndexController;
import im.yixin.b.qiye.common.ui.views.liv.LetterIndexView;
import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.b.qiye.module.app.AppDataManager;
import im.yixin.b.qiye.module.contact.ContactGroupStrategy;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.card.ProfileCardActivity;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.item.LabelItem;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.provider.DataProvider;
import im.yixin.b.qiye.module.contact.viewholder.LabelViewHolder;
import im.yixin.business.qiye.module.session.SessionLauncher;
import im.yixin.b.qiye.module.team.action.TeamActions;
import im.yixin.b.qiye.module.team.model.TeamMemberRowContact;
import im.yixin.b.qiye.module.team.provider.TeamMemberProvider;
import im.yixin.b.qiye.module.team.member.TeamOwnerViewHolder;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.HttpResHintUtils;
import im.yixin.b.qiye.network.http.trans.CheckAddAdminsTrans;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员
 */
public class TeamMemberListFragment extends TFragment implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener, SearchView.OnQueryTextListener, ViewHolderProvider {

    private ListView listView;

    private ContactDataAdapter adapter;

    private String teamId;

    private LetterIndexController letterIndex;

    private ActionSheetDialog operationDialog;

    private BaseAdapter dialogAdapter;

    private TeamMemberRowContact selectedItem;

    private List<BaseContactItem> contactItems;

    private View emptyView;
    //当前用户的群成员信息
    private TeamMember selfMember;

    private SearchView searchView;

    /**
     * Shared with dialogAdapter; each build*Menu method clears and refills this same list, and
     * onItemClick then calls notifyDataSetChanged.
     */
    private List<Pair<?, ?>> menuItems = new ArrayList<>();

    /**
     * ***************************************** 生命周期 **********************************************
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_member_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init views
        initListView();
        // setup
        this.setHasOptionsMenu(true);
        // Must come before initAdapter, because the data provider captures teamId when it is
        // built. initLetterIndex in turn needs the adapter, and the adapter needs listView from
        // initListView.
        loadIntentExtras();
        initAdapter();
        initLetterIndex();
        initDialog();
        reloadMembers();
    }

    /**
     * ***************************************** 初始化 **********************************************
     */
    private void initListView() {
        listView = (ListView) getView().findViewById(R.id.lv_team_member);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change in scroll state hides the soft keyboard.
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        emptyView = findView(R.id.empty_view);
    }

    private void loadIntentExtras() {
        teamId = getActivity().getIntent().getStringExtra("EXTRA_ID");
        //当前用户的群成员信息
        selfMember = (TeamMember) getActivity().getIntent().getSerializableExtra("EXTRA_DATA");
    }

    private void initDialog() {
        // The guard means the dialog and its adapter are created only once; later menus reuse them
        // through menuItems.
        if (operationDialog == null) {
            dialogAdapter = new MultiTypeAdapter(getActivity(), menuItems, this);
            operationDialog = new ActionSheetDialog(getActivity(), 4);
            operationDialog.setAdapter(dialogAdapter, this);
        }
    }

    /**
     * The owner's menu is see, send (omitted for whitelisted targets), set or cancel admin, then
     * delete: four rows, or three when whitelisted.
     */
    private void buildOwnerMenu(boolean isWhitelist) {
        menuItems.clear();
        menuItems.add(new Pair(getString(R.string.alert_menu_see), null));
        if (!isWhitelist) {
            menuItems.add(new Pair(getString(R.string.alert_menu_send), null));
        }
        // The label shows "cancel admin" when the target is already a Manager, otherwise "set
        // admin".
        menuItems.add(new Pair(getString(isManager(selectedItem.getTeamMember()) ? R.string.alert_menu_cancel_admin : R.string.alert_menu_set_admin), null));
        menuItems.add(new Pair(getString(R.string.alert_menu_delete), null));
    }

    private void buildManagerMenu(boolean isWhitelist) {
        menuItems.clear();
        menuItems.add(new Pair(getString(R.string.alert_menu_see), null));
        if (!isWhitelist) {
            menuItems.add(new Pair(getString(R.string.alert_menu_send), null));
        }
        // Managers may delete only Normal members, so owners and other managers get no delete row.
        if (selectedItem.getTeamMember().getType() == TeamMemberType.Normal) {
            menuItems.add(new Pair(getString(R.string.alert_menu_delete), null));
        }
    }

    private void buildMemberMenu(boolean isWhitelist) {
        menuItems.clear();
        menuItems.add(new Pair(getString(R.string.alert_menu_see), null));
        if (!isWhitelist) {
            menuItems.add(new Pair(getString(R.string.alert_menu_send), null));
        }
    }

    private boolean isOwner(TeamMember member) {
        return member.getType() == TeamMemberType.Owner;
    }

    private boolean isManager(TeamMember member) {
        return member.getType() == TeamMemberType.Manager;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean enabled(int i) {
        return true;
    }

    @Override
    public int getContainerId() {
        return R.id.fragment_container;
    }

    /**
     * ********************************* 群信息修改通知 **********************************
     */
    @Override
    public void onReceiveRemote(Remote remote) {
        // These codes all trigger a full reload through the adapter.
        switch (remote.getCode()) {
            case 2010:
            case 2081:
            case 7017:
            case 10003:
            case 10004:
            case 10005:
                reloadMembers();
                break;
            case 10013:
                DialogManager.dismissDialog();
                // The loading dialog is dismissed first; the list reloads only when the event
                // carries true.
                if ((Boolean) remote.getData()) {
                    reloadMembers();
                }
                break;
            case 7037:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2020: {
                // This is the result of the checkAddAdmins request started from onClick. On
                // success it goes on to add the manager; on failure it just closes the loading
                // dialog.
                CheckAddAdminsTrans checkAddAdminsTrans = (CheckAddAdminsTrans) remote.getData();
                HttpResHintUtils.showHint(getContext(), checkAddAdminsTrans);
                if (checkAddAdminsTrans.isSuccess()) {
                    List<String> managerAccounts = new ArrayList<>();
                    // Uses selectedItem, so this depends on the selection not changing between the
                    // tap and this result.
                    managerAccounts.add(selectedItem.getContactId());
                    TeamActions.addManagers(getActivity(), teamId, managerAccounts, false);
                } else {
                    DialogManager.dismissDialog();
                }
            }
            default:
                break;
        }
    }

    /**
     * ************************************* 通讯录数据加载 **********************************
     */

    private void initLetterIndex() {
        LetterIndexView letterIndexView = (LetterIndexView) getView().findViewById(R.id.liv_index);
        letterIndexView.setTextColor(getResources().getColor(R.color.contacts_letters_color));
        ImageView iconHit = (ImageView) getView().findViewById(R.id.img_hit_letter);
        TextView textHit = (TextView) getView().findViewById(R.id.tv_hit_letter);
        // Built from the adapter, so this must run after initAdapter.
        letterIndex = adapter.createLivIndex(listView, letterIndexView, textHit, iconHit);
        letterIndex.updateIndex();
    }

    private void reloadMembers() {
        adapter.load(true);
    }

    private void initAdapter() {
        TeamMemberDataProvider dataProvider = new TeamMemberDataProvider(teamId, 3);
        adapter = new ContactDataAdapter(getActivity(), new TeamMemberGroupStrategy(), dataProvider) {
            @Override
            protected void onPostLoad(boolean emptyResult, String error, boolean noClick, int count) {
                super.onPostLoad(emptyResult, error, noClick, count);
                // The empty view shows only when the result is empty and an error text is present;
                // an empty result with no error keeps it hidden.
                emptyView.setVisibility(emptyResult && !TextUtils.isEmpty(error) ? View.VISIBLE : View.GONE);
            }
        };
        // Label rows use LabelViewHolder, and rows of both types 196609 and 196610 render with
        // TeamOwnerViewHolder.
        adapter.addViewHolder(-1, LabelViewHolder.class);
        adapter.addViewHolder(196609, TeamOwnerViewHolder.class);
        adapter.addViewHolder(196610, TeamOwnerViewHolder.class);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a group label does nothing.
        BaseContactItem item = (BaseContactItem) adapter.getItem(position);
        if (item instanceof LabelItem) {
            return;
        }

        // Assumes every non-label row is a ContactItem holding a TeamMemberRowContact.
        selectedItem = (TeamMemberRowContact) ((ContactItem) adapter.getItem(position)).getContact();
        Contact contact = ContactsDataCache.getInstance().getContact(selectedItem.getContactId());
        // A target is treated as whitelisted when its cached contact's guid is known to
        // AppDataManager. A target with no cached contact counts as not whitelisted, and
        // whitelisted targets get no "send" row.
        boolean isWhitelist = false;
        if (contact != null) {
            isWhitelist = AppDataManager.getInstance().hasGuid(contact.getGuid());
        }
        // Tapping your own row opens your profile directly, with no menu.
        if (selectedItem.getTeamMember().getAccount().equals(NimKit.getAccount())) {
            ProfileCardActivity.start(getActivity(), selectedItem.getContactId());
            return;
        }
        // The menu depends on the viewer's own role taken from the intent extra, not on the
        // target's role.
        if (selfMember.getType() == TeamMemberType.Owner) {
            buildOwnerMenu(isWhitelist);
        } else if (selfMember.getType() == TeamMemberType.Manager) {
            buildManagerMenu(isWhitelist);
        } else if (selfMember.getType() == TeamMemberType.Normal) {
            buildMemberMenu(isWhitelist);
        }
        dialogAdapter.notifyDataSetChanged();
        operationDialog.show();

    }

    @Override
    public Class<? extends BaseViewHolder> viewHolderAtPosition(int i) {
        return DialogTextItem.class;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.contacts_search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search view closes the whole activity.
                getActivity().finish(); // 直接finish
                return false;
            }
        });

        searchView = (SearchView) searchItem.getActionView();
        SearchView.SearchAutoComplete searchEdit = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        // Adds 12dp of right padding to the search view and sets 16sp text in its edit field.
        searchView.setPadding(0, 0, DensityUtils.dp(12.0F), 0);
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        searchEdit.setHint(getString(R.string.search_team_member));
        searchView.findViewById(R.id.search_plate).setBackgroundResource(R.drawable.actionbar_search_view_bg);
        ((ImageView)searchView.findViewById(R.id.search_close_btn)).setImageResource(R.drawable.search_close_gray);
        ((ImageView)searchView.findViewById(R.id.search_button)).setImageResource(R.drawable.title_search_gray);
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Rows follow the full menu; when "send" was left out, later rows move up by one.
        if (which >= 1 && !getString(R.string.alert_menu_send).equals(menuItems.get(1).first)) {
            // Example: a whitelisted target on the owner menu has the rows see, admin, delete.
            // Tapping row 1 becomes 2 (admin) and row 2 becomes 3 (delete). For a manager viewing
            // a non-whitelisted Normal member, the rows are see, send, delete; row 2 stays 2 and
            // reaches confirmDelete through the non-owner branch.
            which++;
        }
        switch (which) {
            // 按菜单位置：0 查看资料 1 发消息 2 群主设置/取消管理员，其他人删除 3 删除
            case 0:
                ProfileCardActivity.start(getActivity(), selectedItem.getContactId());
                break;
            case 1:
                SessionLauncher.openSession(getActivity(), selectedItem.getContactId());
                break;
            case 2:
                // Only an owner's menu has the admin row at index 2; for a manager viewer, index 2
                // is the delete row.
                if(isOwner(selfMember)) {
                    List<String> managerAccounts = new ArrayList<>();
                    managerAccounts.add(selectedItem.getContactId());
                    if (isManager(selectedItem.getTeamMember())) {
                        // Demotion is sent directly, without the server check used for promotion.
                        TeamActions.removeManagers(getActivity(), teamId, managerAccounts);
                    } else {
                        // Promotion shows a loading dialog and waits for remote code 2020 to
                        // continue.
                        DialogManager.showDialog(getActivity(),getString(R.string.loading));
                        FNHttpClient.checkAddAdmins(teamId,1);
                    }
                }else {
                    confirmDelete();
                }
                break;
            case 3:
                confirmDelete();
                break;
            default:
                break;
        }
    }

    private void confirmDelete() {
        // 删除
        ConfirmDialog.create(getActivity(), "", getString(R.string.confirm_delete, selectedItem.getDisplayName()),
                getString(R.string.ok), getString(R.string.cancel), true, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void doOkAction() {
                        // Reads selectedItem at confirm time, so it removes whichever member is
                        // selected when OK is pressed.
                        TeamActions.removeMember(getActivity(), teamId, selectedItem.getContactId());
                    }

                    @Override
                    public void doCancelAction() {

                    }
                }).show();
    }

    /**
     * Loads rows through TeamMemberProvider for the given query and also stores them in the
     * fragment's contactItems. belongGroup is not used.
     */
    private class TeamMemberDataProvider extends DataProvider {

        private String teamId;

        public TeamMemberDataProvider(String teamId, int... types) {
            super(types);
            this.teamId = teamId;
        }

        @Override
        public List<BaseContactItem> provide(SearchQuery query, int belongGroup) {
            contactItems = TeamMemberProvider.loadMembers(query, teamId, true);
            return contactItems;
        }
    }

    /**
     * Adds a labelled group under GROUP_TEAM_MEMBER_MANAGER alongside the alphabetic groups. Items
     * of type 196609 go to that group, and every other item uses the parent's grouping.
     */
    private static final class TeamMemberGroupStrategy extends ContactGroupStrategy {
        public static final String GROUP_TEAM_MEMBER_MANAGER = "GROUP_TEAM_MEMBER_MANAGER";

        public TeamMemberGroupStrategy() {
            add(GROUP_TEAM_MEMBER_MANAGER, -1, AppContextHolder.getString(R.string.auto_gen_stringid321));
            addABC(1);
        }

        @Override
        public String belongs(BaseContactItem item) {
            switch (item.getItemType()) {
                case 196609:
                    return GROUP_TEAM_MEMBER_MANAGER;
                default:
                    return super.belongs(item);
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returns false so that submitting leaves the default handling to the SearchView; results
        // already follow every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Clearing the text reloads the full list, and any other text runs an adapter query.
        // Returning true marks the change as handled.
        if (TextUtils.isEmpty(newText)) {
            adapter.load(true);
        } else {
            adapter.query(newText);
        }
        return true;
    }

    public boolean collapseSearch() {
        // When the search view is expanded, clears the query without submitting, collapses it and
        // returns true. Otherwise returns false and changes nothing.
        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
            return true;
        }
        return false;
    }
}
