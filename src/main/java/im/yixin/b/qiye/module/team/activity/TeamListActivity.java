/*
 * Shows the team list with a search box, lets each team row open a team chat or start a team
 * conference call, and reloads the list when remote notifications arrive. onCreate builds a
 * ContactDataAdapter restricted to item type 2, with TeamGroupStrategy placing those items under
 * one label, and starts the first load. onPostLoad then sets the empty view and the footer. The
 * SearchView from the options menu drives onQueryTextChange, which switches the adapter between a
 * full load and a query. A call tap first checks permissions, then opens a member selector with
 * request code 204, and that selector's result starts a SIP conference call in startMeeting.
 */
package im.yixin.b.qiye.module.team.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.PermissionUtil;
import im.yixin.b.qiye.common.util.ui.ScreenUtil;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.loading.LoadingHelper;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactGroupStrategy;
import im.yixin.b.qiye.module.contact.FuncItem;
import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.contact.provider.DataProvider;
import im.yixin.b.qiye.module.contact.viewholder.LabelViewHolder;
import im.yixin.b.qiye.module.contact.viewholder.OnItemChildClickListener;
import im.yixin.contact.qiye.module.selector.ContactSelectorFactory;
import im.yixin.contact.qiye.module.selector.SelectorUtils;
import im.yixin.business.qiye.module.session.SessionHelper;
import im.yixin.b.qiye.module.team.model.TeamContact;
import im.yixin.b.qiye.module.team.member.TeamCallViewHolder;
import im.yixin.b.qiye.network.http.trans.GetUserInfoTrans;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.b.qiye.sip.activity.SipBaseActivity;
import im.yixin.b.qiye.sip.activity.SipCallActivity;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

