/*
 * Runs a contact picker screen. It reads SelectorParams from the arguments, builds a DataProvider
 * and a ContactSelectAdapter set up by the selector type, and shows them in a list with a search
 * box, an optional letter index, a department navigation bar and a bottom panel of selected
 * entries. onActivityCreated runs its init steps in a fixed order, because the adapter needs the
 * provider and the params, and the later steps need the adapter and the views. A list click either
 * drills into a department (saving the scroll position so it can be restored on return), toggles a
 * selection in multi mode, or submits a single choice. The bottom fragment and the adapter each
 * hold selection state, and applySelectedContacts and applySelectedResult rebuild both together;
 * remote events trigger reloads, selection pruning or resuming a pending single selection.
 */
package im.yixin.b.qiye.module.selector.fragment;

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
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.permision.PermisionActivity;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.liv.LetterIndexView;
import im.yixin.b.qiye.common.ui.views.watermark.WaterMarkHelper;
import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.common.util.phone.PhoneContactCache;
import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.module.contact.ContactsCustomization;
import im.yixin.b.qiye.module.contact.DepartmentDataCache;
import im.yixin.b.qiye.module.contact.FuncItem;
import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.NavigationFragment;
import im.yixin.b.qiye.module.contact.VisiblePermissionHelper;
import im.yixin.b.qiye.module.contact.activity.SelectExternContactsActivity;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.contact.model.Department;
import im.yixin.b.qiye.module.contact.model.DepartmentContact;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.b.qiye.module.contact.provider.DataProvider;
import im.yixin.b.qiye.module.contact.tree.ContactTreeCache;
import im.yixin.b.qiye.module.contact.tree.Node;
import im.yixin.b.qiye.module.contact.viewholder.LetterIndexViewHolder;
import im.yixin.b.qiye.module.contact.viewholder.NullContactViewHolder;
import im.yixin.b.qiye.module.contact.viewholder.SeperateViewHolder;
import im.yixin.b.qiye.module.contact.viewholder.TextLabelViewHolder;
import im.yixin.b.qiye.module.me.BossModeHelper;
import im.yixin.contact.qiye.module.selector.CallbackContactItem;
import im.yixin.contact.qiye.module.selector.ContactSelectorFactory;
import im.yixin.contact.qiye.module.selector.SelectorCallback;
import im.yixin.contact.qiye.module.selector.SelectorGroupStrategy;
import im.yixin.contact.qiye.module.selector.SelectorParams;
import im.yixin.contact.qiye.module.selector.SelectorResultHandler;
import im.yixin.contact.qiye.module.selector.SelectorUtils;
import im.yixin.b.qiye.module.selector.adapter.ContactSelectAdapter;
import im.yixin.b.qiye.module.selector.contactitem.ContactsViewHolder;
import im.yixin.b.qiye.module.selector.contactitem.DepInfoContactItem;
import im.yixin.b.qiye.module.selector.contactitem.DepartNumberContactItem;
import im.yixin.b.qiye.module.selector.contactitem.DepartNumberViewHolder;
import im.yixin.b.qiye.module.selector.contactitem.DepartmentViewHolder;
import im.yixin.b.qiye.module.selector.contactitem.EmailContactItem;
import im.yixin.b.qiye.module.selector.contactitem.EmailOnlyViewHolder;
import im.yixin.b.qiye.module.selector.contactitem.PhoneContactItem;
import im.yixin.b.qiye.module.selector.contactitem.RecentSessionItem;
import im.yixin.b.qiye.module.selector.contactitem.SelectAllViewHolder;
import im.yixin.b.qiye.module.selector.contactitem.TeamContactItem;
import im.yixin.b.qiye.module.selector.contactitem.TeamMemberContactItem;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.module.telemeeting.telbean.TelContact;
import im.yixin.b.qiye.network.http.trans.GetUserInfoTrans;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;
import im.yixin.b.qiye.sip.activity.InputMobileInviteActivity;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 通讯录选择器Fragment
 */
