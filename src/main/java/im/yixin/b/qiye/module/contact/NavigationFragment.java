/*
 * Shows the chain of parent departments as a row of tappable TextViews inside a horizontal scroll
 * view. Each TextView carries its department id as its tag, and the last one is the current
 * department. Tapping an earlier one removes every later crumb, restyles the new last one and
 * tells the listeners. Each time a crumb is added or removed, a short delayed task checks whether
 * the row is wider than the view. That task toggles the left and right indicator spots and scrolls
 * to the end. Scrolling then keeps the spots in step with the scroll position.
 */
package im.yixin.b.qiye.module.contact;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.common.ui.views.scrollview.ScrollListenHorizontalScrollView;
import im.yixin.b.qiye.module.contact.model.Department;
import im.yixin.qiye.R;

import java.util.List;

/**
 * 此Fragment为联系人部门导航桌
 */
public class NavigationFragment extends TFragment implements View.OnClickListener, ScrollListenHorizontalScrollView.OnScrollListener {

    private LinearLayout mNavigationLayout;

    private ScrollListenHorizontalScrollView mScrollView;

    private View mRootView;

    private View mLeftSpot;

    private View mRightSpot;

    /**
     * Width of the scroll view, read once it is non-zero and then reused; while it reads 0 it is
     * fetched again on each check.
     */
    private int scrollWidth;

    private OnItemClickListener onItemClickListener;

    private String currentDepId;

    /**
     * Bundle key for the starting department id; newNavigationFragment and init both use this same
     * constant, so they address the same entry.
     */
    private static final String DEPART_ID = null;

    /**
     * Runs updateSpotShow after a delay, once the row has been measured with its new children.
     */
    private Runnable updateSpotRunnable = new Runnable() {

        @Override
        public void run() {
            updateSpotShow();
        }
    };

    private OnPopScrollPositionListener onPopScrollPositionListener;

    /**
     * Scrolls so the right edge of the crumbs lines up with the view. For example, a row 900 wide
     * in a view 600 wide scrolls to x 300. No scroll happens when the row fits.
     */
    private Runnable mScrollToBottom = new Runnable() {

        @Override
        public void run() {
            int targetX = mNavigationLayout.getMeasuredWidth() - mScrollView.getWidth();
            if (targetX > 0) {
                mScrollView.scrollTo(targetX, 0);
                updateSpotVisibility();
            }
        }
    };

    /**
     * The current crumb is the last child; with no children this gives -1.
     */
    public int getCurrentIndex() {
        return mNavigationLayout.getChildCount() - 1;
    }

    /**
     * Needs at least one crumb, since the tag is read from the last child.
     */
    public String getCurrentDepId() {
        TextView tv = (TextView) mNavigationLayout.getChildAt(getCurrentIndex());
        return (String) tv.getTag();
    }

    public interface OnPopScrollPositionListener {

        /**
         * start is the tapped crumb's index and end the crumb count before the later crumbs are
         * removed.
         */
        void onPopScrollPosition(int start, int end);
    }

    public interface OnItemClickListener {

        void onItemClick(String depId, String itemValue);
    }

    /**
     * The starting id goes into the arguments and is read back in init.
     */
    public static NavigationFragment newNavigationFragment(String currentDepId) {
        NavigationFragment navigationFragment = new NavigationFragment();

        Bundle bundel = new Bundle();
        bundel.putString(DEPART_ID, currentDepId);
        navigationFragment.setArguments(bundel);
        return navigationFragment;
    }

    public void setOnPopScrollPositionListener(OnPopScrollPositionListener onPopScrollPositionListener) {
        this.onPopScrollPositionListener = onPopScrollPositionListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.navigation_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        mRootView = findView(R.id.root);
        mNavigationLayout = (LinearLayout) findView(R.id.navigation_container);
        mScrollView = (ScrollListenHorizontalScrollView) findView(R.id.scroll_view);
        mLeftSpot = findView(R.id.spot_left);
        mRightSpot = findView(R.id.spot_right);

        mScrollView.setOnScrollListener(this);
        // The arguments must have been set, as newNavigationFragment does; otherwise
        // getArguments() is null here.
        currentDepId = getArguments().getString(DEPART_ID);
        // The id "0" is replaced by the id of the department returned by getSuperDepartment, and
        // the listener is told. It must be set before onActivityCreated to receive this. When no
        // department is found, init stops with no crumbs and currentDepId stays "0".
        if ("0".equals(currentDepId)) {
            Department department = DepartmentDataCache.getInstance().getSuperDepartment(currentDepId);
            if (department == null) {
                return;
            }
            currentDepId = department.getDeptId();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(department.getDeptId(), department.getName());
            }
        }

