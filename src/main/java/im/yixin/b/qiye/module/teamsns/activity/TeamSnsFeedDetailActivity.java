/*
 * Shows one team-feed post with its text comments in a pull-to-refresh list, and lets the user
 * add, reply to, copy or delete comments and delete the post. The TSFeed from the launch intent
 * drives everything: processSuccess puts the feed into a header view and hands its comment list to
 * a CommentAdapter, and that one shared list is what every later add, remove and prepend changes.
 * Requests go out through TeamsnsProtocol, and their results come back in onReceiveRemote keyed by
 * action code, which updates the shared list and the header. Pulling down, or opening the screen
 * to show a given comment, fetches older comments page by page. Each page is prepended, and in
 * comment mode this repeats until the target comment id is in the list or a page comes back empty.
 */
package im.yixin.b.qiye.module.teamsns.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.util.NetworkUtil;
import im.yixin.b.qiye.common.ui.adapter.ViewHolderProvider;
import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.ActionSheetDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.sticker.model.StickerCollectionItem;
import im.yixin.b.qiye.module.sticker.model.StickerItem;
import im.yixin.b.qiye.module.teamsns.adapter.CommentAdapter;
import im.yixin.b.qiye.module.teamsns.adapter.CommonListController;
import im.yixin.b.qiye.module.teamsns.adapter.DetailCommentViewHolder;
import im.yixin.b.qiye.module.teamsns.adapter.SnsViewHolderEventListener;
import im.yixin.b.qiye.module.teamsns.adapter.TeamsnsFeedController;
import im.yixin.b.qiye.module.teamsns.adapter.TeamsnsViewHolder;
import im.yixin.b.qiye.module.teamsns.model.TSComment;
import im.yixin.b.qiye.module.teamsns.model.TSFeed;
import im.yixin.b.qiye.module.teamsns.protocol.TeamsnsProtocol;
import im.yixin.b.qiye.module.teamsns.util.CommonInputHelper;
import im.yixin.b.qiye.module.teamsns.util.GetFeedHelper;
import im.yixin.b.qiye.module.teamsns.util.LoadingBarHelper;
import im.yixin.b.qiye.module.teamsns.util.TeamsnsUtil;
import im.yixin.b.qiye.module.teamsns.util.WorksnsUtil;
import im.yixin.b.qiye.module.teamsns.util.YXCompat;
import im.yixin.b.qiye.module.teamsns.widget.listview.PullToRefreshBase;
import im.yixin.b.qiye.module.teamsns.widget.listview.PullToRefreshListView;
import im.yixin.b.qiye.module.webview.WebViewActivity;
import im.yixin.b.qiye.network.http.req.TSGetCommentListReqInfo;
import im.yixin.b.qiye.network.http.req.TSPutCommentReqInfo;
import im.yixin.b.qiye.network.http.req.TSPutSmileReqInfo;
import im.yixin.b.qiye.network.http.req.TSRemoveCommentReqInfo;
import im.yixin.b.qiye.network.http.req.TSRemoveFeedReqInfo;
import im.yixin.b.qiye.network.http.req.TSRemoveSmileReqInfo;
import im.yixin.b.qiye.network.http.res.TSGetCommentListResInfo;
import im.yixin.b.qiye.network.http.res.TSPutCommentResInfo;
import im.yixin.b.qiye.network.http.trans.TSGetCommentListTrans;
import im.yixin.b.qiye.network.http.trans.TSPutCommentTrans;
import im.yixin.b.qiye.network.http.trans.TSPutSmileTrans;
import im.yixin.b.qiye.network.http.trans.TSRemoveCommentTrans;
import im.yixin.b.qiye.network.http.trans.TSRemoveFeedTrans;
import im.yixin.b.qiye.network.http.trans.TSRemoveSmileTrans;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

public final class TeamSnsFeedDetailActivity extends TActionBarActivity implements ViewHolderProvider {
    /**
     * Intent extra keys that launch writes and getIntentData reads back.
     */
    public static final String FEED_SUCCESS = "feed_success";
    public static final String FEED = "feed";
    public static final String FEED_ID = "feed_id";
    public static final String IS_COMMENT = "isComment";
    public static final String COMMENT_ID = "comment_id";
    public static final String COMMENT_TIME = "comment_time";
    /**
     * True when opened to show one comment; the list then searches older pages until commentId is
     * loaded.
     */
    private boolean isComment = false;
    /**
     * Bound to the looper of the thread that builds the activity; it runs the delayed
     * scroll-to-comment and the delayed reply step.
     */
    private Handler mHandler = new Handler(Looper.myLooper());

