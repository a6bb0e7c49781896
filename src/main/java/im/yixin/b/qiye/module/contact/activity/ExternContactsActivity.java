/*
 * Shows external contacts in two swipeable tabs and lays a search result list over them, driven by
 * a SearchView in the toolbar. onCreate builds the views first and then wires the list listeners.
 * The options menu creates the SearchView later. Its text changes either query
 * SearchExternalViewModel or bring the tabs back through resetView. Results arrive through the
 * view model's LiveData, which swaps the tab content cl_content for the result list or the empty
 * view. Tapping a result opens its card, while its child view opens a call dialog whose choice
 * comes back to onClick.
 */
package im.yixin.b.qiye.module.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.b.qiye.common.util.PermissionUtils;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.CallDialogFragment;
import im.yixin.b.qiye.module.contact.adapter.SearchExternalContactAdapter;
import im.yixin.b.qiye.module.contact.fragment.ExternContactFragment;
import im.yixin.b.qiye.module.contact.model.ExternalWrap;
import im.yixin.b.qiye.module.contact.search.GlobalSearchActivity;
import im.yixin.b.qiye.module.contact.viewmodel.SearchExternalViewModel;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.b.qiye.sip.activity.SipBaseActivity;
import im.yixin.b.qiye.sip.helper.DialogHelper;
import im.yixin.qiye.R;

import java.util.List;

/**
 * 外部联系人Activity
 */
public class ExternContactsActivity extends TActionBarActivity implements View.OnFocusChangeListener, SearchView.OnQueryTextListener, CallDialogFragment.OnItemClickListener2 {

    /**
     * Kept by initParams; subclasses can override initParams to set it.
     */
    protected boolean selectable = false;
    protected ViewPager mViewPager;
    protected TextView mLocalTab;
    protected TextView mEnterpiseTab;
    protected View mTabUnderLineLocal;
    protected View mTabUnderLineCompany;
    protected ExternContactViewPagerAdapter externContactViewPagerAdapter;
    /**
     * Only assigned in onCreateOptionsMenu, so it stays null until the menu is created.
     */
    private SearchView searchView;
    protected TextView toolbar_title;
    /**
     * Container of the tabbed pager; hidden while search results are shown and restored by
     * resetView.
     */
    private View cl_content;
    private View empty_view;
    private View head_divder;
    private RecyclerView recyclerView;
    protected SearchExternalContactAdapter searchExternalContactAdapter;
    private SearchExternalViewModel searchExternalViewModel;

