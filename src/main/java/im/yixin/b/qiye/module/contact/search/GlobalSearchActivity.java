/*
 * Implements a search screen over contacts, teams and message history, and acts on the result
 * rows. The static start helpers put a SearchOption into the Intent, and sometimes a ready-made
 * list of cloud results as well. Typed text passes through the TextWatcher, which normalizes it
 * and strips any local-session prefix before calling GlobalSearchAdapter.query. The adapter's data
 * provider then returns either local results or the cloud list held in cloudSearchResult. Tapping
 * the -7 row sends a server user search, and onReceiveRemote turns the reply into contact items
 * and runs the query again. Other rows and child views open profiles, sessions, nested searches,
 * calls, or a SIP meeting whose selector result comes back through onActivityResult.
 */
package im.yixin.b.qiye.module.contact.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.common.util.PermissionUtil;
import im.yixin.b.qiye.common.util.StringUtil;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.CallDialogFragment;
import im.yixin.b.qiye.common.ui.views.dialog.CallDialogFragment.CallMenu;
import im.yixin.b.qiye.common.ui.views.dialog.CallDialogFragment.MenuItem2;
import im.yixin.b.qiye.common.ui.views.dialog.CallDialogFragment.OnItemClickListener2;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.widget.ClearableEditText;
import im.yixin.b.qiye.helper.SessionNames;
import im.yixin.b.qiye.model.app.AppGlobals;
import im.yixin.b.qiye.module.contact.ContactGroupStrategy;
import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.VisiblePermissionHelper;
import im.yixin.b.qiye.module.contact.activity.ExternContactCardActivity;
import im.yixin.b.qiye.module.contact.card.ProfileCardActivity;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.contact.model.ExternalWrap;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.b.qiye.module.contact.viewholder.LabelViewHolder;
import im.yixin.b.qiye.module.contact.viewholder.MsgRecordViewHolder;
import im.yixin.b.qiye.module.contact.viewholder.OnItemChildClickListener;
import im.yixin.b.qiye.module.contact.viewholder.SearchExternalContactViewHolder;
import im.yixin.b.qiye.module.contact.viewholder.SearchPhoneContactViewHolder;
import im.yixin.qiye.module.recent.RecentFileAssist;
import im.yixin.contact.qiye.module.selector.ContactSelectorFactory;
import im.yixin.contact.qiye.module.selector.SelectorUtils;
import im.yixin.business.qiye.module.session.SessionLauncher;
import im.yixin.b.qiye.module.session.history.ChatHistoryProvider;
import im.yixin.b.qiye.module.team.cache.TeamCache;
import im.yixin.b.qiye.module.team.model.TeamContact;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.module.telemeeting.telbean.TelContact;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.HttpResHintUtils;
import im.yixin.b.qiye.network.http.req.SearchUserListReqInfo;
import im.yixin.b.qiye.network.http.res.SearchUserListResInfo;
import im.yixin.b.qiye.network.http.trans.GetVisiblePermissionTrans;
import im.yixin.b.qiye.network.http.trans.SearchUserListTrans;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.b.qiye.sip.activity.SipBaseActivity;
import im.yixin.b.qiye.sip.activity.SipCallActivity;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录查询页口
 *
 */
