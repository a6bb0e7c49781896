/*
 * Shows a department-by-department contact directory with a search box. A DataProvider holding the
 * current department id feeds a ContactDataAdapter, and tapping a department row or a breadcrumb
 * in the NavigationFragment changes that id and reloads the list. Typing in the SearchView
 * switches the adapter to query mode. Before drilling into a department, the list's scroll offset
 * is stored in listPositions at the current navigation index; the next browse load restores and
 * removes it, and onPopScrollPosition trims the stored offsets when breadcrumbs are popped. Remote
 * events reload the list or redraw the watermark behind it, and onDestroy calls refreshTree on the
 * tree cache.
 */
package im.yixin.b.qiye.module.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.PermissionUtils;
import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.fragment.TabFragment;
import im.yixin.b.qiye.common.ui.views.watermark.WaterMarkHelper;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.card.ProfileCardActivity;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.item.LabelItem;
import im.yixin.b.qiye.module.contact.item.NullContactItem;
import im.yixin.b.qiye.module.contact.item.SeperateItem;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.contact.model.DepartmentContact;
import im.yixin.b.qiye.module.contact.provider.DataProvider;
import im.yixin.b.qiye.module.contact.tree.ContactTreeCache;
import im.yixin.b.qiye.module.contact.viewholder.ContactListViewHolder;
import im.yixin.b.qiye.module.contact.viewholder.DepaartmentViewHolder;
import im.yixin.b.qiye.module.contact.viewholder.LabelViewHolder;
import im.yixin.b.qiye.module.contact.viewholder.NullContactViewHolder;
import im.yixin.b.qiye.module.contact.viewholder.OnItemChildClickListener;
import im.yixin.b.qiye.module.contact.viewholder.SeperateViewHolder;
import im.yixin.business.qiye.module.session.SessionLauncher;
import im.yixin.b.qiye.network.http.trans.GetUserInfoTrans;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.b.qiye.sip.activity.SipBaseActivity;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

public class ContactListFragment extends TabFragment implements ListView.OnItemClickListener, SearchView.OnQueryTextListener, NavigationFragment.OnItemClickListener, NavigationFragment.OnPopScrollPositionListener {

    private static final String TAG = ContactListFragment.class.getSimpleName();

    /**
     * Department whose children are listed. It starts from the intent extra or "0" and seeds both
     * the DataProvider and the NavigationFragment; later navigation changes the provider through
     * setId, not this field.
     */
    private String currentDepId;

    // views
    private ListView mListView;

    private View mListViewBg;
    private TextView mEmptyView;

    // common
    private boolean isNeedToTop = false;
    private ContactDataAdapter mAdapter;
    private DataProvider dataProvider;

    /**
     * Transaction returned by the first watermark update. onReceiveRemote compares incoming
     * GetUserInfoTrans results against it, so only the reply to this request triggers
     * updateWaterMark(mListViewBg, false).
     */
    private HttpTrans mFetchContactHttpTrans;

    // 搜索
    private SearchView searchView;