public class TeamListActivity extends TActionBarActivity implements AdapterView.OnItemClickListener,
        SearchView.OnQueryTextListener {

    private ListView listView;

    private View listBgView;
    /**
     * Holds the HttpTrans returned when the loading indicator is shown; onReceiveRemote compares
     * replies with code 2009 against it so the indicator is cleared only for this screen's own
     * request.
     */
    private HttpTrans trans;

    private ContactDataAdapter adapter;

    private TextView footerView;

    private SearchView searchView;

    private View emptyView;

    public static final void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TeamListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_team_list);
        emptyView = findViewById(R.id.empty_view);

        listBgView = findViewById(R.id.listview_bg);
        // Waits for the background view's first layout before showing the loading indicator; the
        // listener removes itself first so later layout passes neither show loading again nor
        // replace trans.
        listBgView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                listBgView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                trans = LoadingHelper.setLoading(listBgView, true);
            }
        });

        listView = (ListView) findViewById(R.id.group_list);
        ContactGroupStrategy groupStrategy = new TeamGroupStrategy();
        // Restricts the provider to type 2, the same type that TeamCallViewHolder renders and that
        // TeamGroupStrategy maps to its single group.
        int[] filterTypes = new int[]{ 2 };
        DataProvider dataProvider = new DataProvider(filterTypes);

        adapter = new ContactDataAdapter(this, groupStrategy, dataProvider) {
            @Override
            protected void onPreReady() {

            }

            @Override
            protected List<BaseContactItem> onNonDataItems() {
                // Function entries appear only while no search text is present, so search results
                // contain matching teams alone.
                return hasSearchQuery() ? new ArrayList<BaseContactItem>() : FuncItem.provideTeamListTeamFunc();
            }

            @Override
            protected void onPostLoad(boolean empty, String queryText, boolean all, final int byteLength) {
                // The empty view is hidden first so an earlier no-result state clears, then shown
                // only when a non-empty query produced no items; an empty full list leaves it
                // hidden and relies on the footer text instead.
                boolean searching = !TextUtils.isEmpty(queryText);
                emptyView.setVisibility(View.GONE);
                if (searching && empty) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                updateFooter(searching);
            }
        };

        // Maps item types to row holders: -1 to labels, 2 to team rows and 0 to function items; a
        // type without a holder here has no registered row layout.
        adapter.addViewHolder(-1, LabelViewHolder.class);
        adapter.addViewHolder(2, TeamCallViewHolder.class);
        adapter.addViewHolder(0, FuncItem.FuncViewHolder.class);

        // The footer is added before setAdapter, which ListView requires on older Android
        // versions.
        listView.addFooterView(createFooterView());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Any change in scroll state hides the keyboard, so dragging the list dismisses
                // the search input.
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        adapter.setOnItemChildClick(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View v, int position, Object item) {
                int id = v.getId();
                if (id == R.id.iv_call) {
                    // A true result returns here without opening the selector;
                    // onRequestPermissionsResult only hands the result to PermissionUtil, so the
                    // user has to tap call again.
                    if (requestCallPermissions()) {
                        return;
                    }
                    ContactItem contactItem = (ContactItem) item;
                    TeamContact team = (TeamContact) contactItem.getContact();
                    ArrayList<String> callList = new ArrayList<>();

                    // The current account is pre-placed in the selector list; request code 204 is
                    // the one onActivityResult turns into a meeting.
                    callList.add(AppContextHolder.getCurrentAccount());

                    ContactSelectorFactory.startSelectorActivity(getContext(),
                            ContactSelectorFactory.createTeamMeetingContactConfig(team.getContactId(), callList), 204);
                } else if (id == R.id.iv_message) {
                    ContactItem contactItem = (ContactItem) item;
                    IContact contact = contactItem.getContact();
                    int type = contact.getContactType();
                    String tid = contact.getContactId();
                    // For a ContactsContact the session id is the wrapped contact's user id rather
                    // than its contact id; an empty id shows a toast and opens nothing.
                    if (contact instanceof ContactsContact) {
                        tid = ((ContactsContact) contact).getContact().getUserId();
                    }

                    if (TextUtils.isEmpty(tid)) {
                        ToastUtil.show("该用户未激活");
                        return;
                    }

                    // Type 1 opens a one-to-one session and keeps this list open; type 2 opens the
                    // team session and finishes this screen; any other type does nothing.
                    if (type == 1) {
                        SessionHelper.startP2PSession(getContext(), tid); // 联系人
                    } else if (type == 2) {
                        SessionHelper.startTeamSession(getContext(), tid); // 群
                        finish();
                    }
                }
            }
        });

        adapter.load(true);
    }

    protected boolean requestCallPermissions() {
        // Converts the SIP permission list to an array and checks it under request code 102.
        return PermissionUtil.checkAndRequest(this, SipBaseActivity.mPermissions.toArray(new String[SipBaseActivity.mPermissions.size()]), 102);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtil.handlePermissionResult(getContext(), requestCode, permissions, grantResults);
    }

    @Override
    public void onReceiveRemote(Remote res) {
        // Only these three what values are handled. Codes 10002, 10005 and 10011 reload the list
        // only while the adapter has no query, so a notification does not replace search results.
        if (res.getWhat() == 10000 || res.getWhat() == 3000 || res.getWhat() == 2000) {
            switch (res.getCode()) {
                case 10002:
                case 10005:
                case 10011:
                    if (adapter.getQuery() == null) {
                        adapter.load(true);
                    }
                    break;
                case 3037:
                case 3039:
                    // These two codes clear the loading indicator whatever request caused them.
                    LoadingHelper.setLoading(listBgView, false);
                    break;
                case 2009:
                    GetUserInfoTrans trans = (GetUserInfoTrans) res.getData();
                    if(trans.same(this.trans)) {
                        LoadingHelper.setLoading(listBgView, false);
                    }
                    break;
            }
        }
    }

    private View createFooterView() {
        // The footer is kept in a field so updateFooter can change its text and visibility after
        // each load.
        footerView = new TextView(this);
        footerView.setGravity(Gravity.CENTER_HORIZONTAL);
        footerView.setPadding(0, ScreenUtil.dp(20), 0, ScreenUtil.dp(20));
        footerView.setTextColor(getResources().getColor(R.color.color_b8b8b8));
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(params);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return footerView;
    }

    private void updateFooter(final boolean search) {
        // Posted to the handler so it runs after the adapter's current update. A count of exactly
        // one shows the empty-team text; any other count, including zero, shows the all-teams
        // text. The footer is hidden while searching.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                footerView.setVisibility(search ? View.GONE : View.VISIBLE);
                if (adapter.getCount() == 1) {
                    footerView.setText(getString(R.string.contact_empty_team));
                } else {
                    footerView.setText(getString(R.string.contact_team_all));
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header views, so the header count is subtracted to get the
        // adapter index.
        BaseContactItem item = (BaseContactItem) adapter.getItem(position - listView.getHeaderViewsCount());
        if (item == null) {
            return;
        }
        if (item instanceof FuncItem) {
            // Function items open the submit-contact selector with request code 0, which
            // onActivityResult does not act on.
            ContactSelectorFactory.startSelectorActivity(TeamListActivity.this, ContactSelectorFactory.createSubmitContactConfig(), 0);
        }

        item.getItemType();
    }

    /**
     * Registers one group with sort key 0 and the localized all-groups label. Type 2 items go to
     * it, and every other type falls back to the base strategy.
     */
    private static class TeamGroupStrategy extends ContactGroupStrategy {
        String GROUP_TEAM = "GROUP_TEAM";

        TeamGroupStrategy() {
            add(GROUP_TEAM, 0, AppContextHolder.getString(R.string.all_groups));
        }

        @Override
        public String belongs(BaseContactItem item) {
            switch (item.getItemType()) {
                case 2:
                    return GROUP_TEAM;
                default:
                    return super.belongs(item);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a confirmed result from the meeting selector (204) is handled. onBackPressed runs
        // even when startMeeting bailed out because a call was already active.
        if (requestCode == 204 && resultCode == Activity.RESULT_OK) {
            startMeeting(intent);
            onBackPressed();
        }
    }

    private void startMeeting(Intent intent) {
        // If a SIP call is already in progress, only a busy toast is shown.
        if (SipApp.getInstance().getCurrentCall() != null) {
            ToastUtil.show(getContext(), R.string.sip_call_busy);
            return;
        }

        // The selected member ids are read from SelectorUtils.getResultIntent() under
        // "RESULT_DATA_ID".
        ArrayList<String> accounts = SelectorUtils.getResultIntent().getStringArrayListExtra("RESULT_DATA_ID");
        String sipNumber = SipApp.getInstance().getConfrerncePhone();
        // The call screen is opened only when makeCall returns a call. It is marked as the caller
        // starting a meeting and is given the selected accounts.
        if (SipApp.getInstance().makeCall(sipNumber) != null) {
            Intent calleeIntent = new Intent(getContext(), SipCallActivity.class);
            calleeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            calleeIntent.putExtra("sip_number", SipApp.getInstance().getConfrerncePhone());
            calleeIntent.putExtra("isCaller", true);
            calleeIntent.putExtra("start_meeting", true);
            calleeIntent.putStringArrayListExtra("sip_meeting_app_users", accounts);
            startActivity(calleeIntent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.contacts_search_menu, menu);
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            // Collapsing the search action finishes the whole activity instead of only closing the
            // search box.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                getContext().finish();
                return false;
            }
        });
        final SearchView searchView = (SearchView) searchMenuItem.getActionView();

        // The SearchView's inner text field, plate and buttons are looked up by library ids so
        // they can be restyled.
        SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(
                org.pjsip.R.id.search_src_text);
        searchView.setPadding(0, 0, ScreenUtil.dp(12), 0);
        autoComplete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        autoComplete.setHintTextColor(getResources().getColor(R.color.color_grey_cccccc));
        autoComplete.setHint(getString(R.string.search_team));

        searchView.findViewById(org.pjsip.R.id.search_plate).setBackgroundResource(R.drawable.actionbar_search_view_bg);

        ((ImageView) searchView.findViewById(org.pjsip.R.id.search_close_btn)).setImageResource(R.drawable.search_close_gray);
        ((ImageView) searchView.findViewById(org.pjsip.R.id.search_button)).setImageResource(R.drawable.title_search_gray);

        searchView.setOnQueryTextListener(this);
        // Until the menu is created this field is null, and hasSearchQuery, onKeyDown and
        // onOptionsItemSelected then treat the screen as not searching.
        this.searchView = searchView;

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // Back while search is expanded clears the query without submitting it, which fires
            // onQueryTextChange with empty text and reloads the full list, and then collapses the
            // box instead of leaving.
            if (searchView != null && !searchView.isIconified()) {
                searchView.setQuery("", false);
                searchView.setIconified(true);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // The home button while search is expanded only collapses the search box.
            if (searchView != null && !searchView.isIconified()) {
                searchView.setIconified(true);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean hasSearchQuery() {
        return searchView != null && !TextUtils.isEmpty(searchView.getQuery());
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit handling to the SearchView; filtering happens only on text
        // change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Empty text reloads the full list, function items included; any other text runs an
        // adapter query.
        if (TextUtils.isEmpty(s)) {
            adapter.load(true);
        } else {
            adapter.query(s);
        }
        return true;
    }
}
