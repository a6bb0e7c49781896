/*
 * Blank screen that fetches a team feed by id before opening TeamSnsFeedDetailActivity. One launch
 * variant passes a serialized feed with comment context, the other only a feed id. onCreate reads
 * these extras and starts GetFeedHelper, whose callbacks decide whether to forward to the detail
 * screen, report a deleted feed, or just close. Remote events are relayed to the helper, and OK
 * results from later screens are passed back to the caller. The helper is destroyed with the
 * activity.
 */
package im.yixin.b.qiye.module.teamsns.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.util.NetworkUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.module.teamsns.model.TSFeed;
import im.yixin.b.qiye.module.teamsns.util.GetFeedHelper;
import im.yixin.qiye.R;

public class TeamSnsDetailPreHandlerActivity extends TActionBarActivity {
    private long            feedId;
    public static final String EXTRA_FEED    = "feed";
    public static final String EXTRA_FEED_ID = "feed_id";
    public static final String IS_COMMENT    = "isComment";
    public static final String COMMENT_ID    = "comment_id";
    public static final String COMMENT_TIME  = "comment_time";
    private TSFeed          feed;
    private long            commentId;
    private long            commentTime;
    private boolean         isCommentClick;

    /**
     * These callbacks run after onCreate starts the fetch and may replace feed, so a feed passed
     * in the intent serves as the fallback when the fetch returns nothing.
     */
    private GetFeedHelper getFeedHelper = new GetFeedHelper(this) {

        @Override
        public void preProcess() {
        }

        @Override
        protected void postProcess(boolean hasData, TSFeed data) {
            // A null result keeps the intent's feed, and hasData tells the detail screen whether
            // fresh data arrived.
            if (data != null) {
                feed = data;
            }
            // gotoDetailActivity does nothing without a feed, so an id-only launch whose fetch
            // returns nothing just closes this screen.
            gotoDetailActivity(hasData);
            finish();
        }

        @Override
        protected void onFeedHaveBeDeleted() {
            // Sets RESULT_OK with an empty intent for the caller, then closes without opening the
            // detail.
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        protected void processTimeOut() {
            // On timeout, the detail opens with the intent's feed marked as not fresh. With no
            // feed there is nothing to show, so the screen closes; otherwise it stays open.
            gotoDetailActivity(false);
            if (feed == null) {
                finish();
            }
        }

        @Override
        protected boolean onHaveBeenKickedOff() {
            // Without a feed: shows a toast, closes and returns false. With a feed: returns true.
            if (feed == null) {
                ToastUtil.showToast(TeamSnsDetailPreHandlerActivity.this, R.string.teamsns_kick_off_get_feed);
                finish();
                return false;
            } else {
                return true;
            }
        }
    };

    public static final void launch(Activity activity, TSFeed feed, boolean isComment, long commentId, long commentTime) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // Feeds with a non-positive id are dropped before any intent is built; with no
            // network, nothing opens either.
            if (feed.getId() <= 0) {
                return;
            }
            Intent i = new Intent();
            i.setClass(activity, TeamSnsDetailPreHandlerActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable(EXTRA_FEED, feed);
            mBundle.putBoolean(IS_COMMENT, isComment);
            mBundle.putLong(COMMENT_ID, commentId);
            mBundle.putLong(COMMENT_TIME, commentTime);
            i.putExtras(mBundle);
            activity.startActivity(i);
        }
    }

    /**
     * Id-only entry; getIntentData then leaves the comment click flag, id and time at their field
     * defaults.
     */
    public static final void launch(Context activity, long feedId) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            Intent i = new Intent();
            i.setClass(activity, TeamSnsDetailPreHandlerActivity.class);
            i.putExtra(EXTRA_FEED_ID, feedId);
            activity.startActivity(i);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OK data from a later screen is forwarded upward, and any result, OK or not, closes this
        // screen.
        if (resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank);
        getIntentData();
        // The fetch uses whatever id getIntentData found, which is -1 when neither extra was
        // supplied.
        getFeedHelper.getFeed(feedId);
    }

    private void getIntentData() {
        feed = (TSFeed) getIntent().getSerializableExtra(EXTRA_FEED);
        if (feed == null) {
            feedId = getIntent().getLongExtra(EXTRA_FEED_ID, -1);
        } else {
            isCommentClick = getIntent().getBooleanExtra(IS_COMMENT, false);
            feedId = feed.getId();
            commentId = getIntent().getLongExtra(COMMENT_ID, 0);
            // A missing comment time defaults to Long.MAX_VALUE and a missing comment id to 0.
            commentTime = getIntent().getLongExtra(COMMENT_TIME, Long.MAX_VALUE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the fetch started in onCreate, so the helper's lifetime ends with the
        // activity.
        getFeedHelper.destroy();
    }

    private void gotoDetailActivity(boolean hasData) {
        if (feed != null) {
            TeamSnsFeedDetailActivity.launch(this, hasData, feed, isCommentClick,
                                             commentId, commentTime);
        }
    }

    @Override
    public void onReceiveRemote(Remote r) {
        // Remote results reach the helper only through this relay.
        getFeedHelper.onReceiveRemote(r);
    }
}