    //传递进来的Feed内容
    public TSFeed feed;
    /**
     * Reply target uid; resetComment sets it back to 0.
     */
    private long replyUid = 0;
    /**
     * Id of the comment to scroll to in comment mode, left at 0 otherwise.
     */
    private long commentId = 0;
    /**
     * Long.MAX_VALUE unless the launcher supplied a comment time.
     */
    private long commentTime = Long.MAX_VALUE, removeCommentId;
    /**
     * Keeps loadMoreComment to one request at a time; cleared when a comment-list result arrives.
     */
    private boolean mIsLoadingMore = false;

    /**
     * Main-looper handler used for the scroll that follows opening the input bar.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    private View mInputView;
    private TeamsnsFeedController teamSnsFeedController;
    private CommentAdapter adapter;
    private View viewHead;
    private View noCommentMarginView;
    private PullToRefreshListView mListView;
    private LoadingBarHelper loadingBarHelper;
    private ActionSheetDialog mAlertDialogBuilder;
    /**
     * Becomes true once findCommentIndex locates the target; later pages then only refresh the
     * list instead of continuing the search.
     */
    private boolean findSelectPosition = false;

    /**
     * Starts the detail screen for a result with a fixed request code; commentId and commentTime
     * are only read back when isComment is true.
     */
    public static final void launch(Activity context, boolean feedSuc, TSFeed feed, boolean isComment, long commentId, long commentTime) {

        Intent i = new Intent();
        i.setClass(context, TeamSnsFeedDetailActivity.class);
        Bundle b = new Bundle();
        b.putSerializable(FEED, feed);
        b.putBoolean(FEED_SUCCESS, feedSuc);
        b.putBoolean(IS_COMMENT, isComment);
        b.putLong(COMMENT_ID, commentId);
        b.putLong(COMMENT_TIME, commentTime);

        i.putExtras(b);
        context.startActivityForResult(i, 36865);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teamsns_feed_detail);

        // getIntentData may call finish() but execution carries on, so the null check below is
        // what actually stops setup for a missing feed.
        getIntentData();

