/*
 * Shows the device's phone contacts in a letter-indexed list with a search box in the toolbar, and
 * offers two ways to call the contact that is tapped. Setup runs in a fixed order when the
 * activity is created: adapter, list views, letter index, toolbar, then the first load. Typing in
 * the search box replaces the full load with a filtered query, and the last query text decides
 * which empty message the adapter's post-load hook shows. Tapping a contact opens a bottom dialog
 * whose two entries are matched by position in the click callback.
 */
package im.yixin.b.qiye.module.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.b.qiye.common.util.PermissionUtils;
import im.yixin.b.qiye.common.util.StatusBarUtil;
import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.common.ui.views.dialog.CallDialogFragment;
import im.yixin.b.qiye.common.ui.views.liv.LetterIndexView;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.b.qiye.module.contact.provider.DataProvider;
import im.yixin.b.qiye.module.contact.viewholder.LetterIndexViewHolder;
import im.yixin.b.qiye.module.contact.viewholder.PhoneContactHolder;
import im.yixin.b.qiye.module.selector.adapter.ContactSelectAdapter;
import im.yixin.contact.qiye.module.selector.SelectorGroupStrategy;
import im.yixin.b.qiye.module.telemeeting.telbean.TelContact;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.b.qiye.sip.activity.SipBaseActivity;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public class PhoneContactsFragment extends TFragment implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener, CallDialogFragment.OnItemClickListener2 {

    private ContactDataAdapter mAdapter;
    private ListView mListView;
    private LetterIndexView idxView;
    private TextView emptyTextView;
    private View emptyLayout;

    private SearchView searchView;
    private String queryText;
    /**
     * Labels are resolved from the application context when the fragment object is constructed,
     * not when its view is created.
     */
    private String[] dialog_items = {
            AppContextHolder.getContext().getResources().getString(R.string.business_call),
            AppContextHolder.getContext().getResources().getString(R.string.ordinary_call),
    };

    public static PhoneContactsFragment newInstance() {
        return new PhoneContactsFragment();
    }

    @Override
    @SuppressWarnings("NullableProblems")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    @SuppressWarnings("NullableProblems")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_contacts, container, false);
    }

    @Override
    @SuppressWarnings("NullableProblems")
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initViews attaches mAdapter to the list, initLetterIndex needs both the
        // list and the adapter, and loadData runs last because onPostLoad writes to emptyTextView.
        initAdapter();
        initViews();
        initLetterIndex();
        initToolbar();
        loadData();
    }

    // 初始化toolbar
    private void initToolbar() {
        setHasOptionsMenu(true);
        StatusBarUtil.applyStatusBarPadding(getActivity(), findViewById(R.id.titlebar));
        StatusBarUtil.setLightStatusBar(getActivity(), true);
        // The cast assumes the host activity is a TActionBarActivity, and the toolbar from this
        // layout replaces its action bar.
        final TActionBarActivity activity = (TActionBarActivity) getActivity();
        activity.setDisplayHomeAsUpEnabled(false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle("");
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.func_phone_contact);

        ActionMenuView actionMenuView = (ActionMenuView) toolbar.findViewById(R.id.action_menu_view);
        Menu menu = actionMenuView.getMenu();
        // The left menu is inflated into the toolbar's own ActionMenuView, separately from the
        // options menu that onCreateOptionsMenu builds.
        activity.getMenuInflater().inflate(R.menu.contacts_search_menu_left, menu);

        // The left text button acts as a back button.
        View contactsAddBtn = menu.findItem(R.id.left_text_btn).getActionView();
        contactsAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

    }

    @Override
    public void onReceiveRemote(Remote remote) {

    }

    private void loadData() {
        // The true argument is passed on to the adapter for the initial full load and again
        // whenever the search text is cleared.
        mAdapter.load(true);
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.contacts_search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // searchView is only assigned here, so initSearchViewStyle and the query listener depend
        // on the options menu having been created.
        searchView = (SearchView) searchItem.getActionView();
        initSearchViewStyle();
        searchView.setOnQueryTextListener(this);
    }

    // 初始化searchview的样式
    private void initSearchViewStyle() {
        // Inner SearchView parts are found through the platform search ids, via the org.pjsip R
        // class, and restyled: the text field, its background plate, and the close and search
        // icons.
        int searchViewId = org.pjsip.R.id.search_src_text;
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(searchViewId);
        // Adds 12dp of right padding, converted to pixels for the current screen density.
        searchView.setPadding(0, 0, DensityUtils.dpToPx(12.0F), 0);

        searchAutoComplete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        searchAutoComplete.setHintTextColor(getResources().getColor(R.color.color_grey_cccccc));
        searchAutoComplete.setHint(getString(R.string.search_phone_contact));
        View searchBg = searchView.findViewById(org.pjsip.R.id.search_plate);
        searchBg.setBackgroundResource(R.drawable.actionbar_search_view_bg);

        ImageView closeBtn = (ImageView) searchView.findViewById(org.pjsip.R.id.search_close_btn);
        closeBtn.setImageResource(R.drawable.search_close_gray);

        ImageView searchBtn = (ImageView) searchView.findViewById(org.pjsip.R.id.search_button);
        searchBtn.setImageResource(R.drawable.ic_search_black);

    }


    private void initAdapter() {
        // The provider and addViewHolder below both use item type 6, so the provider's items are
        // drawn by PhoneContactHolder, and type -1 rows by LetterIndexViewHolder.
        DataProvider contactsProvider = new DataProvider(new int[]{6});
        mAdapter = new ContactSelectAdapter(
                getContext(),
                new SelectorGroupStrategy(true),
                contactsProvider,
                false) {

            @Override
            protected List<? extends BaseContactItem> onNonDataItems() {
                // No fixed rows are added before the data items.
                List<ContactItem> items = new ArrayList<>(0);
                return items;
            }

            @Override
            protected void onPostLoad(boolean empty, String info, boolean all, int count) {
                super.onPostLoad(empty, info, all, count);
                // emptyTextView is shown only when the load returned nothing, and its text is then
                // chosen from the current search text.
                emptyTextView.setVisibility(empty ? View.VISIBLE : View.GONE);
                updateEmptyView(queryText);
            }
        };

        mAdapter.addViewHolder(-1, LetterIndexViewHolder.class);
        mAdapter.addViewHolder(6, PhoneContactHolder.class);
    }

    private void initViews() {
        mListView = (ListView) getView().findViewById(R.id.contact_list_view);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
        // findView is the base fragment's lookup, used here alongside the local findViewById
        // helper.
        emptyLayout = findView(R.id.empty_layout);
        emptyTextView = (TextView) findView(R.id.empty_view);
    }

    private void initLetterIndex() {
        final TextView letterTv = (TextView) findViewById(R.id.tv_hit_letter);
        idxView = (LetterIndexView) findViewById(R.id.liv_index);
        idxView.setLetters(getResources().getStringArray(R.array.letter_list));

        ImageView letterIconTv = (ImageView) findViewById(R.id.img_hit_letter); // 打开索引滚动条时的放大图标
        // Binds the letter bar and the enlarged-letter views to the list through the adapter, then
        // refreshes the index once.
        mAdapter.createLivIndex(mListView, idxView, letterTv, letterIconTv).updateIndex();
    }

    private void updateLetterSelected(BaseContactItem item) {
        // Items with no group letter leave the current selection unchanged.
        String letter = item.belongsGroup();
        if (!TextUtils.isEmpty(letter)) {
            idxView.setSelectedLetter(letter);
        }
    }

    /**
     * 判断listview是否滚动到低部
     */
    public boolean isReachBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True only when the last item is visible and the last child's bottom edge sits exactly at
        // the list's bottom edge; for example first 10, visible 5, total 15 passes the first test,
        // and a partly shown last row still returns false.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {// 翻到底部
            View choidView = mListView.getChildAt(mListView.getChildCount() - 1);
            if (choidView != null && choidView.getBottom() == mListView.getHeight()) {
                Logger.info("-->>ListView", "##### 滚动到底部 ######");
                return true;
            }
        }
        return false;
    }

    /**
     * Assumes the fragment view already exists, so it is valid only from onActivityCreated onward.
     */
    private View findViewById(int viewId) {
        return getView().findViewById(viewId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only ContactItem rows open the call dialog; letter rows are ignored. The contact inside
        // is assumed to be a PhoneContact.
        if (mAdapter.getItem(position) instanceof ContactItem) {
            CallDialogFragment fragment = CallDialogFragment.newInstance(buildDialogEntity(((PhoneContact) ((ContactItem) mAdapter.getItem(position)).getContact())), this);
            // show is reached only when the new fragment is not yet added.
            if (!fragment.isAdded()) {
                fragment.show(getFragmentManager(), "bottom_dialog");
            }
        }
    }

    private CallDialogFragment.CallMenu buildDialogEntity(PhoneContact contact) {
        CallDialogFragment.CallMenu menu = new CallDialogFragment.CallMenu();

        TelContact telContact = contact.getTelContact();
        // The title shows the contact's name and number; both menu entries carry the same number
        // in extra.
        menu.title = "呼叫：" + telContact.getName() + "(" + telContact.getPhone() + ")";

        // Entries are added in a fixed order, business call first and ordinary call second,
        // because onClick selects the action by index 0 or 1.
        CallDialogFragment.MenuItem2 item = new CallDialogFragment.MenuItem2();
        item.label = getString(R.string.business_call);
        item.iconRes = R.drawable.ic_business_call_blue;
        item.extra = telContact.getPhone();

        menu.items.add(item);

        item = new CallDialogFragment.MenuItem2();
        item.label = getString(R.string.ordinary_call);
        item.iconRes = R.drawable.ic_ordinary_call_blue;
        item.extra = telContact.getPhone();

        menu.items.add(item);

        return menu;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView, since filtering already
        // happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The text is saved before loading so that onPostLoad can pick the empty message for this
        // query.
        this.queryText = newText;
        // Clearing the text restores the full list instead of running an empty query.
        if (TextUtils.isEmpty(newText)) {
            mAdapter.load(true);
        } else {
            mAdapter.query(newText);
        }
        // Returning true marks the change as handled by this listener.
        return true;
    }

    /**
     * 根据参数来判断更新Empty view
     *
     * @param newText 输入框改变的文字
     */
    private void updateEmptyView(String newText) {
        // A non-empty query shows the default search-empty text, and otherwise the message says
        // the address book is empty.
        if (!TextUtils.isEmpty(newText)) {
            emptyTextView.setText(R.string.search_empty_def);
        } else {
            emptyTextView.setText("通讯录为空");
        }
    }

    @Override
    public void onClick(int position, CallDialogFragment.MenuItem2 item) {
        //0:商务通
        if(position == 0) {
            // When requestPermission returns true the call is not placed on this click.
            if (requestPermission())
                return;
            SipApp.getInstance().doMakeCall(getActivity(), ((CallDialogFragment.MenuItem2) item).extra);
        //1:普通电话
        } else if(position == 1){
            // Any position other than 0 or 1 does nothing.
            goCallPhone(((CallDialogFragment.MenuItem2) item).extra);
        }
    }



    /**
     * 拉起系统电话拨号
     * @param phoneNum 电话号码
     */
    public void goCallPhone(String phoneNum){
        // ACTION_DIAL opens the dialer with the number filled in and leaves it to the user to
        // place the call.
        Intent intent=new Intent(Intent.ACTION_DIAL);
        Uri data=Uri.parse("tel:"+ phoneNum);
        intent.setData(data);
        startActivity(intent);
    }


    protected boolean requestPermission() {
        // Asks for every permission listed in SipBaseActivity.mPermissions with request code 102,
        // and returns the result of PermissionUtils.requestPermissions.
        return PermissionUtils.requestPermissions(getActivity(), SipBaseActivity.mPermissions.toArray(new String[SipBaseActivity.mPermissions.size()]),
                102);
    }
}