        // Added from the list's end back to its start, so the last entry becomes the leftmost
        // crumb and the first entry becomes the current one.
        List<Department> depList = DepartmentDataCache.getInstance().getSuperDepartments(currentDepId);
        for (int i = depList.size() - 1; i >= 0; i--) {
            addItem(depList.get(i).getDeptId(), depList.get(i).getName());
        }
    }

    public boolean onBackKeyDown() {
        // False lets the caller handle back when there is no parent crumb to return to.
        if (mNavigationLayout == null || mNavigationLayout.getChildCount() <= 1) {
            return false;
        }

        // Clicking the second-to-last crumb reuses onClick to pop the current department.
        mNavigationLayout.getChildAt(mNavigationLayout.getChildCount() - 2).performClick();
        return true;
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        switch (remote.getCommand()) {
            case 2118:
                // Only retried while the root could not be resolved, since a resolved root
                // replaces "0" in currentDepId; init then runs from the start and adds the crumbs.
                if ("0".equals(currentDepId)) {
                    init();
                }
                break;
            default:
                break;
        }
    }

    public void addItem(String depId, String name) {
        int index = mNavigationLayout.getChildCount();
        TextView tv = new TextView(getContext());
        tv.setText(name);
        tv.setTextColor(getResources().getColor(R.color.color_black_ff999999));
        tv.setTextSize(14);
        tv.setSingleLine(true);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        // From the second crumb on, the new crumb gets an arrow on its left, and the former last
        // crumb gets a 10dp right margin and the major colour. Only the last crumb keeps the grey
        // colour.
        if (index >= 1) {
            Drawable drawable = getResources().getDrawable(R.drawable.list_next);
            // Bounds must be set because setCompoundDrawables draws a drawable at its own bounds.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(drawable, null, null, null);
            tv.setCompoundDrawablePadding(DensityUtils.dpToPx(10.0F));

            TextView lastTv = (TextView) mNavigationLayout.getChildAt(index - 1);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lastTv.getLayoutParams();
            layoutParams.rightMargin = DensityUtils.dpToPx(10.0F);
            lastTv.setLayoutParams(layoutParams);

            lastTv.setTextColor(getResources().getColor(R.color.major_color));
        }
        tv.setTag(depId);
        tv.setOnClickListener(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mNavigationLayout.addView(tv, layoutParams);
        // The 50 ms delay lets layout measure the new child before the width is compared.
        mNavigationLayout.postDelayed(updateSpotRunnable, 50);
    }

    @Override
    public void onClick(View v) {
        if (mNavigationLayout.getChildCount() <= 1) {
            return;
        }
        int index = mNavigationLayout.indexOfChild(v);
        // Tapping the last crumb does not report a pop, but it still reaches the item-click
        // listener below.
        if (onPopScrollPositionListener != null && index != mNavigationLayout.getChildCount() - 1) {
            onPopScrollPositionListener.onPopScrollPosition(index, mNavigationLayout.getChildCount());
        }
        // Drops every crumb after the tapped one. For example, with 4 crumbs and index 1, it
        // removes 2 views starting at index 2, leaving 2.
        mNavigationLayout.removeViews(index + 1, mNavigationLayout.getChildCount() - 1 - index);

        currentDepId = (String) v.getTag();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick((String) v.getTag(), ((TextView) v).getText().toString());
        }
        // The tapped crumb is now last, so it loses its right margin and turns grey like any
        // current crumb.
        index = mNavigationLayout.getChildCount() - 1;
        TextView lastTv = (TextView) mNavigationLayout.getChildAt(index);
        lastTv.setTextColor(getResources().getColor(R.color.color_black_ff999999));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lastTv.getLayoutParams();
        layoutParams.rightMargin = 0;
        lastTv.setLayoutParams(layoutParams);
        mNavigationLayout.postDelayed(updateSpotRunnable, 50);
    }

    private void updateSpotVisibility() {
        // A spot set to GONE by updateSpotShow (row fits) is left alone. The left spot hides at
        // scroll 0, and the right one hides when the scroll plus view width exactly equals the row
        // width.
        if (mLeftSpot.getVisibility() != View.GONE) {
            mLeftSpot.setVisibility(mScrollView.getScrollX() == 0 ? View.INVISIBLE : View.VISIBLE);
        }
        if (mRightSpot.getVisibility() != View.GONE) {
            mRightSpot.setVisibility(
                    mScrollView.getScrollX() + mScrollView.getWidth() == mScrollView.getChildAt(0).getMeasuredWidth() ? View.INVISIBLE
                            : View.VISIBLE);
        }
    }

    private void updateSpotShow() {
        // If the view width is still 0 here, the comparison uses 0 and any measured row counts as
        // overflowing.
        scrollWidth = scrollWidth == 0 ? mScrollView.getWidth() : scrollWidth;
        if (mNavigationLayout.getMeasuredWidth() > scrollWidth) {
            mLeftSpot.setVisibility(View.VISIBLE);
            mRightSpot.setVisibility(View.VISIBLE);
            mRootView.invalidate();
        } else {
            mLeftSpot.setVisibility(View.GONE);
            mRightSpot.setVisibility(View.GONE);
            mRootView.invalidate();
        }
        // Scrolling to the end is posted so it runs after the spot changes are laid out.
        mNavigationLayout.post(mScrollToBottom);
    }

    @Override
    public void onScrollChanged(int dx, int dy) {
        updateSpotVisibility();
    }
}