        findViews();
        mInputView = findViewById(R.id.byx_common_detail_post_layout);
        // The input bar is set up before the feed check, so it is ready even on the path that
        // returns early.
        inputHelper.init(mInputView, this);
        findViewById(R.id.loading_bar).setVisibility(View.GONE);
        if (feed == null) {
            return;
        }
        // Builds the header and comment list from the feed taken from the intent.
        processSuccess();
    }

    private void findViews() {
        mListView = (PullToRefreshListView) findViewById(R.id.teamsns_detail_listview);
        // Only the pull from the top is enabled, and it triggers loadMoreComment to fetch older
        // comments.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void showSuccessView() {
        if (loadingBarHelper != null) {
            loadingBarHelper.show(false);
        }

        mListView.setVisibility(View.VISIBLE);
    }

    private void showFailView() {
        loadingBarHelper.showFailView();
        mListView.setVisibility(View.GONE);
    }


    /**
     * Handles events from the feed header; only deletion does anything, and it goes to deleteFeed.
     */
    private SnsViewHolderEventListener eventListener = new SnsViewHolderEventListener() {
        @Override
        public void onDelete(TSFeed feed) {
            deleteFeed(feed);
        }

        @Override
        public void onForwardItemClick(TSFeed feed, TeamsnsViewHolder.ForwardType forwardtype, Object... args) {
        }

        @Override
        public void onComment() {

        }

        @Override
        public boolean onInfoLongClicked(String text, int position) {
            return false;
        }

        @Override
        public void onCommentButtonClick(TSComment reply, int feedPosition, int currentPosition) {
        }
    };

    @Override
    public void onBackPressed() {
        // Every back press hides the soft keyboard and reports RESULT_OK with an empty intent
        // before closing.
        final Intent mIntent = new Intent();
        if (inputHelper != null) {
            inputHelper.hideInputMethod();
        }
        setResult(RESULT_OK, mIntent);
        finish();
    }

    /**
     * A missing feed calls finish(), and onCreate then stops before building the list.
     */
    private void getIntentData() {
        feed = (TSFeed) getIntent().getSerializableExtra(TeamSnsFeedDetailActivity.FEED);
        isComment = getIntent().getBooleanExtra(IS_COMMENT, false);
        if (feed == null) {
            finish();
        }
        // Without comment mode, commentId and commentTime keep their defaults of 0 and
        // Long.MAX_VALUE.
        if (isComment) {
            commentId = getIntent().getLongExtra(COMMENT_ID, 0);
            commentTime = getIntent().getLongExtra(COMMENT_TIME, Long.MAX_VALUE);

        }
    }

    /**
     * Binds a header controller to the inflated view and fills it from the feed at position 0;
     * notifyDataSetChanged later calls refreshForDetail again so counts stay current.
     */
    private void initFeedView(View viewHead) {
        teamSnsFeedController = new TeamsnsFeedController();
        teamSnsFeedController.initView(viewHead, null, eventListener);
        teamSnsFeedController.setContext(this);
        teamSnsFeedController.refreshForDetail(feed, 0);

    }

    private void processSuccess() {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewHead = inflater.inflate(R.layout.view_teamsns_detail_feed, null);
        initFeedView(viewHead);
        // The header is added before setAdapter, which older ListView versions require; it also
        // shifts list positions, so row positions and comment indexes differ.
        mListView.getRefreshableView().addHeaderView(viewHead);
        // Reverses the feed's comment list in place, and the adapter is given that same list
        // object. Index 0 is the boundary findLastTimeStramp sends as the cursor for the next
        // page, and fetched pages are inserted there, while newly posted comments are appended at
        // the end.
        TeamsnsUtil.reverseList(feed.getComments().getTexts());
        adapter = new CommentAdapter(this, feed.getComments().getTexts(), this);

        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, not the position, indexes the comment list; header rows report id -1
                // and are dropped by the range check.
                if (TeamsnsUtil.isInListRange(feed.getComments().getTexts(), id)) {
                    // position + 1 is passed as the row to scroll to when replying, and the raw
                    // position as itemPosition.
                    mCommentAction.onCommentClick(feed.getComments().getTexts().get((int) id), feed, position + 1, position, null);
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (TeamsnsUtil.isInListRange(feed.getComments().getTexts(), id)) {
                    mCommentAction.onCommentLongClick(feed.getComments().getTexts().get((int) id), feed, position, position);
                }
                // Returning true consumes the long press, so no click event follows it.
                return true;
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the top fetches the page of comments that comes before the comment
                // at index 0.
                loadMoreComment();
            }
        });

        showSuccessView();
        if (feed == null) {
            return;
        }
        // In comment mode this starts the search for the target comment.
        adjustListPosition();
    }

    /**
     * Drives the search for commentId. It is called once from processSuccess and again from
     * handleCommentListBack after each page, so it loops through loadMoreComment until the id is
     * loaded or a page is empty. Once found, it refreshes the adapter, which is held back during
     * the search, stops the indicator and scrolls.
     */
    private void adjustListPosition() {

        if (!isComment) {
            return;
        }
        // Target already found earlier: a later page only needs the indicator stopped and the list
        // refreshed.
        if (findSelectPosition) {
            mListView.onRefreshComplete();
            if (findSelectPosition || !isComment) {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        final int index = findCommentIndex(commentId, feed);
        // Not loaded yet: request the next page, and handleCommentListBack will call back here
        // when it arrives.
        if (index < 0) {
            findSelectPosition = false;
            loadMoreComment();
        } else {
            findSelectPosition = true;
            adapter.notifyDataSetChanged();
            mListView.onRefreshComplete();
            // The scroll waits 200 ms, after the adapter refresh. index + 2 turns a comment index
            // into a ListView row by stepping over the rows before the comments; for example,
            // index 3 puts row 5 at the top edge.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ((ListView) mListView.getRefreshableView()).setSelectionFromTop(index + 2, 0);

                }
            }, 200);

        }
    }

    /**
     * Skipped while a load is pending; since only the comment-list result clears the flag, a
     * response that never arrives blocks every later load.
     */
    private void loadMoreComment() {
        if (mIsLoadingMore) {
            return;
        }
        mIsLoadingMore = true;
        // Shows the pull indicator for loads the code starts itself too, such as the comment
        // search.
        mListView.setRefreshing();
        // Cursor for the next page: the create time of the comment at index 0, or 0 when the list
        // is null or empty.
        final long endTime = findLastTimeStramp();
        TeamsnsProtocol.getInstance().getCommentTextList(feed.getId(), endTime);
    }

    private long findLastTimeStramp() {
        if (feed == null || feed.getComments().getTexts() == null) {
            return 0;
        } else if (feed.getComments().getTexts().size() <= 0) {
            return 0;
        } else {
            return feed.getComments().getTexts().get(0).getCreateTime();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the feed helper and dismisses any comment action sheet still showing, so its
        // window is not leaked after the activity is gone.
        getFeedHelper.destroy();
        if (mAlertDialogBuilder != null && mAlertDialogBuilder.isShowing()) {
            mAlertDialogBuilder.dismiss();
        }
        inputHelper.hideView();
        inputHelper.clearInput(false, -1);
    }

    /**
     * TeamsnsUtil decides removal rights from both the comment and the current feed.
     */
    private boolean canRemove(TSComment reply) {
        return TeamsnsUtil.canRemove(reply, feed);
    }

    /**
     * All rows use the same holder class, so the adapter needs one view type and every row is
     * enabled.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public Class<? extends BaseViewHolder> viewHolderAtPosition(int position) {
        return DetailCommentViewHolder.class;
    }

    @Override
    public boolean enabled(int position) {
        return true;
    }


    private void resetComment() {
    	inputHelper.clearInput(false, -1);
        replyUid = 0;
    }

    /**
     * 提前显示评论键盘时的数据移动
     * 
     * @param itemHeight 点击的item的高度
     */
    private void adjustListPosition(final int position, final int itemHeight) {
        // Runs after 300 ms and measures the input bar at that moment. Its screen y, minus the
        // status-bar top and the action-bar height, gives its y inside the list area; subtracting
        // the item height puts the item's bottom edge right above the bar. For example, with the
        // bar at 1500, status 60 and action bar 150, moveY is 1290, and a 200-px item gets a top
        // offset of 1090.
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int statusHeight = rect.top;
                int inputViewY[] = new int[2];
                mInputView.getLocationOnScreen(inputViewY);
                int moveY = (int) (inputViewY[1] - statusHeight - getSupportActionBar().getHeight());
                ((ListView) mListView.getRefreshableView()).setSelectionFromTop(position + 2, (int) (moveY - itemHeight));
            }
        }, 300);
    }

    /**
     * Results of protocol requests arrive here keyed by action code. Each branch checks the
     * payload type and success flag before acting, so null, mismatched or failed payloads change
     * nothing.
     */
    @Override
    public void onReceiveRemote(Remote r) {
        if (r == null) {
            return;
        }
        switch (r.getAction()) {

            // Remove-feed result: the progress dialog from deleteFeed is dismissed for any
            // payload, and the screen closes only if the removed id matches the shown feed.
            case 2034:
                DialogManager.dismissDialog();
                if (r.getData() == null || !(r.getData() instanceof TSRemoveFeedTrans)) {
                    break;
                }
                TSRemoveFeedTrans removeFeedTrans = (TSRemoveFeedTrans) r.getData();
                if (removeFeedTrans.isSuccess() && removeFeedTrans.getReqData() instanceof TSRemoveFeedReqInfo) {
                    TSRemoveFeedReqInfo reqData = (TSRemoveFeedReqInfo) removeFeedTrans.getReqData();
                    if (reqData.getFeedId().longValue() == feed.getId().longValue()) {
                        finish();
                    }
                }
                break;
            case 2039:
                if (r.getData() == null) {
                    break;
                } else if (r.getData() instanceof TSRemoveSmileTrans) {
                    TSRemoveSmileTrans trans = (TSRemoveSmileTrans) r.getData();
                    if (trans.isSuccess()) {
                        if (trans.getReqData() instanceof TSRemoveSmileReqInfo) {
                            TSRemoveSmileReqInfo reqData = (TSRemoveSmileReqInfo) trans.getReqData();

                        }
                    }
                }
                break;
            // Remove-comment result: the progress dialog is dismissed, and on success the comment
            // is dropped locally by feed id and comment id.
            case 2038:
                DialogManager.dismissDialog();
                if (r.getData() == null || !(r.getData() instanceof TSRemoveCommentTrans)) {
                    break;
                }
                TSRemoveCommentTrans commentTrans = (TSRemoveCommentTrans) r.getData();
                if (commentTrans.isSuccess() && commentTrans.getReqData() instanceof TSRemoveCommentReqInfo) {
                    TSRemoveCommentReqInfo reqData = (TSRemoveCommentReqInfo) commentTrans.getReqData();
                    deleteCommentUpdateUI(reqData.getFeedId(), reqData.getId());

                }
                break;
            // Post-comment result: the comment returned by the server is appended, and the input
            // is cleared using the replied-to comment id from the request.
            case 2035:
                DialogManager.dismissDialog();
                if (r.getData() == null) {
                    break;
                } else if (r.getData() instanceof TSPutCommentTrans) {
                    TSPutCommentTrans trans = (TSPutCommentTrans) r.getData();
                    if (trans.isSuccess() && trans.getResData() instanceof TSPutCommentResInfo) {
                        TSPutCommentResInfo resData = (TSPutCommentResInfo) trans.getResData();
                        TSPutCommentReqInfo reqData = (TSPutCommentReqInfo) trans.getReqData();
                        TSComment comment = resData.getComment();
                        if (comment != null) {
                            addCommentUpdateUI(comment.getFeedId(), comment);
                            inputHelper.clearInput(true, reqData.getReplyCommentId());
                        }
                    }
                }
                break;
            case 2036:
                if (r.getData() == null) {
                    break;
                } else if (r.getData() instanceof TSPutSmileTrans) {
                    TSPutSmileTrans trans = (TSPutSmileTrans) r.getData();
                    if (trans.isSuccess()) {
                        if (trans.getReqData() instanceof TSPutSmileReqInfo) {
                        }
                    }
                }
                break;
            // Comment-list result; the loading flag is cleared first so another load can start.
            case 2037: {
                mIsLoadingMore = false;
                // In comment-search mode the indicator stays on until adjustListPosition finds the
                // target or a request fails.
                if (!isComment) {
                    mListView.onRefreshComplete();
                }
                if (r.getData() != null && r.getData() instanceof TSGetCommentListTrans) {
                    TSGetCommentListTrans trans = (TSGetCommentListTrans) r.getData();
                    if (trans.isSuccess() && trans.getResData() instanceof TSGetCommentListResInfo) {
                        if (trans.getReqData() instanceof TSGetCommentListReqInfo) {
                            TSGetCommentListResInfo resData = (TSGetCommentListResInfo) trans.getResData();
                            TSGetCommentListReqInfo reqData = (TSGetCommentListReqInfo) trans.getReqData();
                            // The second argument is false only when the request time equals
                            // Long.MAX_VALUE.
                            handleCommentListBack(resData.getTexts(), reqData.getTime() >= Long.MAX_VALUE ? false : true);

                        }
                    } else {
                        // A failed request stops the indicator without calling
                        // handleCommentListBack, which also ends a comment search.
                        mListView.onRefreshComplete();
                    }
                    break;
                }
                // A null or mismatched payload stops the indicator as well.
                mListView.onRefreshComplete();
            }
                break;

            default:
                break;
        }

    }

    /**
     * The page is reversed to match the list's order and inserted at index 0, ahead of the
     * comments already loaded. During a search the adapter is only notified once the target is
     * found.
     */
    private void handleCommentListBack(ArrayList<TSComment> list, boolean istimeLimit) {
        if (TeamsnsUtil.listEmpty(list)) {
            // No older comments: the search for a comment ends here.
            mListView.onRefreshComplete();
            adapter.notifyDataSetChanged();
            return;
        }
        TeamsnsUtil.reverseList(list);
        feed.getComments().getTexts().addAll(0, list);

        if (findSelectPosition || !isComment) {
            adapter.notifyDataSetChanged();
        }
        adjustListPosition();
    }


    /**
     * onSend returns whether the text was sent; over-long text shows a toast and nothing is
     * posted. The reply uid and reply comment id come from the helper's own fields.
     */
    private CommonInputHelper inputHelper = new CommonInputHelper() {
        @Override
        protected boolean onSend(String content) {

            if (WorksnsUtil.checkPostTextLengthValide(content)) {
                if (feed == null) {
                    return false;
                }

                putComment(content, feed.getId(), mReplyUid, mReplyCommentId);
                return true;
            } else {
                ToastUtil.showToast(TeamSnsFeedDetailActivity.this, R.string.byx_teamsns_post_text_overnum);
                return false;
            }
        }

        @Override
        public void onStickerSelected(StickerItem emoPictureItem) {

        }

        @Override
        public void onCustomStickerSelected(StickerCollectionItem item) {

        }

    };

    /**
     * Shows a progress dialog, which the post-comment branch of onReceiveRemote dismisses whatever
     * the result.
     */
    public void putComment(String content, long feedId, long replayUid, long replyCommentId) {
        DialogManager.showDialog(this, AppContextHolder.getString(R.string.auto_gen_stringid322));
        TeamsnsProtocol.getInstance().postFeedComment(feedId, content, replayUid, replyCommentId);

    }


    /**
     * Removes only the first comment with that id, lowers the count by one and refreshes both
     * header and list. A different feed id or an unknown comment id changes nothing.
     */
    private void deleteCommentUpdateUI(long id, long commentId) {
        if (feed == null || feed.getId() != id) {
            return;
        }
        final List<TSComment> list = feed.getComments().getTexts();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == commentId) {
                list.remove(i);
                feed.setTextCommentCount(feed.getTextCommentCount() - 1);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Only sends the request; the screen closes when a successful remove-feed result with the same
     * id arrives.
     */
    public void deleteFeed(TSFeed feed) {
        if (feed == null) {
            return;
        }
        DialogManager.showDialog(this, AppContextHolder.getString(R.string.auto_gen_stringid312));
        TeamsnsProtocol.getInstance().removeFeed(feed.getId());
    }

    /**
     * Adds a delete item only if canRemove allows it; tapping it without a network connection does
     * nothing and shows nothing.
     */
    private void addDeleteMenu(ActionSheetDialog sheet, final TSComment comment) {
        if (canRemove(comment)) {
            sheet.addItem(AppContextHolder.getString(R.string.auto_gen_stringid323), new ActionSheetDialog.ActionItemListener() {
                @Override
                public void onClick() {
                    if (!NetworkUtil.isNetworkAvailable(TeamSnsFeedDetailActivity.this)) {
                        return;
                    }
                    DialogManager.showDialog(TeamSnsFeedDetailActivity.this, AppContextHolder.getString(R.string.auto_gen_stringid312));
                    TeamsnsProtocol.getInstance().deleteFeedComment(comment.getFeedId(), comment.getId());
                }
            });
        }
    }

    /**
     * The sheet is kept in mAlertDialogBuilder so onDestroy can dismiss it. Copy is offered for
     * non-empty text, and delete only for other users' comments, subject to canRemove.
     */
    private void showCommentLongClickAction(final TSComment comment) {
        mAlertDialogBuilder = new ActionSheetDialog(this);
        mAlertDialogBuilder.clearData();
        if (!TextUtils.isEmpty(comment.getText())) {
            mAlertDialogBuilder.addItem(AppContextHolder.getString(R.string.copy_has_blank), new ActionSheetDialog.ActionItemListener() {
                @Override
                public void onClick() {
                    YXCompat.clipboardCopyText(TeamSnsFeedDetailActivity.this, comment.getText());
                }
            });
        }

        if (!TeamsnsUtil.equals(comment.getUid(), NimKit.getAccount())) {
            addDeleteMenu(mAlertDialogBuilder, comment);
        }
        mAlertDialogBuilder.show();
    }

    /**
     * Handles a tap on a comment. With no URL, the user's own comment gets a sheet holding only
     * the delete item, which is empty if canRemove refuses, and other users' comments open a
     * reply. With a URL, the sheet first offers to open it in WebViewActivity, then delete for own
     * comments or reply for others.
     */
    public CommonListController.ICommentAction mCommentAction = new CommonListController.ICommentAction() {

        @Override
        public void onCommentLongClick(TSComment comment, TSFeed feed, int position, int itemPosition) {
            doLongClickCommentAction(comment);
        }

        @Override
        public void onCommentClick(final TSComment comment, TSFeed feed, final int position, final int itemPosition, final String URL) {

            if (TextUtils.isEmpty(URL)) {
                if (TeamsnsUtil.equals(comment.getUid(), NimKit.getAccount())) {
                    ActionSheetDialog sheet = new ActionSheetDialog(TeamSnsFeedDetailActivity.this);
                    addDeleteMenu(sheet, comment);
                    sheet.show();
                } else {
                    handleReplyAction(comment, position);
                }
            } else {//URL不为空，则顺便实现了长按消息
                ActionSheetDialog tsfd = new ActionSheetDialog(TeamSnsFeedDetailActivity.this);
                tsfd.addItem(AppContextHolder.getString(R.string.auto_gen_stringid324), new ActionSheetDialog.ActionItemListener() {
                    @Override
                    public void onClick() {
                        WebViewActivity.start(TeamSnsFeedDetailActivity.this, URL);
                    }
                });
                if (TeamsnsUtil.equals(comment.getUid(), NimKit.getAccount())) {
                    addDeleteMenu(tsfd, comment);
                } else {
                    tsfd.addItem(AppContextHolder.getString(R.string.feedback), new ActionSheetDialog.ActionItemListener() {
                        @Override
                        public void onClick() {
                            // The reply starts 50 ms after the sheet item is tapped, on a later
                            // pass of the message loop than the tap itself.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handleReplyAction(comment, position);
                                }
                            }, 50);
                        }
                    });
                }
                tsfd.show();
            }
        }

        // Opens the input bar as a reply to the comment, then after 50 ms selects the given row;
        // from row taps this is position + 1.
        private void handleReplyAction(final TSComment comment, final int itemPosition) {
            inputHelper.showViewWithReply(comment, 0, feed);
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ListView) mListView.getRefreshableView()).setSelection(itemPosition);
                }
            }, 50);
        }
    };

    /**
     * Comments without text get no sheet at all; otherwise copy is offered, and delete only for
     * other users' comments, subject to canRemove.
     */
    private void doLongClickCommentAction(final TSComment comment) {
        if (comment == null || TextUtils.isEmpty(comment.getText())) {
            return;
        }

        ActionSheetDialog sheet = new ActionSheetDialog(this);
        if (!TextUtils.isEmpty(comment.getText())) {
            sheet.addItem(getString(R.string.copy_has_blank), new ActionSheetDialog.ActionItemListener() {
                @Override
                public void onClick() {
                    YXCompat.clipboardCopyText(TeamSnsFeedDetailActivity.this, comment.getText());
                }
            });
        }
        if (!TeamsnsUtil.equals(comment.getUid(), NimKit.getAccount())) {
            addDeleteMenu(sheet, comment);
        }
        sheet.show();

    }

    /**
     * Appends at the end, the opposite end from where older pages go, and raises the count by one.
     * It is ignored for a null comment or a different feed id.
     */
    private void addCommentUpdateUI(long id, TSComment comment) {
        if (feed == null || comment == null || id != feed.getId()) {
            return;
        }
        final List<TSComment> commentList = feed.getComments().getTexts();
        commentList.add(comment);
        feed.setTextCommentCount(feed.getTextCommentCount() + 1);

        notifyDataSetChanged();
    }

    /**
     * The header is refreshed along with the list so the comment count shown there matches the
     * list.
     */
    private void notifyDataSetChanged() {
        teamSnsFeedController.refreshForDetail(feed, 0);
        adapter.notifyDataSetChanged();
    }

    /**
     * Linear scan comparing each comment's id with the given value, which callers pass as
     * commentId. Returns -1 when the feed, its comments or the list is null, or when nothing
     * matches.
     */
    private static int findCommentIndex(long time, TSFeed feed) {
        if (feed == null || feed.getComments() == null || feed.getComments().getTexts() == null) {
            return -1;
        }
        final List<TSComment> list = feed.getComments().getTexts();
        int length = list.size();

        for (int i = 0; i < length; i++) {

            if (list.get(i).getId() == time) {

                return i;
            }
        }

        return -1;
    }

    /**
     * Feed-loading callbacks. A deleted feed closes the screen with RESULT_OK; success replaces
     * feed and builds the views through processSuccess; failure or timeout shows the fail view.
     */
    private GetFeedHelper getFeedHelper = new GetFeedHelper(this) {

        @Override
        protected void onFeedHaveBeDeleted() {
            Intent data = new Intent();
            setResult(RESULT_OK, data);
            finish();
        }

        @Override
        protected void postProcess(boolean success, TSFeed dataFeed) {
            if (success) {
                feed = dataFeed;
                processSuccess();
            } else {
                //需要展示失败视图
                showFailView();
            }
        }

        @Override
        protected boolean onHaveBeenKickedOff() {
            return true;
        }

        @Override
        protected void processTimeOut() {
            showFailView();
        }

        @Override
        public void preProcess() {
        }
    };

    private void updateLikeListMargin() {
    }

}
