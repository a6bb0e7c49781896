/*
 * Paged list of team feed messages with a clear-all action. onCreate reads the update and
 * personal-page flags, shows a full-screen loading bar and asks TeamsnsProtocol for the first
 * page. Results arrive later in onReceiveRemote as a remote with code 2042, and their messages and
 * feeds are appended to lists shared with TeamsnsMsgAdapter. The adapter is built only when the
 * first non-empty page arrives. After that, pages load from a footer button or automatically on
 * scrolling to the bottom, with the last loaded message's create time as the cursor. The flags
 * isInitLoading, isLoadingData, haveMoreData and isAutoLoadData decide which bar is updated and
 * whether scrolling starts a load.
 */
package im.yixin.b.qiye.module.teamsns.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ActionBarUtils;
import im.yixin.b.qiye.common.util.NetworkUtil;
import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.common.ui.adapter.ViewHolderProvider;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog.ConfirmDialogListener;
import im.yixin.b.qiye.module.teamsns.adapter.TeamsnsMsgAdapter;
import im.yixin.b.qiye.module.teamsns.adapter.TeamsnsMsgViewHolder;
import im.yixin.b.qiye.module.teamsns.model.TSFeed;
import im.yixin.b.qiye.module.teamsns.model.TSMessage;
import im.yixin.b.qiye.module.teamsns.protocol.TeamsnsProtocol;
import im.yixin.b.qiye.module.teamsns.util.LoadingBarHelper;
import im.yixin.b.qiye.module.teamsns.util.TeamsnsUtil;
import im.yixin.b.qiye.network.http.res.TSGetMsgResInfo;
import im.yixin.b.qiye.network.http.trans.TSGetMsgTrans;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

public class TeamSnsMsgActivity extends TActionBarActivity implements ViewHolderProvider, TeamsnsMsgAdapter.MessageClickListerner {

    public static final String       UPDATE                = "update";
    public static final String       PARAMS_IS_FROM_PERSONPAGE = "is_from_personal_page"; //true为从个人主页进入,不更新已读时间
    private LoadingBarHelper         initLoadingBar;
    private LoadingBarHelper         loadMorBar;
    private ListView                 listView;
    /**
     * Shared by reference with the adapter, so appending here and calling notifyDataSetChanged
     * updates the list.
     */
    private List<TSMessage>          msgs                  = new ArrayList<>();
    private List<TSFeed>             feeds                 = new ArrayList<>();
    /**
     * Sent only with the initial request, since paging requests always send false. Defaults to
     * true when the extra is missing.
     */
    private boolean                  update;
    /**
     * True until a successful page response is handled; it picks the full-screen bar over the
     * footer bar.
     */
    private boolean                  isInitLoading         = true;
    /**
     * When true, reaching the end of the list loads the next page instead of waiting for the
     * footer button.
     */
    private boolean                  isAutoLoadData        = false;
    /**
     * Set on each request and cleared when a 2042 remote arrives, which keeps the scroll listener
     * from starting overlapping loads.
     */
    private boolean                  isLoadingData         = false;
    /**
     * Cleared once a page comes back empty after the initial phase, which stops scroll-triggered
     * loading.
     */
    private boolean                  haveMoreData          = true;
    private boolean                  isFromPersonalPage    = false;  //默认非从个人主页的未读消息进入

    // 显示加载更多
    private View                     mLoadingMoreView;
    private TeamsnsMsgAdapter        adapter;
    private View                     mFootView;
    private TextView                 clearTextView;