    // navigation
    private View mNavigationContent;
    private NavigationFragment mNavigationFragment;
    /**
     * Saved scroll state per navigation depth: entry i holds the first visible adapter position
     * and that row's pixel top for the list as it was at navigation index i.
     * saveListScrollPosition writes entries, scrollToPosition consumes them and
     * onPopScrollPosition cuts them.
     */
    List<Pair<Integer, Integer>> listPositions = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contacts_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true); // fragment需要对menu事件处理

        // 数据和树都已初始化完成时，不再重新生成树
        if (ContactsDataCache.getInstance().isInit() && ContactTreeCache.getInstance().isInit()) {
            // Applies when both the contact data cache and the tree cache report init, before any
            // load runs; onDestroy later calls refreshTree on the same tree cache.
            ContactTreeCache.getInstance().cantRefreshTree();
        }


        // Order matters: currentDepId goes to the DataProvider, initViews needs mAdapter, and the
        // navigation fragment reports its first department at once, which loads the list.
        // Without the extra (the main screen's tab) the navigation starts at the top department.
        currentDepId = getActivity().getIntent().getStringExtra("EXTRA_DEP_ID");
        if (currentDepId == null) {
            currentDepId = "0";
        }
        initAdapter();
        initViews();
        initNavigationFragment();

    }

    private void initNavigationFragment() {
        // The navigation fragment starts from the same department id, reports to this fragment
        // through both listeners, and is placed into R.id.container_navigation, the view that
        // initViews stores as mNavigationContent.
        mNavigationFragment = NavigationFragment.newNavigationFragment(currentDepId);
        mNavigationFragment.setOnItemClickListener(this);
        mNavigationFragment.setOnPopScrollPositionListener(this);
        mNavigationFragment.setContainerId(R.id.container_navigation);
        ((TActionBarActivity) getActivity()).addFragment(mNavigationFragment);
    }

    @Override
    public void onReceiveRemote(Remote r) {
        // Remote types are matched as plain integer codes. 2009 is the only one whose payload is
        // read, and it is cast to GetUserInfoTrans.
        switch (r.getType()) {
            case 2009: {
                GetUserInfoTrans trans = (GetUserInfoTrans) r.getData();
                // Replies to GetUserInfoTrans requests made elsewhere are ignored here; only the
                // reply to this fragment's own watermark fetch redraws the watermark.
                if (trans.same(mFetchContactHttpTrans)) {
                    WaterMarkHelper.updateWaterMark(mListViewBg, false);
                }
            }
            break;
            case 3032:
                // Type 3032 repeats the onActivityCreated check against the data cache only, then
                // reloads the current department.
                if (ContactsDataCache.getInstance().isInit()) {
                    ContactTreeCache.getInstance().cantRefreshTree();
                }
                mAdapter.load(true);
                break;
            case 2073:
            case 2118:
            case 2120:
            case 2119:
            case 2010:
                mAdapter.load(true);
                break;
            case 3037:
            case 3039:
                WaterMarkHelper.updateWaterMark(mListViewBg, false);
                break;
        }
    }

    /**
     * An open search box takes priority: closing it consumes the back press. Otherwise the
     * navigation fragment may consume it, and false leaves the press to the host.
     */
    public boolean onBackKeyDown() {
        if (onCloseSearch()) {
            return true;
        }
        if (mNavigationFragment != null && mNavigationFragment.onBackKeyDown()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the search view exists and is expanded. Clearing the query first runs
     * onQueryTextChange with empty text, which reloads the department list before the box
     * collapses.
     */
    public boolean onCloseSearch() {
        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
            return true;
        }
        return false;
    }

    private void initViews() {

        mListViewBg = findView(R.id.listview_bg);
        // The watermark is drawn after the first layout pass, once the background view has been
        // measured. The listener removes itself, so the fetch happens only once, and the returned
        // transaction is kept for onReceiveRemote.
        mListViewBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mListViewBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mFetchContactHttpTrans = WaterMarkHelper.updateWaterMark(mListViewBg, true);
            }
        });

        mListView = (ListView) findView(R.id.contact_list_view);
        // Any touch on the list hides the soft keyboard. Returning false lets the ListView still
        // scroll and deliver item clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(false);
                return false;
            }
        });
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);

        mEmptyView = (TextView) findView(R.id.empty_view);
        mEmptyView.setVisibility(View.GONE);
        mNavigationContent = findView(R.id.container_navigation);
    }

    private void initAdapter() {

        // The provider starts at currentDepId with the item types 7 and 1, the same codes the
        // adapter maps below to DepaartmentViewHolder and ContactListViewHolder. The empty braces
        // create an anonymous subclass.
        dataProvider = new DataProvider(currentDepId, new int[]{7, 1}) {};// currentDepId-->部门ID-depid


        mAdapter = new ContactDataAdapter(getActivity(), new ContactListGroup(), dataProvider) {
            @Override
            protected void onPostLoad(boolean empty, String constraint, boolean addNull, int maxResultCount) {
                super.onPostLoad(empty, constraint, addNull, maxResultCount);
                if (!isAdded()) {
                    return;
                }
                mListViewBg.setVisibility(TextUtils.isEmpty(constraint) ? View.VISIBLE : View.GONE);
                mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
                mEmptyView.setText(TextUtils.isEmpty(constraint) ? getString(R.string.empty_departmet) : getString(R.string.search_favor_failed));
                mNavigationContent.setVisibility(TextUtils.isEmpty(constraint) ? View.VISIBLE : View.GONE);
                // Only department navigation sets this flag. After the list jumps back to the top,
                // a saved offset for the current navigation index is restored when browsing, for
                // example on returning to a level that was scrolled before drilling in.
                if (isNeedToTop) {
                    // 重新设置适配器，使列表回到顶部
                    mListView.setAdapter(mAdapter);
                    isNeedToTop = false;
                    if (TextUtils.isEmpty(constraint) && canScrollToLastPosition()) {
                        scrollToPosition();
                    }
                }
            }
        };

        // The adapter chooses a row's view holder by these type codes: labels, departments,
        // separators, contacts and the placeholder row.
        mAdapter.addViewHolder(-1, LabelViewHolder.class);
        mAdapter.addViewHolder(7, DepaartmentViewHolder.class); // 部门
        mAdapter.addViewHolder(-8, SeperateViewHolder.class);
        mAdapter.addViewHolder(1, ContactListViewHolder.class);
        mAdapter.addViewHolder(65544, NullContactViewHolder.class);
        // Handles the call and message icons inside rows. The model is cast to ContactItem, so
        // only contact rows may report child clicks here.
        mAdapter.setOnItemChildClick(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position, Object model) {
                int viewId = view.getId();
                ContactItem item = (ContactItem) model;
                IContact iContact = item.getContact();
                int type = iContact.getContactType();
                if (viewId == R.id.iv_call) {
                    // Calls are placed only for type 1 contacts, the type cast to ContactsContact
                    // below.
                    if (1 != type) {
                        return;
                    }
                    // A true result from requestPermission ends the click without dialing.
                    if (requestPermission()) {
                        return;
                    }
                    ContactsContact contact = (ContactsContact) iContact;
                    Contact teamContact = contact.getContact();
                    String pbxphone = teamContact.getPbxPhone();
                    if (TextUtils.isEmpty(pbxphone)) {
                        ToastUtil.show("该号码不存在");
                        return;
                    }
                    // Dashes are stripped and any extension is appended directly, e.g. "010-1234"
                    // with extension "56" dials "010123456".
                    pbxphone = pbxphone.replace("-", "");
                    String pbxExtPhone = teamContact.getPbxExtPhone();
                    if (!TextUtils.isEmpty(pbxExtPhone)) {
                        pbxphone += pbxExtPhone;
                    }
                    SipApp.getInstance().doMakeCall(getActivity(), pbxphone);
                } else if (viewId == R.id.iv_message) {
                    // The target defaults to the contact id, but a ContactsContact always uses its
                    // user id, even when that is empty; an empty target stops here.
                    String contactId = iContact.getContactId();
                    if (iContact instanceof ContactsContact) {
                        ContactsContact contact = (ContactsContact) iContact;
                        Contact teamContact = contact.getContact();
                        String id = teamContact.getUserId();
                        contactId = id;
                    }
                    // 用户未激活
                    if (TextUtils.isEmpty(contactId)) {
                        ToastUtil.show("该用户未激活");
                        return;
                    }
                    // Type 1 opens a one-to-one session and type 2 a team session; any other type
                    // does nothing.
                    if (1 == type) {
                        SessionLauncher.openSession(getContext(), contactId);
                    } else if (2 == type) {
                        SessionLauncher.openTeamSession(getContext(), contactId);
                    }
                }
            }

        });
    }

    protected boolean requestPermission() {
        // Checks every permission in SipBaseActivity.mPermissions with request code 102; the call
        // handler treats true as a reason to stop.
        return PermissionUtils.checkPermissions(getActivity(), SipBaseActivity.mPermissions.toArray(new String[SipBaseActivity.mPermissions.size()]), 102);
    }

    private boolean canScrollToLastPosition() {
        // A saved position exists only when the current navigation index falls inside
        // listPositions; with two entries, index 1 restores and index 2 does not.
        return (listPositions.size() > 0 && mNavigationFragment.getCurrentIndex() < listPositions.size());
    }

    private void scrollToPosition() {
        // Reads and removes the entry for the current index, so each saved position is used once,
        // then puts that row at its saved pixel offset from the top.
        Pair<Integer, Integer> pair = listPositions.get(mNavigationFragment.getCurrentIndex());
        listPositions.remove(mNavigationFragment.getCurrentIndex());
        mListView.setSelectionFromTop(pair.first, pair.second);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search view comes from the menu's action view, so it stays null until the options
        // menu is created; onCloseSearch checks for that.
        inflater.inflate(R.menu.contacts_search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        initSearchViewStyle();
        searchView.setOnQueryTextListener(this);
    }

    /**
     * 单独设置搜索框各部分的样式
     */
    private void initSearchViewStyle() {
        // Finds the SearchView's inner parts by resource id and restyles each one: text size, hint
        // text and color, plate background, and the close and search icons.
        final int id = org.pjsip.R.id.search_src_text;
        SearchView.SearchAutoComplete textView = searchView.findViewById(id);
        searchView.setPadding(0, 0, DensityUtils.dp2px(12), 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setHintTextColor(getResources().getColor(R.color.color_grey_cccccc));
        textView.setHint(AppContextHolder.getString(R.string.search_contact));
        searchView.findViewById(org.pjsip.R.id.search_plate).setBackgroundResource(R.drawable.actionbar_search_view_bg);
        ImageView view = searchView.findViewById(org.pjsip.R.id.search_close_btn);
        view.setImageResource(R.drawable.search_close_gray);
        ImageView searchBtn = searchView.findViewById(org.pjsip.R.id.search_button);
        searchBtn.setImageResource(R.drawable.title_search_gray);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text reloads the current department; any other text runs an adapter query, whose
        // onPostLoad then hides the breadcrumb bar and the watermark.
        if (TextUtils.isEmpty(newText)) {
            mAdapter.load(true);
        } else {
            mAdapter.query(newText);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Results already follow each text change, so submit adds nothing; false leaves it to the
        // SearchView's default handling.
        return false;
    }

    public static final class ContactListGroup extends ContactGroupStrategy {

        /**
         * Registers group keys with order values 0 to 5, then calls addABC2 with 6; an instance is
         * passed to the adapter in initAdapter.
         */
        public ContactListGroup() {
            add("GROUP_DEPARTMENT_ME", 0, "");
            add("GROUP_SEPERATE_MY_DEP", 1, "");
            add("GROUP_DEPARTMENT", 2, "");
            add("GROUP_SEPERATE_CON_DEP", 3, "");
            add("GROUP_CONTACTS_TOP", 4, "");
            add("GROUP_CONTACTS", 5, "");
            addABC2(6);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Counterpart of the cantRefreshTree calls: leaving the screen calls refreshTree on the
        // tree cache.
        ContactTreeCache.getInstance().refreshTree();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        BaseContactItem item = (BaseContactItem) mAdapter.getItem(position);

        // Label, separator and placeholder rows, as well as null items, ignore clicks; every other
        // row is handled as a ContactItem.
        if (item == null || item instanceof LabelItem || item instanceof SeperateItem || item instanceof NullContactItem) {
            return;
        }
        ContactItem contactItem = (ContactItem) item;

        // The scroll position is saved at the current index before the breadcrumb is pushed, so it
        // belongs to the parent level. Then the provider id changes and the list reloads with the
        // department's children.
        if (contactItem.getContact() instanceof DepartmentContact) {

            isNeedToTop = true;

            saveListScrollPosition();

            mNavigationFragment.addItem(contactItem.getContact().getContactId(), contactItem.getContact().getDisplayName());
            getActivity().setTitle(contactItem.getContact().getDisplayName());
            // 加载子节点
            dataProvider.setId(contactItem.getContact().getContactId());
            mAdapter.load(true);
        } else {
            // Other rows are cast to ContactsContact. The profile opens by user id with true when
            // one exists, otherwise by contact id with false.
            Contact contact = ((ContactsContact) contactItem.getContact()).getContact();
            if (!TextUtils.isEmpty(contact.getUserId())) {
                ProfileCardActivity.start(getActivity(), contact.getUserId(), true);
            } else {
                ProfileCardActivity.start(getActivity(), contact.getContactId(), false);
            }
        }

    }

    private void saveListScrollPosition() {
        // Overwrites the entry at the current index when one exists; otherwise set throws
        // IndexOutOfBoundsException and the pair is appended, e.g. index 0 on an empty list
        // becomes entry 0.
        Pair<Integer, Integer> pair = getCurrentListPosition();
        try {
            listPositions.set(mNavigationFragment.getCurrentIndex(), pair);
        } catch (IndexOutOfBoundsException e) {
            listPositions.add(pair);
        }
    }

    private Pair<Integer, Integer> getCurrentListPosition() {
        // Returns the adapter position of the first visible row and the pixel top of its view,
        // which is negative when the row is partly scrolled off; setSelectionFromTop takes the
        // same pair back.
        View v = mListView.getChildAt(0);
        return Pair.create(mListView.getFirstVisiblePosition(), v.getTop());
    }

    @Override
    public void onItemClick(String depId, String depName) {
        // Breadcrumb tap: jumps straight to that department and reloads. The restore in onPostLoad
        // then uses the navigation fragment's new current index.
        isNeedToTop = true;
        dataProvider.setId(depId);
        getActivity().setTitle(depName);
        mAdapter.load(true);
    }

    @Override
    public void onPopScrollPosition(int currentIndex, int popCount) {
        // Keeps entries 0 through currentIndex and drops those for popped levels; for example,
        // index 1 keeps two entries. The new list is a subList view of the old one.
        listPositions = listPositions.subList(0, currentIndex + 1);
    }
}