public class GlobalSearchActivity extends TActionBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Public extra for a hint string. When it is non-empty, initView uses it in place of the hint
     * built from the option's types.
     */
    public static final String EXTRA_SEARCH_TIP = "EXTRA_SEARCH_TIP";
    /**
     * Extra holding a serialized cloud result list. The text watcher reads it once, for the first
     * non-empty query, and then removes it from the Intent.
     */
    private static final String EXTRA_CLOUD_RESULT = "EXTRA_CLOUD_RESULT";
    /**
     * Extra holding the SearchOption. initView reads it without a null check, and every launch
     * helper here sets it.
     */
    private static final String EXTRA_OPTION = "EXTRA_OPTION";
    private ImageView mBackBtn;
    private ClearableEditText mSearchView;
    private ListView mListView;
    private View mRootView;
    private View mBackgroundView;
    private View mEmptyView;
    private boolean isLoading = false;

    /**
     * Server results that replace local contact results. The provider uses them only when it is
     * called with itemLimit 0 and a non-empty query. The field is cleared on every text change.
     */
    private ArrayList<BaseContactItem> cloudSearchResult;

    private GlobalSearchAdapter mAdapter;
    private ContactSearchDataProvider dataProvider;
    private SearchOption option;
    private View tv_cancel;//取消
    /**
     * Raw server reply kept aside when visible-permission data is not yet loaded, so that the 2122
     * handler can build items from it later.
     */
    private List<SearchUserListResInfo.SearchResult> results;
    /**
     * Static field shared by all instances, set to the hashCode of the most recently resumed one.
     * Search replies are ignored by any other instance, including a screen stacked underneath a
     * nested search.
     */
    private static int objectId = 0;

    public SearchOption getOption() {
        return option;
    }

    /**
     * Default launch: three item types, each capped at 3 rows, with "more" rows enabled and no
     * preset query.
     */
    public static final void start(Context context) {
        start(context, new SearchOption(null,
                new int[]{65545, 2, 8}, new int[]{3, 3, 3}, true), null);

    }

    public static final void startForContacts(Activity activity) {
        start(activity, new SearchOption(null,
                new int[]{65545, 2}, new int[]{3, 3}, true), null);
    }

    public static final void startForExternalContacts(Activity activity) {
        start(activity, new SearchOption(null,
                new int[]{9}, new int[]{3, 3}, true), null);
    }

    public static final void startForContactCompose(Activity activity) {
        start(activity, new SearchOption(null,
                new int[]{65545, 2}, new int[]{3, 3}, true), null);
    }

    /**
     * Same option as startForContactCompose(Activity), but this variant builds the Intent itself
     * so it can add the hint extra, which start(...) has no parameter for.
     */
    public static final void startForContactCompose(Activity activity, String tip) {
        SearchOption option = new SearchOption(null, new int[]{65545, 2}, new int[]{3, 3}, true);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_OPTION, option);
        intent.putExtra(EXTRA_SEARCH_TIP, tip);
        intent.setClass(activity, GlobalSearchActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The cloud list is attached only when it is non-null. Otherwise hasExtra stays false in the
     * watcher and local search is used.
     */
    public static final void start(Context context, SearchOption option, ArrayList<BaseContactItem> cloudSearchResult) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_OPTION, option);
        if (cloudSearchResult != null) {
            intent.putExtra(EXTRA_CLOUD_RESULT, cloudSearchResult);
        }
        intent.setClass(context, GlobalSearchActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.global_search_layout);

        // Listeners are attached before initView creates option and mAdapter, even though the
        // watcher uses both. This is safe only because no text is set until initView has built
        // them.
        findViews();

        setViewListeners();

        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results, including request code 102 from requestPermission, are handed to
        // PermissionUtil.
        PermissionUtil.onRequestPermissionsResult(getContext(), requestCode, permissions, grantResults);
    }

    /**
     * Time of the last accepted row tap. onItemClick drops any tap within MIN_CLICK_DELAY_TIME
     * (800 ms) of it.
     */
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 800;

    private void setViewListeners() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalSearchActivity.this.onBackPressed();
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GlobalSearchActivity.this.onBackPressed();
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            // Carries the decision from onTextChanged to afterTextChanged: whether an edit landed
            // inside the protected local-search prefix.
            boolean shouldRemoveLocalPrefix = false;
            boolean isDeleteAction;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reset on every change, so a stale true from an earlier edit cannot trigger a
                // restore.
                shouldRemoveLocalPrefix = false;
                // Counts as a deletion when fewer characters replaced more; for example, a
                // backspace gives before 1 and count 0.
                isDeleteAction = before > count;
                if (!isDeleteAction || option.localSearchInfo == null) {
                    return;
                }
                // Position just after the edit. With prefix "Dev:" (start 0, end 4), deleting the
                // colon gives start 3 and count 0, so index 3 lies in [0,4) and the prefix will be
                // restored.
                int index = start + count;
                if (index >= option.localSearchInfo.start && index < option.localSearchInfo.end) {
                    shouldRemoveLocalPrefix = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The listener is detached while s is edited below, so that the delete and
                    // insert do not re-enter this watcher.
                    mSearchView.removeTextChangedListener(this);
                    if (shouldRemoveLocalPrefix) {
                        shouldRemoveLocalPrefix = false;
                        // Removes whatever is left of the prefix range, capped at the text length,
                        // then inserts the full prefix again. For "Dev:abc", a backspace on the
                        // colon gives "Devabc"; delete(0, min(6, 3)) leaves "abc", and inserting
                        // "Dev:" gives back "Dev:abc".
                        s.delete(option.localSearchInfo.start,
                                Math.min(s.toString().length(), option.localSearchInfo.end - 1));
                        s.insert(option.localSearchInfo.start, option.localSearchInfo.prefix);
                    }
                    mSearchView.addTextChangedListener(this);
                    // Trims the text and collapses runs of spaces, so "  a   b " becomes "a b".
                    String query = s.toString().trim().replaceAll(" +", " ");
                    // In an in-session search, a query that starts with the space-normalized
                    // prefix has the prefix cut off. Only the text after "Name:" reaches the
                    // adapter.
                    if (option.localSearch && option.localSearchInfo != null) {
                        String localSearchPrefix;
                        if (option.localSearchInfo.prefix == null) {
                            localSearchPrefix = option.localSearchInfo.prefix;
                        } else {
                            localSearchPrefix = option.localSearchInfo.prefix.replaceAll(" +", " ");
                        }
                        if (query.indexOf(localSearchPrefix) == 0) {
                            query = query.substring(localSearchPrefix.length());
                        }
                    }
                    // Intent-supplied cloud results apply only to the first non-empty query.
                    // Because the extra is removed afterwards, later edits fall back to local
                    // search.
                    cloudSearchResult = null;
                    if (!TextUtils.isEmpty(query) && getIntent().hasExtra(EXTRA_CLOUD_RESULT)) {
                        cloudSearchResult = (ArrayList<BaseContactItem>) getIntent().getSerializableExtra(EXTRA_CLOUD_RESULT);

                        getIntent().removeExtra(EXTRA_CLOUD_RESULT);
                    }

                    // Returning the cloud state to 0 lets a tap on the -7 row send a new request,
                    // since onItemClick requests only in state 0.
                    mAdapter.setCloudSearchState(0);
                    isLoading = false;

                    // A blank query hides both the list and the empty view without calling the
                    // adapter, so earlier results are not shown.
                    if (StringUtil.isBlank(query)) {
                        mListView.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.GONE);
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        mAdapter.query(query);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mSearchView.addTextChangedListener(textWatcher);
        mListView.setOnItemClickListener(this);
        // Any touch on the list hides the keyboard. Returning false still lets the list scroll and
        // handle clicks.
        mListView.setOnTouchListener((v, event) -> {
            showKeyboard(false);
            return false;
        });

        mRootView = findViewById(R.id.global_search_root);
        // A down event that no child consumes reaches this root listener and closes the screen,
        // for example a tap outside the list and search bar.
        mRootView.setOnTouchListener((v, event) -> {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                finish();
                return true;
            }
            return false;
        });
    }

    private void findViews() {
        // find views
        mBackBtn = (ImageView) findViewById(R.id.back_btn);
        mSearchView = (ClearableEditText) findViewById(R.id.search_view);
        mListView = (ListView) findViewById(R.id.searchResultList);
        mEmptyView = findView(R.id.empty_view);
        tv_cancel = findView(R.id.tv_cancel);
    }

    private void initView() {
        // option must be present, because its query and types are read right away here and in
        // getSearchTextHint.
        option = (SearchOption) getIntent().getSerializableExtra(EXTRA_OPTION);
        mSearchView.requestFocus();
        mSearchView.setHint(getSearchTextHint());
        initAdapter();
        mListView.setVisibility(View.GONE);
        mListView.setAdapter(mAdapter);
        // A preset query is typed into the field after 200 ms, which fires the watcher and runs
        // the search; the cursor is placed at the end. Without a preset query, the keyboard is
        // shown instead.
        if (!TextUtils.isEmpty(option.query)) {
            getHandler().postDelayed(() -> {
                mSearchView.setText(option.query);
                mSearchView.setSelection(option.query.length());
            }, 200);
        } else {
            showKeyboardDelayed(mSearchView);
        }

        String hint = getIntent().getStringExtra(EXTRA_SEARCH_TIP);
        if (!TextUtils.isEmpty(hint)) {
            mSearchView.setHint(hint);
        }
    }

    /**
     * Builds the data provider, the adapter, the child-click handling and the mapping from item
     * type to view holder. The adapter and provider are shared with the watcher and
     * onReceiveRemote.
     */
    private void initAdapter() {
        SearchGroupStrategy groupStrategy = new SearchGroupStrategy();
        dataProvider = new ContactSearchDataProvider(option) {
            // The cloud branch is taken only when itemLimit is 0, cloudSearchResult is non-null
            // and the query text is non-empty. Every other call goes to the normal local provider.
            @Override
            public List<BaseContactItem> provide(SearchQuery query, int itemLimit) {
                //如果远程搜索到了数据,则把本地搜索的数据过滤
                if (itemLimit == 0
                        && cloudSearchResult != null && query != null && !TextUtils.isEmpty(query.text)) {

                    List<BaseContactItem> items = new ArrayList<>();
                    // Copies at most showMax[0] items. For example, 10 results with showMax[0] of
                    // 3 give 3 rows plus a -3 "more" row when isShowMore is set.
                    for (int i = 0; i < cloudSearchResult.size() && i < GlobalSearchActivity.this.option.showMax[0]; i++) {
                        items.add(cloudSearchResult.get(i));
                    }

                    if (GlobalSearchActivity.this.option.isShowMore
                            && cloudSearchResult.size() > GlobalSearchActivity.this.option.showMax[0]) {
                        items.add(new MoreItem(-3));
                    }

                    // In a screen without "more" rows, such as the nested screen with a limit of
                    // 50, the list is used once. The next provide call then falls back to local
                    // search.
                    if (!GlobalSearchActivity.this.option.isShowMore) {
                        cloudSearchResult = null;
                    }

                    // With no cloud items, the state is set to 2 and a -7 row is still added.
                    // Tapping it sends no request, because onItemClick requests only in state 0.
                    if (items.size() == 0) {
                        mAdapter.setCloudSearchState(2);
                        items.add(new MoreItem(-7));
                    }

                    return items;
                } else {
                    return super.provide(query, itemLimit);
                }
            }
        };

        // Each completed load also updates the empty view, so the view follows the latest query.
        mAdapter = new GlobalSearchAdapter(this, groupStrategy, dataProvider) {
            @Override
            protected void onPostLoad(boolean empty, String queryText, boolean all, int count) {
                super.onPostLoad(empty, queryText, all, count);
                updateEmptyView(empty, queryText, count);
            }
        };
        // Handles taps on a row's call and message icons. The row object must be a ContactItem,
        // and the contact type decides the action.
        mAdapter.setOnItemChildClick(new OnItemChildClickListener() {

            @Override
            public void onItemChildClick(View view, int position, Object obj) {
                int viewId = view.getId();
                ContactItem contactItem = (ContactItem) obj;
                IContact contact = contactItem.getContact();
                int contactType = contact.getContactType();
                if (viewId == R.id.iv_call) {

                    // Types 9 and 6 get a two-option call dialog, type 1 dials its PBX number over
                    // SIP, and type 2 starts member selection for a team meeting.
                    if (contactType == 9) {
                        ExternalWrap externalContact = (ExternalWrap) contact;
                        showCallDialog(externalContact);
                    } else if (contactType == 6) {
                        showCallDialog((PhoneContact) contact);

                    } else if (contactType == 1) {
                        // When requestPermission returns true, the handler stops here and the user
                        // has to tap again.
                        if (requestPermission()) {
                            return;
                        }
                        Contact contact1 = ((ContactsContact) contact).getContact();
                        String pbxPhone = contact1.getPbxPhone();
                        if (!TextUtils.isEmpty(pbxPhone)) {
                            // Dashes are removed and any extension is appended: "010-1234" with
                            // extension "56" becomes "010123456".
                            pbxPhone = pbxPhone.replace("-", "");

                            String pbxExtPhone = contact1.getPbxExtPhone();
                            if (!TextUtils.isEmpty(pbxExtPhone)) {
                                pbxPhone = pbxPhone + pbxExtPhone;
                            }
                            SipApp.getInstance().doMakeCall(getContext(), pbxPhone);
                            onBackPressed();
                        } else {
                            ToastUtil.show("该号码不存在");
                        }
                    } else if (contactType == 2) {
                        if (requestPermission()) {
                            return;
                        }
                        TeamContact teamContact = (TeamContact) contactItem.getContact();
                        ArrayList<String> appIds = new ArrayList<>();
                        appIds.add(AppGlobals.getAccount());
                        // Request code 204; onActivityResult picks up the selection to start the
                        // SIP meeting.
                        ContactSelectorFactory.startSelectorActivity(getContext(),
                                ContactSelectorFactory.createTeamMeetingContactConfig(teamContact.getContactId(), appIds), 204);
                    }
                } else if (viewId == R.id.iv_message) {
                    String sessionId = contact.getContactId();
                    // Assist sessions open a session for the current account rather than for the
                    // row's id.
                    if (RecentFileAssist.isAssistSession(sessionId)) {
                        String account = AppGlobals.getAccount();
                        SessionLauncher.openSession(getContext(), account);
                        return;
                    }

                    String userId = sessionId;

                    // Directory contacts are messaged by their user id instead of their contact
                    // id. An empty id shows a toast and stops.
                    if (contact instanceof ContactsContact) {
                        Contact contact1 = ((ContactsContact) contact).getContact();
                        userId = contact1.getUserId();
                    }
                    if (TextUtils.isEmpty(userId)) {
                        ToastUtil.show("该用户未激活");
                        return;
                    }
                    // Only types 1 and 2 open a session, but the screen is closed for any type
                    // that gets this far.
                    if (contactType == 1) {
                        SessionLauncher.openSession(getContext(), userId);
                    } else if (contactType == 2) {
                        SessionLauncher.openTeamSession(getContext(), userId);
                    }
                    onBackPressed();
                }
            }
        });
        // The adapter picks a view holder class by item type; the negative types are label,
        // "more", cloud and local-search hint rows.
        mAdapter.addViewHolder(-1, LabelViewHolder.class);
        mAdapter.addViewHolder(1, ContactSearchViewHolder.class);//通讯录联系人
        mAdapter.addViewHolder(65536, ContactSearchViewHolder.class);//通讯录员工搜索
        mAdapter.addViewHolder(6, SearchPhoneContactViewHolder.class);//邀请搜索
        mAdapter.addViewHolder(9, SearchExternalContactViewHolder.class);//外部联系人
        mAdapter.addViewHolder(2, TeamSearchViewHolder.class);//群组

        mAdapter.addViewHolder(-3, MoreViewHolder.class);//通讯录更多
        mAdapter.addViewHolder(-4, MoreViewHolder.class);//群组更多
        mAdapter.addViewHolder(-7, CloudMoreViewHolder.class);//云搜索
        mAdapter.addViewHolder(8, MsgRecordViewHolder.class);//消息记录
        mAdapter.addViewHolder(-9, MoreViewHolder.class);//消息记录 更多消息记录
        mAdapter.addViewHolder(-10, LocalSearchChatViewHolder.class);//本地搜索提示栏

    }

    /**
     * Asks for the permissions listed by SipBaseActivity under request code 102. Callers abandon
     * the action when this returns true.
     */
    protected boolean requestPermission() {
        return PermissionUtil.requestPermissions(this,
                SipBaseActivity.mPermissions.toArray(new String[SipBaseActivity.mPermissions.size()]),
                102);
    }

    private void showCallDialog(PhoneContact phoneContact) {

        CallMenu callMenu = buildDialogEntity(phoneContact);
        createDialog(callMenu);
    }

    /**
     * Menu position 0 is the business call over SIP and position 1 is the system dialer. This
     * matches the item order in buildDialogEntity, and both items carry the same number in extra.
     * The screen closes after either choice, unless the permission request interrupts.
     */
    private void createDialog(CallMenu callMenu) {
        CallDialogFragment dialog = CallDialogFragment.newInstance(callMenu, new OnItemClickListener2() {
            @Override
            public void onClick(int position, MenuItem2 menuItem) {
                if (position == 0) {
                    if (requestPermission()) {
                        return;
                    }
                    SipApp.getInstance().doMakeCall(getContext(), menuItem.extra);
                } else if (position == 1) {
                    goCallPhone(menuItem.extra);
                }
                onBackPressed();
            }
        });

        // Avoids showing the same fragment a second time.
        if (!dialog.isAdded()) {
            dialog.show(getSupportFragmentManager(), "bottom_dialog");
        }
    }

    private void showCallDialog(ExternalWrap externalContact) {

        CallMenu callMenu = buildDialogEntity(externalContact);
        createDialog(callMenu);
    }

    /**
     * Builds the title "呼叫：name(phone)" and two items in a fixed order. createDialog relies on
     * that order through the item positions.
     */
    private CallMenu buildDialogEntity(PhoneContact phoneContact) {
        CallMenu callMenu = new CallMenu();
        TelContact telContact = phoneContact.getTelContact();
        callMenu.title = "呼叫：" + telContact.getName() + "(" + telContact.getPhone() + ")";

        MenuItem2 menuItem2_1 = new MenuItem2();
        menuItem2_1.label = getString(R.string.business_call);
        menuItem2_1.iconRes = R.drawable.ic_business_call_blue;
        menuItem2_1.extra = telContact.getPhone();
        callMenu.items.add(menuItem2_1);

        MenuItem2 menuItem2_2 = new MenuItem2();
        menuItem2_2.label = getString(R.string.ordinary_call);
        menuItem2_2.iconRes = R.drawable.ic_ordinary_call_blue;
        menuItem2_2.extra = telContact.getPhone();
        callMenu.items.add(menuItem2_2);
        return callMenu;
    }

    /**
     * Same menu as for phone contacts, using the external contact's mobile number and display
     * name.
     */
    private CallMenu buildDialogEntity(ExternalWrap externalContact) {
        CallMenu callMenu = new CallMenu();
        String phone = externalContact.getMobile();
        callMenu.title = "呼叫：" + externalContact.getDisplayName() + "(" + phone + ")";

        MenuItem2 menuItem2_1 = new MenuItem2();
        menuItem2_1.label = getString(R.string.business_call);
        menuItem2_1.iconRes = R.drawable.ic_business_call_blue;
        menuItem2_1.extra = phone;
        callMenu.items.add(menuItem2_1);

        MenuItem2 menuItem2_2 = new MenuItem2();
        menuItem2_2.label = getString(R.string.ordinary_call);
        menuItem2_2.iconRes = R.drawable.ic_ordinary_call_blue;
        menuItem2_2.extra = phone;
        callMenu.items.add(menuItem2_2);
        return callMenu;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. The user places the call there.
     */
    public void goCallPhone(String phoneNumber) {
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(dialIntent);
    }

    /**
     * Only the empty flag matters; text and count are not used.
     */
    private void updateEmptyView(boolean empty, String text, int count) {
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * With one type, the hint follows that type (1, 2 or 8, otherwise a generic search hint). With
     * two types it is the contact-and-team hint, and with any other count the contact-team-message
     * hint.
     */
    private String getSearchTextHint() {
        if (option.types.length == 1) {
            if (option.types[0] == 1) {
                return getString(R.string.search_contact);
            } else if (option.types[0] == 2) {
                return getString(R.string.search_team);
            } else if (option.types[0] == 8) {
                return getString(R.string.global_search_msg_history);
            } else {
                return AppGlobals.getString(R.string.search);
            }
        } else if (option.types.length == 2) {
            return getString(R.string.search_contact_team);
        } else {
            return getString(R.string.search_contact_team_msg);
        }
    }

    @Override
    public void onReceiveRemote(Remote result) {
        int type = result.getAction();
        switch (type) {
            case 2076:
                // Only the most recently resumed instance handles search replies, so a covered
                // screen does not update its list.
                if (objectId != hashCode()) {
                    return;
                }
                SearchUserListTrans trans = (SearchUserListTrans) result.getResult();
                SearchUserListReqInfo reqInfo = (SearchUserListReqInfo) trans.getReqData();
                // The hint is shown and the loading dialog dismissed even when the request failed.
                HttpResHintUtils.showHint(this, trans);
                //取消loading
                DialogManager.dismissDialog();
                if (trans.isSuccess()) {
                    // Stale replies are dropped: results are applied only when the request keyword
                    // still equals the adapter's current query.
                    if (TextUtils.equals(mAdapter.getQuery().text, reqInfo.getKeyword())) {

                        SearchUserListResInfo resInfo = (SearchUserListResInfo) trans.getResData();
                        results = resInfo.getList();
                        // With permission data available, items are built at once and the query is
                        // run again, so the provider serves cloudSearchResult. Otherwise results
                        // waits for the 2122 reply.
                        if (VisiblePermissionHelper.visibleInfo != null || AppConfig.getVisiblePermissionVersion() != 0) {
                            cloudSearchResult = createSearchItem(results);
                            mAdapter.query(mAdapter.getQuery().text);
                            results = null;
                        }
                    }
                }
                break;
            case 2122:
                GetVisiblePermissionTrans getVisiblePermissionTrans = (GetVisiblePermissionTrans) result.getResult();
                if (getVisiblePermissionTrans.isSuccess()) {
                    // Builds the items postponed by the 2076 handler. Unlike that handler, this
                    // one does not check objectId.
                    if (results != null) {
                        cloudSearchResult = createSearchItem(results);
                        mAdapter.query(mAdapter.getQuery().text);
                        results = null;
                    }
                }
                break;
        }
    }

    /**
     * Turns server rows into contact items and merges rows that share a guid into one contact with
     * several department entries. Each row is compared only with the contact built just before it,
     * so rows are merged only when the sort leaves them next to each other.
     */
    private ArrayList<BaseContactItem> createSearchItem(List<SearchUserListResInfo.SearchResult> searchResults) {
        ArrayList<BaseContactItem> mResult = new ArrayList<>();

        if (searchResults == null) {
            return mResult;
        }

        Collections.sort(searchResults);

        Contact contact = null;
        for (SearchUserListResInfo.SearchResult c : searchResults) {
            // The current account's own row is skipped.
            if (TextUtils.equals(AppGlobals.getAccount(), c.getU())) {
                continue;
            }

            if (contact != null && TextUtils.equals(contact.getGuid(), c.getG())) {
                List<Contact.DepInfo> depInfos = contact.getDepInfos();
                Contact.DepInfo depInfo = new Contact.DepInfo();
                depInfo.setDepId(c.getD());
                depInfo.setContactId(c.getC());
                depInfo.setState(c.getS());
                depInfos.add(depInfo);
                contact.setDepInfos(depInfos);
                // States 1 and 5 are kept once reached; any other state is replaced by the newer
                // row's. For example, rows with states 3, 1, 3 leave the contact at 1.
                if (contact.getState().intValue() != 1
                        && contact.getState().intValue() != 5) {
                    contact.setState(c.getS());
                }
                // The merged contact was added to mResult when first built; this skips adding it a
                // second time.
                continue;
            } else {
                contact = new Contact();
                contact.setContactId(c.getC());
                // The user id is set only when it is non-empty and not "0". Otherwise it stays
                // unset, and onItemClick opens the profile by contact id.
                if (!TextUtils.isEmpty(c.getU()) && !TextUtils.equals("0", c.getU())) {
                    contact.setUserId(c.getU());
                }
                contact.setName(c.getN());
                contact.setIcon(c.getI());
                contact.setEmail(c.getE());
                contact.setGuid(c.getG());
                contact.setState(c.getS());
                List<Contact.DepInfo> depInfos = new ArrayList<>();
                Contact.DepInfo depInfo = new Contact.DepInfo();
                depInfo.setDepId(c.getD());
                depInfo.setContactId(c.getC());
                depInfo.setState(c.getS());
                depInfos.add(depInfo);
                contact.setDepInfos(depInfos);
            }

            // In contact show type 2, contacts that VisiblePermissionHelper reports as not visible
            // are left out.
            if (AppConfig.getContactShowType() == 2
                    && !VisiblePermissionHelper.visible(contact)) {
                continue;
            }

            // Cloud rows use item type 1, so they reuse the contact view holder and group and open
            // profiles the same way.
            ContactItem item = new ContactItem(new ContactsContact(contact), 1);
            mResult.add(item);
        }

        return mResult;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Claims the search replies for this instance. Resuming a screen underneath a closed
        // nested search makes it the receiver again.
        objectId = hashCode();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Debounce: a tap within 800 ms of the last accepted tap is ignored.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
        } else {
            return;
        }

        BaseContactItem item = (BaseContactItem) mAdapter.getItem(position);
        Contact contact;
        int itemType = item.getItemType();
        switch (itemType) {
            case 1:
            case 65536:
                contact = ((ContactsContact) ((ContactItem) item).getContact()).getContact();
                // Profiles open by user id (flag true) when one exists, and otherwise by contact
                // id (flag false).
                if (!TextUtils.isEmpty(contact.getUserId())) {
                    ProfileCardActivity.start(this, contact.getUserId(), true);
                } else {
                    ProfileCardActivity.start(this, contact.getContactId(), false);
                }
                break;
            // "More" rows open a nested search with the current query, a single type, a 50-row cap
            // and no further "more" rows. The -3 row also passes the cloud list, so the nested
            // screen serves it for its first query.
            case -4:
                GlobalSearchActivity.start(this,
                        new SearchOption(mAdapter.getQuery().text,
                                new int[]{
                                        2
                                },
                                new int[]{50},
                                false), null);
                break;
            case -9:
                GlobalSearchActivity.start(this,
                        new SearchOption(mAdapter.getQuery().text,
                                new int[]{
                                        8
                                },
                                new int[]{50},
                                false), null);
                break;

            case -3:
                GlobalSearchActivity.start(this,
                        new SearchOption(mAdapter.getQuery().text,
                                new int[]{
                                        65545,
                                },
                                new int[]{50},
                                false), cloudSearchResult);
                break;

            // Sends the server search only in cloud state 0. State 1 and the refresh update the
            // row right away. Permission data is fetched too when none is loaded, so the 2122
            // reply can build the items.
            case -7:
                isLoading = true;
                if (mAdapter.getCloudSearchState() == 0) {
                    mAdapter.setCloudSearchState(1);

                    mAdapter.notifyDataSetChanged();

                    FNHttpClient.searchUserList(mAdapter.getQuery().text);

                    if (VisiblePermissionHelper.visibleInfo == null && AppConfig.getVisiblePermissionVersion() == 0) {
                        FNHttpClient.getVisiblePermission();
                    }
                }
                break;
            case 9://外部聯繫人
                ExternalWrap externalContact = (ExternalWrap) ((ContactItem) item).getContact();
                ExternContactCardActivity.start(this, externalContact.getExternContact(), externalContact.getExternalType());
                break;
            case 8:
                if (item instanceof ChatHistoryProvider.RecentRecordItem) {
                    ChatHistoryProvider.RecentRecordItem msgHisItem = (ChatHistoryProvider.RecentRecordItem) item;
                    if (msgHisItem != null && msgHisItem.getRecord() != null) {
                        // Team records whose team is marked invalid in TeamCache, missing from
                        // TeamDataCache, or not the user's team show a toast and open nothing.
                        if (msgHisItem.getRecord().getSessionType() == SessionTypeEnum.Team) {
                            Team team = null;
                            boolean isNone = false;
                            if (TeamCache.getInstance().isInvalid(msgHisItem.getRecord().getSessionId())) {
                                isNone = true;
                            } else {
                                team = TeamDataCache.getInstance().getTeamById(msgHisItem.getRecord().getSessionId());
                            }
                            if (team == null || !team.isMyTeam()) {
                                isNone = true;
                            }
                            if (isNone) {
                                ToastUtil.show(this, R.string.session_not_exist);
                                return;
                            }
                        }
                        // Records with more than one hit open an in-session search; a single hit
                        // opens the session at that message.
                        if (msgHisItem.getRecord().getCount() > 1) {
                            skipMsgSessionSearch(msgHisItem);
                        } else {
                            skipMsgSession(msgHisItem.getRecord().getMessage());
                        }
                    }
                }

                break;
        }
    }

    /**
     * Builds an unlimited message search confined to one session, with "SessionName:" placed
     * before the query. For example, session "Dev" with query "abc" gives the text "Dev:abc" and
     * the prefix range [0,4), which the watcher protects and strips.
     */
    private void skipMsgSessionSearch(ChatHistoryProvider.RecentRecordItem msgHisItem) {
        if (msgHisItem == null) {
            return;
        }
        SearchOption option = new SearchOption(mAdapter.getQuery().text,
                new int[]{8},
                new int[]{Integer.MAX_VALUE},
                false);
        option.localSearch = true;
        option.localSearchSession = msgHisItem.getRecord().getSessionId();
        option.localSearchSessionType = msgHisItem.getRecord().getSessionType();
        SearchOption.LocalSearchInfo localSearchInfo = new SearchOption.LocalSearchInfo();
        localSearchInfo.prefix = SessionNames.getSessionName(option.localSearchSession, option.localSearchSessionType) + ":";
        option.localSearchInfo = localSearchInfo;
        if (localSearchInfo.prefix != null) {
            option.query = localSearchInfo.prefix + option.query;
            localSearchInfo.start = 0;
            localSearchInfo.end = localSearchInfo.start + localSearchInfo.prefix.length();
        }

        GlobalSearchActivity.start(this, option, null);
    }

    /**
     * A null message shows a toast and keeps the screen. Otherwise team and P2P messages open
     * their session, and the screen closes for any session type.
     */
    private void skipMsgSession(IMMessage message) {
        if (message == null) {
            ToastUtil.show(this, AppGlobals.getString(R.string.session_msg_replied_none));
        } else {
            if (message.getSessionType() == SessionTypeEnum.Team) {
                SessionLauncher.openTeamSessionWithMessage(this, message.getSessionId(), message);
            } else if (message.getSessionType() == SessionTypeEnum.P2P) {
                SessionLauncher.openSessionWithMessage(this, message.getSessionId(), message);
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful selector result from the team-meeting flow (code 204) starts the
        // meeting and closes the screen.
        if (requestCode == 204 && resultCode == Activity.RESULT_OK) {
            startSipMeeting(data);
            onBackPressed();
        }
    }

    private void startSipMeeting(Intent intent) {
        // No meeting is started while a SIP call is in progress.
        if (SipApp.getInstance().getCurrentCall() != null) {
            ToastUtil.show(getContext(), R.string.sip_call_busy);
            return;
        }

        // The selected user ids come from SelectorUtils.getResultIntent(), not from the data
        // Intent passed in.
        ArrayList<String> appUserIds = SelectorUtils.getResultIntent().getStringArrayListExtra("RESULT_DATA_ID");
        String sipNumber = SipApp.getInstance().getConfrerncePhone();

        // The call screen opens only when makeCall returns a call. FLAG_ACTIVITY_NEW_TASK is added
        // because the Intent uses getContext() instead of this activity.
        if (SipApp.getInstance().makeCall(sipNumber) != null) {
            Intent it = new Intent(getContext(), SipCallActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.putExtra("sip_number", SipApp.getInstance().getConfrerncePhone());
            it.putExtra("isCaller", true);
            it.putExtra("start_meeting", true);
            it.putStringArrayListExtra("sip_meeting_app_users", appUserIds);
            startActivity(it);
        }
    }

    /**
     * search分組定製
     */
    private class SearchGroupStrategy extends ContactGroupStrategy {
        public static final String GROUP_TEAM = "TEAM";
        public static final String GROUP_CONTACG = "CONTACT";
        public static final String GROUP_MSG_HISTORY = "MSG_HISTORY";
        public static final String GROUP_TEAMS_MORE = "GROUP_TEAMS_MORE";//群组更多
        public static final String GROUP_CONTACTS_MORE = "GROUP_CONTACTS_MORE";//通讯录更多
        public static final String GROUP_BIZ = "BIZ";

        /**
         * Registers each group with its order and title. The "?" fallback comes first with an
         * empty title, and the two "more" groups also have empty titles so they sit untitled under
         * the group they follow.
         */
        SearchGroupStrategy() {
            add("?", 0, "");
            add(GROUP_CONTACG, 1, getString(R.string.group_colleague));
            add(GROUP_CONTACTS_MORE, 2, "");
            add(GROUP_TEAM, 3, getString(R.string.group_team));
            add(GROUP_TEAMS_MORE, 4, "");
            add(GROUP_BIZ, 5, getString(R.string.group_more));
            add(GROUP_MSG_HISTORY, 6, AppGlobals.getString(R.string.auto_gen_stringid527));
        }

        @Override
        public String belongs(BaseContactItem item) {
            int type = item.getItemType();
            switch (type) {
                case 2:
                    return GROUP_TEAM;
                case -4:
                    return GROUP_TEAMS_MORE;
                case -3:
                    return GROUP_CONTACTS_MORE;
                case 1:
                case 6:
                case 9:
                case -7:
                    return GROUP_CONTACG;
                case 8:
                case -9:
                case -10:
                    return GROUP_MSG_HISTORY;
                default:
                    return "?";
            }
        }
    }

}