    /**
     * Does nothing when the network is unavailable.
     */
    public static void launch(Activity activity, boolean update, boolean isFromPersonalPage) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            Intent i = new Intent();
            i.setClass(activity, TeamSnsMsgActivity.class);
            i.putExtra(UPDATE, update);
            i.putExtra(PARAMS_IS_FROM_PERSONPAGE, isFromPersonalPage);
            activity.startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teamsns_msg);
        getIntentData();
        initView();
        loadMsg(false);
        notifyUI(3000, 3004, null);
    }

    private void getIntentData() {
        update = getIntent().getBooleanExtra(UPDATE, true);
        // Without update, the screen starts in auto-load mode, so the footer button is never
        // added.
        if (!update) {
            isAutoLoadData = true;
        }

        isFromPersonalPage = getIntent().getBooleanExtra(PARAMS_IS_FROM_PERSONPAGE, false);
    }

    private void initView() {
        clearTextView = ActionBarUtils.addTextButton(this, getString(R.string.teamsns_clear_msg));
        clearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSureDialog();
            }
        });
        // Enabled only once the first non-empty page arrives, and disabled again after clearing.
        clearTextView.setEnabled(false);

        // Its retry requests a load-more: with no messages held, getTime gives Long.MAX_VALUE, the
        // same cursor as an initial load, but update is sent as false.
        initLoadingBar = new LoadingBarHelper(this) {
            @Override
            protected void startLoad() {
                loadMsg(true);
            }
        };
        initLoadingBar.startWithMode(LoadingBarHelper.Mode.LOADING);
        listView = (ListView) findViewById(R.id.teamsns_msg_listview);
    }

    /**
     * Called when the first non-empty page arrives; adapter and loadMorBar stay null until then.
     */
    private void initListview() {
        loadMorBar = new LoadingBarHelper(this, R.layout.view_loading_bar_layout_bottom) {
            @Override
            protected void startLoad() {
                // One tap on the footer switches to auto-loading for the rest of the screen's
                // life.
                isAutoLoadData = true;
                loadMsg(true);
                // 开始加载更多后移除加载view
                if (mLoadingMoreView != null) {
                    listView.removeFooterView(mLoadingMoreView);
                }
            }
        };
        loadMorBar.strInit = getString(R.string.teamsns_load_more);
        loadMorBar.startWithMode(LoadingBarHelper.Mode.INIT);
        // In auto-load mode the footer button is never attached, and scrolling drives loading
        // instead.
        if (!isAutoLoadData) {
            listView.addFooterView(loadMorBar.barView);
        }
        adapter = new TeamsnsMsgAdapter(this, msgs, this, feeds, null);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loads only when scrolling has stopped with the last row (footers included)
                // visible, no load is running, and more data is expected.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && absListView.getLastVisiblePosition() == absListView
                        .getCount() - 1 && isAutoLoadData && !isLoadingData && haveMoreData) {
                    loadMsg(true);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
            }
        });
    }

    /**
     * Example: with messages created at 300, 200 and 100 in list order, end gives 100 and start
     * gives 300. An empty list, or a null message or object at that end, gives Long.MAX_VALUE for
     * end and 0 for start.
     */
    private long getTime(boolean end) {
        if (msgs != null) {
            int size = msgs.size();
            if (size > 0) {
                int position = end ? size - 1 : 0;
                TSMessage msg = msgs.get(position);
                if (msg != null && msg.getObject() != null) {
                    return msg.getObject().getCreateTime();
                }
            }
        }

        return end ? Long.MAX_VALUE : 0;
    }

    private void loadMsg(boolean isLoadMore) {
        // Initial loads start from Long.MAX_VALUE, while load-more continues from the last
        // message's create time.
        long since = isLoadMore ? getTime(true) : Long.MAX_VALUE;
        //  如果是加载更多，则update为false
        boolean catupdate = isLoadMore ? false : update;
        // Marked busy before the request; only a 2042 remote clears it.
        isLoadingData = true;
        TeamsnsProtocol.getInstance().getMsgList(since, catupdate);
        if (isLoadMore) {
            if (mLoadingMoreView == null) {
                mLoadingMoreView = LayoutInflater.from(this).inflate(R.layout.new_sns_refresh_layout,
                        null);
            }
            // Removing before adding keeps at most one spinner footer when loads repeat.
            listView.removeFooterView(mLoadingMoreView);
            listView.addFooterView(mLoadingMoreView);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public Class<? extends BaseViewHolder> viewHolderAtPosition(int position) {
        return TeamsnsMsgViewHolder.class;
    }

    @Override
    public void onClickCommentText(TSMessage msg) {
    }

    @Override
    public boolean enabled(int position) {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public void onReceiveRemote(Remote r) {
        if (r == null) {
            return;
        }
        // Results that arrive after the activity is destroyed are ignored.
        if (isDestroyedCompatible()) {
            return;
        }
        switch (r.b()) {
            case 2042:
                // Cleared for every 2042 remote, even one that carries no usable transaction.
                isLoadingData = false;
                if (r.c() == null || !(r.c() instanceof TSGetMsgTrans)) {
                    break;
                }
                TSGetMsgTrans trans = (TSGetMsgTrans) r.c();
                // 收到结果请求后移除footview
                listView.removeFooterView(mLoadingMoreView);
                if (trans.isSuccess()) {
                    if (trans.getResData() != null && trans
                            .getResData() instanceof TSGetMsgResInfo) {
                        TSGetMsgResInfo data = (TSGetMsgResInfo) trans.getResData();
                        // A page counts as empty if either its feeds or its messages are empty,
                        // and then nothing from it is added.
                        if (TeamsnsUtil.listEmpty(data.getFeeds()) || TeamsnsUtil
                                .listEmpty(data.getMyMsgs())) {
                            // First empty reply while update was set: retry once as a load-more
                            // with update false and switch to auto mode. isInitLoading stays true,
                            // so the retry's reply still goes to the full-screen bar.
                            if (update) {
                                update = false;
                                loadMsg(true);
                                if (loadMorBar != null) {
                                    loadMorBar.show(false);
                                }
                                isAutoLoadData = true;
                                return;
                            } else {
                                // With nothing shown yet, the full-screen bar shows the
                                // no-new-messages text.
                                if (isInitLoading) {
                                    initLoadingBar.showSuccessText(getString(R.string.teamsns_no_new_msg));
                                } else {
                                    loadMorBar.show(false);
                                    // Otherwise the load-more footer is swapped for an end-of-list
                                    // footer, which is removed first so it is never attached
                                    // twice.
                                    if (mFootView == null) {
                                        mFootView = LayoutInflater.from(this).inflate(
                                                R.layout.view_teamsns_footview, null);
                                    }
                                    listView.removeFooterView(loadMorBar.barView);
                                    listView.removeFooterView(mFootView);
                                    listView.addFooterView(mFootView);
                                }
                                // Stops scroll loading, since nothing in this class sets it back
                                // to true.
                                haveMoreData = false;
                            }
                        } else {
                            // Messages and feeds are appended together into the adapter's lists.
                            msgs.addAll(data.getMyMsgs());
                            feeds.addAll(data.getFeeds());
                            if (isInitLoading) {
                                initLoadingBar.show(false);
                                // First data: the list and adapter are built here and exist only
                                // from this point on.
                                initListview();
                                clearTextView.setEnabled(true);
                                if (!isFromPersonalPage){
                                    // Passes the create time at the list's start, from
                                    // getTime(false), which is 0 if that message has no object.
                                    TeamsnsProtocol.getInstance().setTime(0, getTime(false));
                                    notifyUI(3000, 3004, null);
                                }
                            } else {
                                adapter.notifyDataSetChanged();
                                // In auto mode the footer bar stays hidden; otherwise it returns
                                // to its tap-to-load state.
                                if (isAutoLoadData) {
                                    loadMorBar.show(false);
                                } else {
                                    loadMorBar.showInitView();
                                }
                            }
                        }
                        // Reached only on a successful response with TSGetMsgResInfo data; a
                        // failure keeps the initial phase, so its retry still uses the full-screen
                        // bar.
                        isInitLoading = false;
                    }
                } else {
                    // A failure shows a retry view on whichever bar is active; before initListview
                    // there is no footer bar.
                    if (isInitLoading) {
                        initLoadingBar.showFailView();
                    } else {
                        if (loadMorBar != null) {
                            loadMorBar.showFailView();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    // 提示是否清除所有新消息
    protected void showSureDialog() {
        ConfirmDialogListener listener = new ConfirmDialogListener() {
            @Override
            public void doOkAction() {
                // Acts only when messages exist: it requests the server-side delete, then empties
                // the local list.
                if (msgs != null && msgs.size() > 0) {
                    TeamsnsProtocol.getInstance().deleteAllMsg();
                    msgs.clear();
                    adapter.notifyDataSetChanged();
                    // loadMorBar exists here because messages are present only after initListview
                    // has run.
                    loadMorBar.showSuccessText(getString(R.string.teamsns_no_new_msg), false);
                    clearTextView.setEnabled(false);
                }
            }

            @Override
            public void doCancelAction() {

            }
        };
        ConfirmDialog.createDialog(this,
                        getString(R.string.sns_clear_all_new_message),
                        getString(R.string.sns_clear_all_new_message_hint),
                        true,
                        listener).show();
    }

}