    public static void start(Context context) {
        Intent intent = new Intent(context, ExternContactsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because window features cannot be
        // requested once content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initParams();
        initView();
        // initListener must follow initView, since searchExternalContactAdapter is only created
        // there.
        initListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contacts_search_menu, menu);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        initSearchViewStyle();
        searchView.setOnQueryTextListener(this);
        searchView.setOnQueryTextFocusChangeListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    private void initSearchViewStyle() {
        // Looks up the SearchView's internal widgets by id to restyle the text field, drop the
        // plate and submit backgrounds and swap the close and search icons.
        SearchView.SearchAutoComplete textView = (SearchView.SearchAutoComplete) searchView.findViewById(org.pjsip.R.id.search_src_text);
        searchView.setPadding(0, 0, DensityUtils.dp2px(12.0F), 0);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 16sp.
        textView.setTextSize(2, 16f);
        textView.setHintTextColor(getResources().getColor(R.color.color_grey_cccccc));
        textView.setHint(getString(R.string.search_external_contact));
        searchView.findViewById(org.pjsip.R.id.search_plate).setBackground(null);
        searchView.findViewById(org.pjsip.R.id.submit_area).setBackground(null);
        ((ImageView) searchView.findViewById(org.pjsip.R.id.search_close_btn)).setImageResource(R.drawable.search_close_gray);
        ((ImageView) searchView.findViewById(org.pjsip.R.id.search_button)).setImageResource(R.drawable.ic_search_black);
    }

    protected void initParams() {
        this.selectable = false;
    }

    protected int getLayoutId() {
        return R.layout.activity_extern_contacts;
    }

    protected void initView() {
        initToolbar();
        head_divder = findViewById(R.id.head_divder);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab's fragment reaches
        // RESUMED, and the other one stays at STARTED.
        externContactViewPagerAdapter = new ExternContactViewPagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mViewPager.setAdapter(externContactViewPagerAdapter);
        mLocalTab = (TextView) findViewById(R.id.extern_contact_tab_local);
        mEnterpiseTab = (TextView) findViewById(R.id.extern_contact_tab_company);
        mTabUnderLineLocal = findViewById(R.id.local_tab_underline);
        mTabUnderLineCompany = findViewById(R.id.company_tab_underline);
        // Page 0 is the local tab (fragment type 1) and page 1 is the company tab (fragment type
        // 2), matching the adapter's order.
        mLocalTab.setOnClickListener(view -> mViewPager.setCurrentItem(0));
        mEnterpiseTab.setOnClickListener(view -> mViewPager.setCurrentItem(1));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int index) {
                // Highlights the selected tab with major_color and its underline. Any index other
                // than 0 is treated as the company tab.
                if (index == 0) {
                    mLocalTab.setTextColor(getResources().getColor(R.color.major_color));
                    mEnterpiseTab.setTextColor(getResources().getColor(R.color.color_black_111111));
                    mTabUnderLineLocal.setVisibility(View.VISIBLE);
                    mTabUnderLineCompany.setVisibility(View.INVISIBLE);
                } else {

                    mLocalTab.setTextColor(getResources().getColor(R.color.color_black_111111));
                    mEnterpiseTab.setTextColor(getResources().getColor(R.color.major_color));
                    mTabUnderLineLocal.setVisibility(View.INVISIBLE);
                    mTabUnderLineCompany.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        cl_content = findViewById(R.id.cl_content);
        empty_view = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        searchExternalContactAdapter = new SearchExternalContactAdapter(this);
        recyclerView.setAdapter(searchExternalContactAdapter);

        searchExternalViewModel = new ViewModelProvider(this,
                new ViewModelProvider.NewInstanceFactory()).get(SearchExternalViewModel.class);
        // An empty list shows empty_view and hides the result list; a non-empty list does the
        // reverse. In both cases cl_content is hidden, so the tabs stay covered until the query
        // text is cleared.
        searchExternalViewModel.getSearchResult().observe(this, new Observer<List<ExternalWrap>>() {
            @Override
            public void onChanged(List<ExternalWrap> list) {
                if (searchExternalContactAdapter != null) {
                    if (list.size() == 0) {
                        if (empty_view.getVisibility() != View.VISIBLE) {
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        if (recyclerView.getVisibility() != View.GONE) {
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        if (recyclerView.getVisibility() != View.VISIBLE) {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        if (empty_view.getVisibility() != View.GONE) {
                            empty_view.setVisibility(View.GONE);
                        }
                    }
                    if (cl_content.getVisibility() != View.GONE) {
                        cl_content.setVisibility(View.GONE);
                    }

                    searchExternalContactAdapter.setNewData(list);
                }
            }
        });
    }

    protected void initToolbar() {
        // The title is blanked and the up arrow turned off, because toolbar_title and the left
        // menu button stand in for them.
        setDisplayHomeAsUpEnabled(false);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.func_external_contacts));

        ActionMenuView actionMenuView = (ActionMenuView) toolbar.findViewById(R.id.action_menu_view);
        getMenuInflater().inflate(R.menu.contacts_search_menu_left, actionMenuView.getMenu());
        // The left text button in the action menu view acts as back.
        actionMenuView.getMenu().findItem(R.id.left_text_btn).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    protected void initListener() {
        searchExternalContactAdapter.setOnItemListener(new SearchExternalContactAdapter.OnItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                ExternalWrap item = searchExternalContactAdapter.getItem(position);
                // Opens the contact card with the tapped item's contact and its external type.
                ExternContactCardActivity.start(ExternContactsActivity.this, item.getExternContact(), item.getExternalType());
            }
        });
        searchExternalContactAdapter.setOnItemChildListener(new SearchExternalContactAdapter.OnItemChildListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                // The dialog's menu is built from the contact. The chosen row comes back to
                // onClick(int, MenuItem2), where 0 means SIP call and 1 means phone call.
                CallDialogFragment fragment = CallDialogFragment.newInstance(DialogHelper.buildDialogEntity(searchExternalContactAdapter.getItem(position).getExternContact()), ExternContactsActivity.this::onClick);
                if (!fragment.isAdded()) {
                    fragment.show(getSupportFragmentManager(), "bottom_dialog");
                }
            }
        });
    }