public class ContactSelectFragment extends TFragment implements AdapterView.OnItemClickListener,
        SearchView.OnQueryTextListener, NavigationFragment.OnItemClickListener, NavigationFragment.OnPopScrollPositionListener,
        ContactSelectAdapter.OnDepartmentClickListener, SelectorCallback, BottomSelectFragment.SelectFragmentCallback {

    // data
    private ContactSelectAdapter adapter;
    /**
     * Source of the list rows; the adapter is built on it, and navigation changes its id to a
     * department before reloading, so the next load shows that department's contents.
     */
    private DataProvider dataProvider;
    /**
     * Set in initDataProvider for types 1, 65536, 65543 and 7; when true a NavigationFragment is
     * added and onActivityCreated skips the first reload.
     */
    private boolean isNavigationMode = false; // 是否是导航模式
    /**
     * True only for types 65540 and 65542 when requestCode is neither 202 nor 203; it makes
     * buildNonDataItems add the selector function rows from FuncItem.
     */
    private boolean hasFuncItems = false; // 包含功能条目

    /**
     * Read from the "EXTRA_DATA" argument in initSelectTips, which runs first because every later
     * init step reads these params.
     */
    SelectorParams selectorData;

    /**
     * Optional; when set it supplies extra function rows, the view holder class for function rows
     * and their click handling, so it must be set before onActivityCreated to reach
     * registerViewHolders.
     */
    ContactsCustomization contactsCustomization;

    /**
     * Request returned by the first watermark draw; a 2009 reply is only acted on when it is the
     * same request.
     */
    private HttpTrans httpTrans;

    // view
    private ListView listView;
    private TextView emptyView;
    private View emptyLayout;
    /**
     * Only created in navigation mode; stays null for the other selector types.
     */
    private NavigationFragment navigationFragment; // 导航控件(退回上一级,进入下一级);
    private View navigationView;
    /**
     * Holds the chosen contacts and departments; the max-count check, the ancestor-department
     * checks and the function rows read the selection from here.
     */
    private BottomSelectFragment bottomSelectFragment; // 底部展开条(已选)
    private SearchView searchView;

    /**
     * Last text seen by onQueryTextChange; clearSearchQuery only clears the search box when this
     * is non-empty.
     */
    private String queryText; // 某个搜索词
    private boolean needRestoreScroll = false; // 进入下级目录后返回上级时需恢复上次的滚动位置
    /**
     * Set when a team's cached member list is incomplete; the 10005 remote event runs
     * onItemSelected on it again.
     */
    private BaseContactItem pendingItem; // 选中条目,等待回馈信息
    /**
     * Becomes true once the select-all row is built; onLoadFinished then treats a count of 1 as an
     * empty list, since that row alone carries no data.
     */
    private boolean allSelectAdded;
    /**
     * Background view behind the list that the watermark is drawn on.
     */
    private View listBgView;

    /**
     * Saved (first visible position, top offset in pixels) pairs indexed by navigation level, so
     * the entry at an index is where the list stood when that level was left.
     */
    List<Pair<Integer, Integer>> scrollPositions = new ArrayList<>();

    /**
     * Takes effect only if called before onActivityCreated, since registerViewHolders and
     * buildNonDataItems read it.
     */
    public void setCustomization(ContactsCustomization contactsCustomization) {
        this.contactsCustomization = contactsCustomization;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment host attaches the returned view.
        return inflater.inflate(R.layout.contacts_selector, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so onCreateOptionsMenu runs; until it does searchView is null and isSearching
        // returns false.
        setHasOptionsMenu(true);

        // contact data
        initSelectTips();
        // Must precede initAdapter, which passes the provider to the adapter, and it also sets
        // isNavigationMode and hasFuncItems that later steps read.
        initDataProvider();
        initAdapter();

        // view
        initViews();
        applyAlreadySelected();
        initNavigation();
        initBottomFragment();
        // Runs after initViews because the letter index is bound to listView and the adapter.
        initLetterIndex();

        // init data set
        initToolbar();
        if (!isNavigationMode) {
            reloadData(); // only init data at first when not in navigation mode.
        }
    }

    private void initToolbar() {
        // The toolbar becomes the support action bar with an empty built-in title, so only the
        // custom title view shows selectorData.title.
        Toolbar toolbar = (Toolbar) findViewInLayout(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        TextView tvTitle = (TextView) findViewInLayout(R.id.toolbar_title);
        tvTitle.setText(selectorData.title);
        // The left menu is inflated into the toolbar's own ActionMenuView; its text button
        // forwards to onBackPressed, so it goes through the host's normal back handling.
        ActionMenuView view = (ActionMenuView) toolbar.findViewById(R.id.action_menu_view);
        ((AppCompatActivity) getActivity()).getMenuInflater().inflate(R.menu.contacts_search_menu_left, view.getMenu());
        view.getMenu().findItem(R.id.left_text_btn).getActionView().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                }
        );
    }

    /**
     * 导航Fragment
     */
    private void initNavigation() {
        if (!isNavigationMode) {
            return; // 非导航模式无需导航控件
        }

        navigationFragment = NavigationFragment.newNavigationFragment("0"); // 默认从根部门开始
        // The breadcrumb lives in the R.id.navigation container, the same view onLoadFinished
        // hides while searching.
        navigationFragment.setContainerId(R.id.navigation);
        // This fragment receives breadcrumb clicks in onItemClick(String, String) and pops in
        // onPopScrollPosition.
        navigationFragment.setOnItemClickListener(this);
        navigationFragment.setOnPopScrollPositionListener(this);
        ((TActionBarActivity) getActivity()).addFragment(navigationFragment);
    }

    /**
     * 底部控件
     */
    private void initBottomFragment() {
        // Given the same params and this fragment as its callback, so it can call back into the
        // overridden selector methods below.
        bottomSelectFragment = BottomSelectFragment.newInstance(selectorData, this);
        ((TActionBarActivity) getActivity()).addFragment(bottomSelectFragment);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // inflate menu
        inflater.inflate(R.menu.contacts_search_menu, menu);

        // search view
        MenuItem item = menu.findItem(R.id.action_search);
        // The search view comes from the menu item's action view and is styled before the query
        // listener is attached.
        searchView = (SearchView) item.getActionView();
        initSearchView();
        searchView.setOnQueryTextListener(this);
    }

    private void initSearchView() {
        // Each inner SearchView part is found by an id from org.pjsip.R and restyled; a lookup
        // that returned null would throw here.
        SearchView.SearchAutoComplete editText = (SearchView.SearchAutoComplete) searchView.findViewById(org.pjsip.R.id.search_src_text);
        // Adds 12 dp of right padding, converted to pixels for the current density.
        searchView.setPadding(0, 0, DensityUtils.dip2px(12.0F), 0);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        editText.setHintTextColor(getResources().getColor(R.color.color_grey_cccccc));
        // The hint depends on the selector type, see getSearchHint.
        editText.setHint(getSearchHint());

        View plate = searchView.findViewById(org.pjsip.R.id.search_plate);
        plate.setBackground(null);

        View view = searchView.findViewById(org.pjsip.R.id.submit_area);
        view.setBackground(null);

        ImageView closeImg = (ImageView) searchView.findViewById(org.pjsip.R.id.search_close_btn);
        closeImg.setImageResource(R.drawable.search_close_gray);

        ImageView searchImg = (ImageView) searchView.findViewById(org.pjsip.R.id.search_button);
        searchImg.setImageResource(R.drawable.ic_search_black);
    }

    private void initSelectTips() {
        // Expects a SelectorParams under "EXTRA_DATA" and fills in default tip text only where the
        // caller left it empty. Example: with maxSelectNum 50 the max tip becomes the select_max
        // string, then "50", then the person string.
        selectorData = (SelectorParams) getArguments().getSerializable("EXTRA_DATA");

        if (TextUtils.isEmpty(selectorData.maxSelectedTip)) {
            selectorData.maxSelectedTip = getString(R.string.select_max) + selectorData.maxSelectNum + getString(R.string.person);
        }

        if (TextUtils.isEmpty(selectorData.minSelectedTip)) {
            selectorData.minSelectedTip = getString(R.string.select_min) + selectorData.minSelectNum + getString(R.string.person);
        }
    }

    private String getSearchHint() {
        // Type 3 and the range 196608 to 196611 inclusive share the team-member hint; any type not
        // listed gets an empty hint.
        int type = selectorData.type;
        if (type == 2) {
            return getString(R.string.search_team);
        } else if (type == 3) {
            return getString(R.string.search_team_member);
        } else if (type == 4) {
            return getString(R.string.search_recente_contact);
        } else if (type == 6) {
            return getString(R.string.search_phone_contact);
        } else if (type == 1 || type == 65536 || type == 65540
                || type == 65542 || type == 65543) {
            return getString(R.string.search_contact);
        } else if (type >= 196608 && type <= 196611) {
            return getString(R.string.search_team_member);
        } else {
            return "";
        }
    }

    private void initDataProvider() {
        // Picks the provider and the mode by type. Example: type 7 starts at the first child of
        // department "0" instead of at the root, and type 3 or 196608 to 196611 is scoped to
        // selectorData.teamId.
        int type = selectorData.type;
        if (type == 1 || type == 65536 || type == 65543) {
            isNavigationMode = true;
            // 7 is the item type this class treats as a department row, and it is passed along
            // with the selector type.
            dataProvider = new DataProvider("", new int[]{7, selectorData.type});
        } else if (type == 3 || (type >= 196608 && type <= 196611)) {
            dataProvider = new DataProvider(selectorData.teamId, new int[]{selectorData.type});
        } else if (type == 6) {
            dataProvider = new DataProvider(new int[]{selectorData.type});
        } else if (type == 7) {
            // 从第一个子部门开始
            isNavigationMode = true;
            List<Department> rootDeps = DepartmentDataCache.getInstance().getChildDepartments("0");
            String rootDepId;
            // With no child departments under "0" the provider starts from an empty id.
            if (rootDeps != null && rootDeps.size() > 0) {
                rootDepId = rootDeps.get(0).getDeptId();
            } else {
                rootDepId = "";
            }
            dataProvider = new DataProvider(rootDepId, new int[]{selectorData.type});
            // Tells the provider whether departments are themselves the things being picked.
            dataProvider.setGetDepartment(selectorData.isGetDepartment);
        } else if (type == 65540 || type == 65542) {
            // Both branches build the same provider; they differ only in hasFuncItems, so
            // requestCodes 202 and 203 get no function rows.
            if (selectorData.requestCode != 202 && selectorData.requestCode != 203) {
                hasFuncItems = true;
                dataProvider = new DataProvider("", new int[]{7,
                        selectorData.type});
            } else {
                dataProvider = new DataProvider("", new int[]{7,
                        selectorData.type});
            }
        } else {
            // other config
            dataProvider = new DataProvider(new int[]{selectorData.type});
        }
    }

    private void initAdapter() {
        // The anonymous subclass wires the adapter back to this fragment: onNonDataItems asks for
        // the rows that do not come from the provider, and onPostLoad sends every finished load to
        // onLoadFinished.
        adapter = new ContactSelectAdapter(getActivity(), new SelectorGroupStrategy(selectorData.showABC), dataProvider, selectorData.multi) {
            @Override
            protected List<BaseContactItem> onNonDataItems() {
                return buildNonDataItems();
            }

            @Override
            protected void onPostLoad(boolean isDataChanged, String filterStr, boolean empty, int itemCount) {
                onLoadFinished(isDataChanged, filterStr, itemCount);
            }
        };
        // View holders are registered right after the adapter is built, before the filters and
        // listeners are set.
        registerViewHolders();
        // The three filters from the params decide which items are hidden, which selected items
        // are disabled and which unselected items are disabled.
        adapter.setFilter(selectorData.itemFilter);
        adapter.setSelectedDisableFilter(selectorData.itemSelectedDisabledFilter);
        adapter.setNotSelectedDisableFilter(selectorData.itemNotSelectDisableFilter);
        adapter.setOnDepartmentClickListener(this);
        // Both flags feed the adapter's department handling and match the checks in onItemClick
        // and setSelectAll.
        adapter.setCanSelectDepartment(selectorData.isCanSelectDepartment);
        adapter.setGetDepartment(selectorData.isGetDepartment);
    }

    /**
     * 注册View Holders.
     */
    private void registerViewHolders() {
        adapter.addViewHolder(-1, TextLabelViewHolder.class); // text label
        int type = selectorData.type;
        if (type == 1) {
            // Example: type 1 with requestCode 109 draws contact rows with EmailOnlyViewHolder;
            // any other requestCode uses ContactsViewHolder.
            if (selectorData.requestCode == 109) {
                adapter.addViewHolder(1, EmailOnlyViewHolder.class);
            } else {
                adapter.addViewHolder(1, ContactsViewHolder.class);
            }
            adapter.addViewHolder(7, DepartmentViewHolder.class);
            adapter.addViewHolder(-8, SeperateViewHolder.class);
            adapter.addViewHolder(65544, NullContactViewHolder.class);

        } else if (type == 6 || type == 65543 || type == 196611) {

            // For these types the -1 row type is registered a second time, with
            // LetterIndexViewHolder.
            adapter.addViewHolder(-1, LetterIndexViewHolder.class); // letter index
            adapter.addViewHolder(6, PhoneContactItem.class); // contact item
            adapter.addViewHolder(7, DepartmentViewHolder.class);
            adapter.addViewHolder(1, DepartNumberViewHolder.class); // contact item
            adapter.addViewHolder(3, PhoneContactItem.class); // contact item
            adapter.addViewHolder(-8, SeperateViewHolder.class);
            adapter.addViewHolder(65544, NullContactViewHolder.class);
        } else if (type == 2) {
            adapter.addViewHolder(2, TeamContactItem.class);

        } else if (type == 3) {
            adapter.addViewHolder(-1, LetterIndexViewHolder.class); // letter index
            adapter.addViewHolder(3, TeamMemberContactItem.class); // 群成员
        } else if (type == 4) {
            adapter.addViewHolder(4, RecentSessionItem.class);
        } else if (type == 7) {
            adapter.addViewHolder(7, DepartmentViewHolder.class);
            adapter.addViewHolder(-8, SeperateViewHolder.class);
        } else if (type == 65540) {
            // RequestCodes 202 and 203 also register the phone contact row type 6; 109 uses the
            // email row instead of the department info row.
            if (selectorData.requestCode == 202 || selectorData.requestCode == 203) {
                adapter.addViewHolder(1, DepInfoContactItem.class); // contact item
                adapter.addViewHolder(6, PhoneContactItem.class); // contact item
            } else if (selectorData.requestCode == 109) {
                adapter.addViewHolder(1, EmailContactItem.class);
            } else {
                adapter.addViewHolder(1, DepInfoContactItem.class); // contact item
            }
        } else if (type == 65542) {
            adapter.addViewHolder(1, DepartNumberContactItem.class); // contact item
        }
        // Only registers the select-all row's holder; buildNonDataItems also requires multi and
        // type 7, 1 or 65543 before it adds the row.
        if (selectorData.isCanAllSelect) {
            adapter.addViewHolder(5, SelectAllViewHolder.class);
        }
        // The function row type 0 is always registered, falling back to FuncItem.FuncViewHolder
        // when no customization is set.
        adapter.addViewHolder(0, contactsCustomization == null ? FuncItem.FuncViewHolder.class : contactsCustomization.onGetFuncViewHolderClass());
    }

    private List<BaseContactItem> buildNonDataItems() {
        // While a query is active no function or select-all rows are built, so a search result
        // holds only matches; this is why onLoadFinished compares the count to 0 when filtering.
        if (isSearching()) {
            return new ArrayList<>(0);
        } else {
            List<BaseContactItem> non = new ArrayList<>();
            if (hasFuncItems) {
                non.addAll(FuncItem.provideSelectorContactsFunc());
            }
            if (contactsCustomization != null) {
                non.addAll(contactsCustomization.onGetFuncItems());
            }
            // allSelectAdded is never reset after this; onLoadFinished only reads it for loads
            // without a filter, which are the loads that build this row.
            if (selectorData.isCanAllSelect && selectorData.multi && (selectorData.type == 7
                    || selectorData.type == 1
                    || selectorData.type == 65543)) {
                allSelectAdded = true;
                // The select-all row calls back into this fragment, which reaches setSelectAll and
                // getSelectedCount.
                non.add(new CallbackContactItem(this));
            }
            return non;
        }
    }

    @Override
    public void onResume() {
        // For types 65540 and 65542 the contact tree is refreshed and the list reloaded on each
        // resume, before the superclass runs.
        if (selectorData != null &&
                (selectorData.type == 65540 || selectorData.type == 65542)) {
            ContactTreeCache.getInstance().refreshTree();
            if (adapter != null) {
                adapter.load(true);
            }
        }
        super.onResume();
    }

    private boolean hasPendingScrollPosition() {
        // A saved position exists only when the list has an entry at the navigation's current
        // index; this relies on navigationFragment being non-null.
        return scrollPositions.size() > 0 && navigationFragment.getCurrentIndex() < scrollPositions.size();
    }

    private void restoreScrollPosition() {
        // Example: at index 1 with [(0,0),(12,-30)], the list scrolls so row 12 sits 30 px above
        // the top and the list shrinks to [(0,0)].
        Pair<Integer, Integer> scrollPosition = scrollPositions.get(navigationFragment.getCurrentIndex());
        // Each saved position is used once. It is removed (by its navigation index) before the
        // list is scrolled to it.
        scrollPositions.remove(navigationFragment.getCurrentIndex());
        listView.setSelectionFromTop((Integer) scrollPosition.first, (Integer) scrollPosition.second);
    }

    private void onLoadFinished(boolean isDataChanged, String filterStr, int count) {
        navigationView.setVisibility(TextUtils.isEmpty(filterStr) ? View.VISIBLE : View.GONE); // hide navigation view when searching.

        // Setting the adapter again puts the list back at the top, so navigated and searched
        // results start at row 0 unless a saved position is then restored.
        if (needRestoreScroll || !TextUtils.isEmpty(filterStr)) {
            listView.setAdapter(adapter); // data changed
            if (needRestoreScroll) {
                // A saved position is only restored in navigation mode with no filter;
                // needRestoreScroll is cleared either way, so each navigation gets at most one
                // restore attempt.
                if (isNavigationMode && TextUtils.isEmpty(filterStr)) {
                    if (hasPendingScrollPosition()) {
                        restoreScrollPosition();
                    }
                }
                needRestoreScroll = false;
            }
        }

        // show empty view when user is searching something and nothing be found.
        if (!BossModeHelper.isEnabled() && TextUtils.isEmpty(filterStr) && isNavigationMode) {
            // Outside boss mode, browsing the navigation tree never shows the empty view, and the
            // early return also leaves its text unchanged.
            emptyView.setVisibility(View.GONE);
            return;
        } else if (TextUtils.isEmpty(filterStr)) {
            // Example: with the select-all row present, a count of 1 means no data rows, so the
            // empty view shows.
            emptyView.setVisibility(count == (allSelectAdded ? 1 : 0) ? View.VISIBLE : View.GONE);
        } else {
            emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        }

        updateEmptyText(filterStr);
    }

    private void updateEmptyText(String filterStr) {
        // Searches use the generic no-result text; otherwise the caller's emptyText is shown.
        if (!TextUtils.isEmpty(filterStr)) {
            emptyView.setText(R.string.search_empty_def);
        } else {
            emptyView.setText(selectorData.emptyText);
        }
    }

    /**
     * 是否是在搜索过程中
     */
    private boolean isSearching() {
        return searchView != null && !TextUtils.isEmpty(searchView.getQuery());
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        // Remote actions are matched by number; unlisted actions are ignored.
        switch (remote.getAction()) {
            case 2009:
                GetUserInfoTrans userInfoTrans = (GetUserInfoTrans) remote.getResult();
                // Only the reply to the request kept in httpTrans redraws the watermark, so
                // replies for other requests leave it alone.
                if (userInfoTrans.same(httpTrans)) {
                    WaterMarkHelper.showWaterMark(listBgView, false);
                }
                break;
            case 3031:
                // The list is reloaded first, then the selection is rebuilt from the bottom panel
                // without phone contacts that no longer exist in the phone contact cache.
                reloadData();
                // 刷新全部已选
                List<IContact> selectedContacts = bottomSelectFragment.getAllSelected();
                // 去除不在通讯录中的电话号码
                if (selectedContacts.size() > 0) {
                    List<TelContact> contacts = PhoneContactCache.getInstance().getContacts();
                    // Drops each selected PhoneContact whose id matches no phone in the contact
                    // cache. A match breaks the inner loop. Only a mismatch on the last entry
                    // removes it, and i-- keeps the next element from being skipped. Example:
                    // cache [A, B] and selected C fails at A, fails at B (the last entry), so C is
                    // removed. If the cache is empty every selected PhoneContact is removed.
                    for (int i = 0; i < selectedContacts.size(); i++) {
                        if (selectedContacts.get(i) instanceof PhoneContact) {
                            if (contacts.isEmpty()) {
                                selectedContacts.remove(i);
                                i--;
                                continue;
                            }
                            for (int j = 0; j < contacts.size(); j++) {
                                if (!TextUtils.equals(selectedContacts.get(i).getContactId(), contacts.get(j).getPhone())) {
                                    if (j == contacts.size() - 1) {
                                        selectedContacts.remove(i);
                                        i--;
                                    }
                                } else break;
                            }
                        }
                    }
                }
                // Clears the bottom panel and re-adds the pruned list, which also resets the
                // adapter's selected ids.
                applySelectedContacts(selectedContacts);
                break;
            case 10005:
                // 等待中的条目收到回馈后继续选择
                if (pendingItem != null) {
                    // onItemSelected checks the member count again, so if the list is still
                    // incomplete it fetches once more and keeps waiting; the return skips the
                    // reload.
                    onItemSelected(pendingItem);
                    return;
                }
                reloadData();
                break;
            case 2119:
            case 2120:
                // Actions 2119 and 2120 only trigger a reload while browsing departments.
                if (isNavigationMode) {
                    reloadData();
                }
                break;
            case 3037:
            case 3039:
                // Redraws with false as the second argument, unlike the first draw, which passes
                // true and keeps the returned request.
                WaterMarkHelper.showWaterMark(listBgView, false);
                break;
        }
    }

    private void initViews() {
        listBgView = findView(R.id.listview_bg);
        // Waits for the first layout so listBgView has its size before the watermark is drawn; the
        // listener removes itself, so this runs once.
        listBgView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                listBgView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                httpTrans = WaterMarkHelper.showWaterMark(listBgView, true);
            }
        });

        listView = (ListView) findView(R.id.contact_list_view);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state hides the soft keyboard.
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        listView.setOnItemClickListener(this);

        emptyLayout = findView(R.id.empty_layout);
        emptyView = (TextView) findView(R.id.empty_view);
        // Initial empty text; updateEmptyText replaces it after each load.
        emptyView.setText(selectorData.emptyText);
        navigationView = findView(R.id.navigation);
    }

    /**
     * 初始化字母索引
     */
    private void initLetterIndex() {
        final TextView hitLetter = (TextView) findViewInLayout(R.id.tv_hit_letter);
        LetterIndexView letterIndexView = (LetterIndexView) findViewInLayout(R.id.liv_index);
        letterIndexView.setLetters(getResources().getStringArray(R.array.letter_list));

        ImageView imgHitLetter = (ImageView) findViewInLayout(R.id.img_hit_letter);
        // The index is shown when showABC is set or the type is 65540 or 65542, except for
        // requestCodes 202, 203 and 104, which hide it.
        if (selectorData.showABC || selectorData.type == 65540 || selectorData.type == 65542) {
            if (selectorData.requestCode != 202 && selectorData.requestCode != 203 && selectorData
                    .requestCode != 104)
                adapter.createLivIndex(listView, letterIndexView, hitLetter, imgHitLetter).updateIndex();
            else letterIndexView.setVisibility(View.GONE);
        } else {
            letterIndexView.setVisibility(View.GONE);
        }
    }

    public void onBottomRefresh() {
        // Only types 1, 65543 and 6 finish through the bottom panel here; other types do nothing.
        if (selectorData != null &&
                (selectorData.type == 1
                        || selectorData.type == 65543
                        || selectorData.type == 6)) {
            if (bottomSelectFragment != null) {
                bottomSelectFragment.cancelWithResult();
            }
        }
    }

    /**
     * 屏蔽掉Search View以消费掉回退键以关闭搜索
     */
    public boolean handleBackPressed() {
        // Back first collapses an open search; otherwise the navigation pops a level, and false
        // lets the host handle back normally when there is no navigation or nothing to pop.
        boolean clear = clearSearchView();
        if (clear) {
            // stop back process;
            return true;
        } else {
            // navigation support
            return navigationFragment != null && navigationFragment.onBackKeyDown(); // consume event flag

        }
    }

    /**
     * 清除搜索结果,如果之前存在搜索的话
     *
     * @return 是否移除了搜索结果
     */
    public boolean clearSearchView() {
        boolean clear = false;
        // A non-iconified SearchView is expanded; its text is cleared without submitting and it is
        // collapsed.
        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
            clear = true;
        }
        return clear;
    }

    private View findViewInLayout(int id) {
        // Only valid after onCreateView has returned a view, since getView is null before that.
        return getView().findViewById(id);
    }

    public BottomSelectFragment getBottomSelectFragment() {
        return bottomSelectFragment;
    }

    private void reloadData() {
        // Every reload passes true, and onPostLoad later reports the result to onLoadFinished.
        adapter.load(true);
    }

    public void applyAlreadySelected() {
        // In department-pick mode the preset ids are marked as departments; otherwise they are
        // marked as accounts, and also as departments when isContainDepartmentId is set.
        if (selectorData.alreadySelectedAccounts != null) {
            if (selectorData.isGetDepartment) {
                adapter.setAlreadySelectedDepartmentAccounts(selectorData.alreadySelectedAccounts);
            } else {
                adapter.setAlreadySelectedAccounts(selectorData.alreadySelectedAccounts);
                if (selectorData.isContainDepartmentId) {
                    adapter.setAlreadySelectedDepartmentAccounts(selectorData.alreadySelectedAccounts);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public List<IContact> getInitialContacts() {
        // 直接返回已选联系人
        if (selectorData.type == 65542
                || selectorData.type == 6
                || selectorData.type == 1
                || selectorData.type == 65543) {
            List<IContact> extra = (List<IContact>) selectorData.extra;
            if (extra == null) {
                extra = new ArrayList<>();
            }
            applySelectedContacts(extra);

            return new ArrayList<>(0);
        } else {
            // Other types report the contacts of the rows the adapter already marks as selected.
            List<ContactItem> selectedItems = adapter.getSelectedItem();
            List<IContact> contacts = new ArrayList<>();
            for (ContactItem item : selectedItems) {
                IContact contact = item.getContact();
                contacts.add(contact);
            }
            return contacts;
        }
    }

    @Override
    public void onDepartmentRemoved(String deptId) {
        // Keeps the list in step when a department is removed in the bottom panel.
        adapter.cancelDepartment(deptId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views take list positions, so the adapter index is shifted down by their count.
        int location = position - listView.getHeaderViewsCount();
        BaseContactItem item = (BaseContactItem) adapter.getItem(location);

        if (item == null)
            return;

        int itemType = item.getItemType();

        // Function rows are told apart by identity with the FuncItem constants, not by value.
        if (itemType == 0 && item == FuncItem.FUNC_PHONE_CONTACT) {
            // 请求通讯录权限
            requestContactsPermission();
        } else if (itemType == 0 && item == FuncItem.FUNC_CONTACTS) {
            // 更多通讯录
            ContactSelectorFactory.startSelectorActivity(getContext(), ContactSelectorFactory.createTeamDepartConfig(selectorData, bottomSelectFragment.getAllSelected()), 8);
        } else if (itemType == 0 && item == FuncItem.FUNC_EXTERNAL_CONTACT) {
            // 外部联系人
            SelectExternContactsActivity.start(getActivity(),
                    ContactSelectorFactory.createExternalConfig(selectorData),
                    (ArrayList) bottomSelectFragment.getSelectedContacts(),
                    selectorData.alreadySelectedExternalContacts,
                    (ArrayList) bottomSelectFragment.getSelectedDepartments(),
                    true);
        } else if (itemType == 0 && item == FuncItem.FUNC_INPUT_MOBILE) {
            // 邀请联系人
            //判断是否超出选择上限
            if (bottomSelectFragment.getAllSelected().size() + 1 > selectorData.maxSelectNum) {
                ToastUtil.showRes(getActivity(), R.string.invite_overflow_num);
            } else {
                InputMobileInviteActivity.start(getActivity());
            }
        } else if (item == FuncItem.FUNC_TEAMS) {
            // 群组
            ContactSelectorFactory.startSelectorActivity(getContext(), ContactSelectorFactory.createTeamMemberSubConfig(selectorData, bottomSelectFragment.getAllSelected()), 202);
        } else if (itemType == 0 && contactsCustomization != null) {
            contactsCustomization.onFuncItemClick(getActivity(), item);
        } else {
            if (item.getItemType() == 7) {
                // A department row is entered when departments are not the pick target and either
                // single-select is on or departments are not selectable. Example: multi on with
                // isCanSelectDepartment off enters it; multi on with it on falls through to
                // toggle.
                if (!selectorData.isGetDepartment && (!selectorData.multi || !selectorData.isCanSelectDepartment)) {
                    // enter department
                    needRestoreScroll = true;
                    // Saved before addItem, so the position is filed under the index of the level
                    // being left.
                    saveScrollPosition();

                    DepartmentContact contact = (DepartmentContact) ((ContactItem) item).getContact();
                    Department department = contact.getDepartment();

                    navigationFragment.addItem(department.getDeptId(), department.getName());

                    // Pointing the provider at the department before reloading makes the next load
                    // list its contents.
                    dataProvider.setId(department.getDeptId());
                    reloadData();
                    return;
                }
                // Reached with isGetDepartment on; if departments cannot be selected the click
                // does nothing more.
                if (!selectorData.isCanSelectDepartment) {
                    return;
                }
            }

            // multi
            if (selectorData.multi) {
                // In multi mode the row is toggled at its adapter index; otherwise it is submitted
                // at once.
                toggleItem(location, item);
            } else {
                onItemSelected(item);
            }

            // Refreshes the rows and the bottom panel after the toggle or submit.
            adapter.notifyDataSetChanged();
            bottomSelectFragment.updateState();
        }
    }

    private void saveScrollPosition() {
        Pair<Integer, Integer> current = currentScrollPosition();
        try {
            // set replaces the entry at the current index; when the list is too short it throws
            // and the position is appended instead. Example: size 1 at index 1 appends, giving
            // size 2.
            scrollPositions.set(navigationFragment.getCurrentIndex(), current);
        } catch (IndexOutOfBoundsException e) {
            scrollPositions.add(current);
        }
    }

    private Pair<Integer, Integer> currentScrollPosition() {
        // The first visible child's top gives the pixel offset; this needs at least one child in
        // the list.
        View view = listView.getChildAt(0);
        return Pair.create(listView.getFirstVisiblePosition(), view.getTop());
    }

    private void requestContactsPermission() {
        // When shouldRequestContactPermission returns false, the permission screen opens for
        // READ_CONTACTS with code 107; otherwise the read-contacts dialog is shown.
        if (!SelectorUtils.shouldRequestContactPermission(getActivity())) {
            PermisionActivity.start(getActivity(), "android.permission.READ_CONTACTS", 107);
        } else {
            SelectorUtils.showReadContactDialog(getActivity());
        }
    }

    /**
     * Single-selection path, also re-entered from remote action 10005; items that are not
     * ContactItem are ignored.
     */
    protected void onItemSelected(BaseContactItem item) {
        if (item instanceof ContactItem) {
            IContact contact = ((ContactItem) item).getContact();

            // callback for select.
            if (selectorData.type == 2 && selectorData.isGetTeamMember) {
                // 判断群信息是否获取完全
                Team team = TeamDataCache.getInstance().getTeamById(contact.getContactId());
                List<TeamMember> teamMembers = TeamDataCache.getInstance().getTeamMemberList(team.getId());
                if (team.getMemberCount() > teamMembers.size()) {
                    TeamDataCache.getInstance().fetchTeamMemberList(team.getId());
                    pendingItem = item;
                    DialogManager.showDialog(getContext(), "");
                    return;
                } else {
                    DialogManager.dismissDialog();
                }
            }
            List<IContact> selectedList = new ArrayList<IContact>(1);
            selectedList.add(contact);

            // callback
            if (SelectorResultHandler.handleSelectedContacts(getActivity(), selectorData, selectedList)) {
                return;
            }

            ArrayList<String> accounts = new ArrayList<String>(1);

            // A ContactsContact with an inner contact is sent by its guid; everything else by
            // contact id.
            if (contact instanceof ContactsContact) {
                ContactsContact contacts = (ContactsContact) contact;
                if (contacts.getContact() != null) {
                    accounts.add(contacts.getContact().getGuid());
                } else {
                    accounts.add(contact.getContactId());
                }
            } else {
                accounts.add(contact.getContactId());
            }

            //添加原来部门中的联系人
            if (selectorData.isContainDepartmentId && selectorData.alreadySelectedAccounts != null && selectorData
                    .alreadySelectedAccounts.size() > 0) {
                accounts.addAll(selectorData.alreadySelectedAccounts);
            }

            ArrayList<String> names = new ArrayList<String>(1);
            names.add(contact.getDisplayName());

            ArrayList<Integer> types = new ArrayList<Integer>(1);
            types.add(contact.getContactType());

            bottomSelectFragment.submitResult(accounts, names, types, selectedList);
        }
    }

    protected void toggleItem(int location, BaseContactItem item) {
        // Disabled rows ignore the toggle entirely.
        if (!adapter.isEnabled(location))
            return;

        IContact contact = null;
        if (item instanceof ContactItem) {
            contact = ((ContactItem) item).getContact();
        }
        // Deselecting also removes the contact from the bottom panel when the row carries one.
        if (adapter.isSelected(location)) {
            adapter.cancelItem(location);
            if (contact != null) {
                bottomSelectFragment.removeContact(contact); // remove contact
            }
        } else {
            // 判断当前选择条目部门与已选状态是否冲突：包含关系
            if (item.getItemType() == 7) {
                // Department rows are expected to carry a DepartmentContact, whose contact id is
                // the department id.
                List<String> superDepartmentIds = DepartmentDataCache.getInstance().getSuperDepartmentIds(contact.getContactId());

                if (superDepartmentIds != null && bottomSelectFragment != null) {
                    for (IContact selectedDepart : bottomSelectFragment.getSelectedDepartments()) {
                        if (superDepartmentIds.contains(selectedDepart.getContactId())) {
                            ToastUtil.show(getString(R.string.parent_depart_already_select));
                            return;
                        }
                    }
                }

                if (selectorData.requestCode != 203
                        && isDepartmentAllAtMeeting((DepartmentContact) contact)) {
                    ToastUtil.show(getString(R.string.selected_department_members_already_at_meeting));
                    return;
                }
            }
            // The limit is checked against the bottom panel's count. Example: maxSelectNum 5 with
            // 5 selected shows maxSelectedTip and selects nothing.
            if (bottomSelectFragment.getSelectedCount() < selectorData.maxSelectNum) {
                adapter.selectItem(location);
                if (contact != null) {
                    bottomSelectFragment.addContact(contact); // add contact
                }
            } else {
                ToastUtil.showText(getContext(), selectorData.maxSelectedTip);
            }
            // The search is cleared after any selection attempt that passed the department checks,
            // including one refused by the limit.
            clearSearchQuery(); // 清除搜索框(搜索时使用)
        }
    }

    private boolean isDepartmentAllAtMeeting(DepartmentContact departmentContact) {
        // Expands the department into contacts and returns true only if every contact's guid is
        // among alreadySelectedAccounts; an empty expansion also returns true, and a null preset
        // list with any contact returns false.
        List<IContact> list = new ArrayList<>();
        list.add(departmentContact);
        List<ContactsContact> contacts = SelectorUtils.buildContactsFromDepartments(list, selectorData);
        for (int i = 0; i < contacts.size(); i++) {
            ContactsContact contact = contacts.get(i);
            Logger.e("-->>", JSON.toJSONString(contact));
            if (selectorData.alreadySelectedAccounts == null
                    || !selectorData.alreadySelectedAccounts.contains(contact.getContact().getGuid())) {
                return false;
            }
        }
        return true;
    }

    private void clearSearchQuery() {
        // Only clears when a query was typed, collapsing the search view and hiding the keyboard.
        if (!TextUtils.isEmpty(queryText) && searchView != null) {
            searchView.setQuery("", true);
            searchView.setIconified(true); // hide the searchView;
            showKeyboard(false); // hide keyboard
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; results already
        // update as text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text reloads the full list, which brings back the function and select-all rows;
        // any other text is passed to the adapter's query.
        queryText = newText;
        if (TextUtils.isEmpty(newText)) {
            adapter.load(true);// reset;
        } else {
            adapter.query(newText);
        }
        return true;
    }

    @Override
    public int getSelectedCount() {
        // The value comes from the adapter's all-select state.
        return adapter.getAllSelectState();
    }

    @Override
    public void setSelectAll(boolean isAllSelect) {
        // 过滤包含关系
        if (selectorData.isGetDepartment && isAllSelect && navigationFragment != null && bottomSelectFragment != null) {
            String depId = navigationFragment.getCurrentDepId();
            if (!"0".equals(depId)) {
                List<String> superDepartmentIds = DepartmentDataCache.getInstance().getSuperDepartmentIds(depId);
                if (superDepartmentIds == null) {
                    superDepartmentIds = new ArrayList<>(1);
                }
                superDepartmentIds.add(depId);
                for (IContact selectedDepart : bottomSelectFragment.getSelectedDepartments()) {
                    if (superDepartmentIds.contains(selectedDepart.getContactId())) {
                        ToastUtil.show(getString(R.string.parent_depart_already_select));
                        return;
                    }
                }
            }
        }

        // After the adapter marks every row, the contacts of enabled rows are collected;
        // department rows count only when departments are selectable, and rows that are not
        // ContactItem are skipped.
        adapter.onAllSelected(isAllSelect);
        List<IContact> contacts = new ArrayList<>();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            if (!adapter.isEnabled(i)) continue;
            BaseContactItem item = (BaseContactItem) adapter.getItem(i);
            if (item.getItemType() == 7) {
                if (!selectorData.isCanSelectDepartment) continue;
            }

            if (item instanceof ContactItem) {
                IContact contact = ((ContactItem) item).getContact();
                if (contact != null)
                    contacts.add(contact);
            }
        }
        // The same collected list is added to or removed from the bottom panel, depending on the
        // flag.
        if (isAllSelect) {
            bottomSelectFragment.addContacts(contacts);
        } else {
            bottomSelectFragment.removeContacts(contacts);
        }
        adapter.notifyDataSetChanged();
        bottomSelectFragment.updateState();
    }

    /**
     * 已选列表通知更新数据适配器
     *
     * @param selectedList 已选条目
     */
    public void applySelectedContacts(List<IContact> selectedList) {
        // Rebuilds the whole selection: the bottom panel is emptied, the adapter's all-select
        // state is reset, and ids are split into departments and accounts.
        if (bottomSelectFragment == null) {
            return;
        }
        bottomSelectFragment.clearSelection();//清空之前的数据
        adapter.onAllSelected(false);
        // 获取已选lists
        List<String> selectedAccounts = new ArrayList<>();
        List<String> selectedDepartAccounts = new ArrayList<>();
        for (IContact contact : selectedList) {
            if (contact instanceof DepartmentContact) {
                selectedDepartAccounts.add(contact.getContactId());
                continue;
            }
            if (contact instanceof ContactsContact) {
                ContactsContact contactsContact = (ContactsContact) contact;
                // A ContactsContact with no user id is tracked by its guid; every other contact by
                // its contact id.
                if (TextUtils.isEmpty(contactsContact.getContact().getUserId())) {
                    selectedAccounts.add(contactsContact.getContact().getGuid());
                    continue;
                }
            }

            selectedAccounts.add(contact.getContactId());
        }
        // 更新已选id列表和默认状态
        adapter.setAlreadySelectedAccounts(selectedAccounts);
        adapter.setAlreadySelectedDepartmentAccounts(selectedDepartAccounts);
        bottomSelectFragment.addContacts(selectedList);
        adapter.notifyDataSetChanged(); // update list view.
        bottomSelectFragment.updateState();
    }

    @Override
    public void onItemClick(String deptId, String deptName) {
        // A breadcrumb click reloads that department; needRestoreScroll lets onLoadFinished
        // restore the position saved for the index the navigation now reports.
        needRestoreScroll = true;
        dataProvider.setId(deptId);
        reloadData();
    }

    @Override
    public void onDepartmentClick(Department department) {
        // 选择部门时，没有可见子部门的部门不进入
        if (selectorData.isGetDepartment) {
            Node departmentNode = ContactTreeCache.getInstance().getNode(department.getDeptId());
            if (departmentNode == null) {
                List<Department> childDepartments = DepartmentDataCache.getInstance().getChildDepartments(department.getDeptId());
                if (childDepartments == null || childDepartments.isEmpty()) {
                    return;
                }
                for (Iterator<Department> iterator = childDepartments.iterator(); iterator.hasNext(); ) {
                    Department childDepartment = iterator.next(); // must be called before you can call remove()
                    if (!VisiblePermissionHelper.isDepartVisible(childDepartment.getDeptId(), false)) {
                        iterator.remove();
                    }
                }
                if (childDepartments.isEmpty()) {
                    return;
                }
            } else {
                if (departmentNode.getChildDepNum() == 0) {
                    return;
                }
            }
        }
        // Here the save follows addItem, so the position is filed under the index the navigation
        // reports after adding.
        needRestoreScroll = true;
        navigationFragment.addItem(department.getDeptId(), department.getName());

        dataProvider.setId(department.getDeptId());

        saveScrollPosition();

        reloadData();
    }

    @Override
    public void onPopScrollPosition(int position, int offset) {
        // Keeps entries 0 to position. Example: four saved entries with position 1 keeps the first
        // two.
        scrollPositions = scrollPositions.subList(0, position + 1);
    }

    /**
     * Restores the selection returned from the external-contacts screen; only internal contacts
     * and departments are marked in the adapter, while the bottom panel also receives the external
     * contacts.
     */
    public void applySelectedResult(ArrayList<IContact> selectedContacts, ArrayList<ExternContact> selectedExternalContacts, ArrayList<IContact> selectedDepartments) {
        if (bottomSelectFragment == null) return;
        bottomSelectFragment.clearSelection();//清空之前的数据
        adapter.onAllSelected(false);
        // 获取已选lists
        List<String> selectedAccounts = new ArrayList<>();
        for (IContact contact : selectedContacts) {

            if (contact instanceof ContactsContact) {
                ContactsContact contacts = (ContactsContact) contact;
                // Same id rule as applySelectedContacts: a ContactsContact without a user id is
                // tracked by its guid.
                if (TextUtils.isEmpty(contacts.getContact().getUserId()))
                    selectedAccounts.add(contacts.getContact().getGuid());
                else
                    selectedAccounts.add(contact.getContactId());
            } else {
                selectedAccounts.add(contact.getContactId());
            }
        }
        List<String> selectedDepartmentIds = new ArrayList<>();
        for (IContact contact : selectedDepartments) {
            selectedDepartmentIds.add(contact.getContactId());
        }
        adapter.setAlreadySelectedAccounts(selectedAccounts);
        // 更新已选id列表和默认状态
        adapter.setAlreadySelectedDepartmentAccounts(selectedDepartmentIds);

        // The bottom panel restores all three lists before the list and the panel are refreshed.
        bottomSelectFragment.restoreSelection(selectedContacts, selectedExternalContacts, selectedDepartments);
        adapter.notifyDataSetChanged(); // update list view.
        bottomSelectFragment.updateState();
    }
}
