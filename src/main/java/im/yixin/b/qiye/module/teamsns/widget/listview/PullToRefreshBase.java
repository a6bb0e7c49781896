/*
 * Lays out three children in a vertical column: a header line, the wrapped view taking all the
 * height left, and a footer line. Touches pass to the wrapped view until onInterceptTouchEvent
 * sees a vertical move beyond the touch slop toward an edge the mode allows and the subclass
 * reports ready. From then on onTouchEvent owns the gesture: it shows the matching line and, on
 * release, either starts a refresh or hides the line. While refreshing is set, no new pull is
 * tracked until onRefreshComplete clears it.
 */
package im.yixin.b.qiye.module.teamsns.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.yixin.qiye.R;

/**
 * Wraps a scrolling view (getRefreshableView) so that pulling past its start or end asks the
 * listener for more: a pull from the start fires onRefresh / onPullDownToRefresh, one from the end
 * onPullUpToRefresh. A line above or below tells that a load runs until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;

    private final TextView headerView;

    private final TextView footerView;

    private final int touchSlop;

    /**
     * Both edges can be pulled until setMode says otherwise.
     */
    private Mode mode = Mode.BOTH;

    private OnRefreshListener<T> onRefreshListener;

    private OnRefreshListener2<T> onRefreshListener2;

    /**
     * Set by a long enough release or by setRefreshing and cleared only by onRefreshComplete;
     * while set, touches are not intercepted.
     */
    private boolean refreshing;

    /**
     * Y of the gesture's ACTION_DOWN; both slop checks and the release distance are measured from
     * it.
     */
    private float downY;

    private boolean pulling;

    /**
     * Decides which line shows and, with OnRefreshListener2, which callback runs.
     */
    private boolean pullFromStart;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createIndicator(context);
        footerView = createIndicator(context);
        refreshableView = createRefreshableView(context, attrs);
        // Index -1 appends, giving the order header, wrapped view, footer; calling super keeps any
        // addView override out of this setup.
        super.addView(headerView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the wrapped view all the height the two lines leave.
        super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.addView(footerView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * The wrapped view shows its first row.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * The wrapped view shows its last row.
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        // A null mode turns pulling off.
        this.mode = mode != null ? mode : Mode.DISABLED;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        // Only one listener is kept; setting either kind drops the other.
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows the loading line at the start, as if the user had pulled (the listener is not called).
     */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean fromStart) {
        refreshing = true;
        showIndicator(fromStart);
    }

    /**
     * The load started by a pull (or setRefreshing) is over.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false hands every touch to the wrapped view.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // A positive dy means the finger moved down, which pulls from the start. The check
                // repeats on each move, so a pull can begin late in a gesture.
                if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
                    pulling = true;
                    pullFromStart = true;
                } else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
                    pulling = true;
                    pullFromStart = false;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moves only refresh the line; nothing follows the finger.
                showIndicator(pullFromStart);
                return true;
            case MotionEvent.ACTION_UP:
                pulling = false;
                // The release must be more than four slops from the down point: with a slop of 16
                // px, more than 64 px. A shorter pull just hides the line.
                if (Math.abs(event.getY() - downY) > touchSlop * 4) {
                    refreshing = true;
                    showIndicator(pullFromStart);
                    callRefreshListener(pullFromStart);
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                onRefreshComplete();
                return true;
            default:
                return true;
        }
    }

    /**
     * With no listener set, the loading line stays up until onRefreshComplete is called.
     */
    private void callRefreshListener(boolean fromStart) {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void showIndicator(boolean atStart) {
        headerView.setVisibility(atStart ? VISIBLE : GONE);
        footerView.setVisibility(atStart ? GONE : VISIBLE);
        (atStart ? headerView : footerView).setText(refreshing ? R.string.loading : R.string.teamsns_release_to_load);
    }

    private static TextView createIndicator(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        // Both lines start hidden and appear only through showIndicator.
        view.setVisibility(GONE);
        return view;
    }
}