    protected void onClickSearchButton() {
        GlobalSearchActivity.startForExternalContacts(getContext());
    }

    @Override
    public void onReceiveRemote(Remote remote) {

    }

    /**
     * Factory hook called from the adapter constructor while initView runs, so an override must
     * not depend on state set later in onCreate.
     */
    public ExternContactFragment createFragmentInstance(int type) {
        return ExternContactFragment.newInstance(type);
    }

    /**
     * Holds exactly two pages, keyed 0 and 1 in fragmentSparseArray, so that onFocusChange can
     * reach the local-tab fragment.
     */
    public final class ExternContactViewPagerAdapter extends FragmentStatePagerAdapter {

        private SparseArray<Fragment> fragmentSparseArray = new SparseArray<>(2);

        public ExternContactViewPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);

            final ExternContactFragment mLocalContact = createFragmentInstance(1);
            final ExternContactFragment mEnterpriseFragment = createFragmentInstance(2);

            fragmentSparseArray.put(0, mLocalContact);
            fragmentSparseArray.put(1, mEnterpriseFragment);
        }

        @Override
        public Fragment getItem(int index) {
            return fragmentSparseArray.get(index);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // After state restore, super.instantiateItem can return a restored fragment instead of
            // the one getItem created. Storing it keeps the array pointing at the live fragment.
            fragmentSparseArray.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to SearchView's default handling; filtering happens as
        // the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Clearing the text restores the tabbed content. Any other text queries the view model,
        // and its results reach the LiveData observer set up in initView.
        if (TextUtils.isEmpty(newText)) {
            resetView();
        } else {
            searchExternalViewModel.query(newText);

        }
        return true;
    }

    /**
     * Undoes the observer's layout: shows cl_content and hides both the result list and the empty
     * view.
     */
    private void resetView() {
        if (cl_content.getVisibility() != View.VISIBLE) {
            cl_content.setVisibility(View.VISIBLE);
        }
        if (recyclerView.getVisibility() != View.GONE) {
            recyclerView.setVisibility(View.GONE);
        }
        if (empty_view.getVisibility() != View.GONE) {
            empty_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(int position, CallDialogFragment.MenuItem2 mMenuList) {
        // Row 0 places a SIP call through SipApp, and row 1 a regular phone call, each using the
        // row's extra value.
        if (position == 0) {
            //先判断权限
            boolean b = requestPermission();
            // A true result from PermissionUtils.requestPermissions stops here, so doMakeCall only
            // runs when it returns false.
            if (b) {
                return;
            }
            SipApp.getInstance().doMakeCall(this, mMenuList.extra);
        } else if (position == 1) {
            DialogHelper.goCallPhone(mMenuList.extra);
        }
    }

    protected boolean requestPermission() {
        // Asks for every permission listed in SipBaseActivity.mPermissions, with request code 102.
        return PermissionUtils.requestPermissions(this, SipBaseActivity.mPermissions.toArray(new String[SipBaseActivity.mPermissions.size()]), 102);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // While the search field has focus, the local tab's add-external button is hidden; it
        // returns when focus leaves. The null check covers the slot not being filled.
        ExternContactFragment item = (ExternContactFragment) externContactViewPagerAdapter.getItem(0);
        if (item != null) {
            item.setAddExternalBtnGone(hasFocus);
        }
    }

    private void showTopLine(boolean isMale) {
        if (isMale) {
            head_divder.setVisibility(View.GONE);
        } else {
            head_divder.setVisibility(View.VISIBLE);
        }
    }
}
