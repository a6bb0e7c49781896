/*
 * Static helpers for a ListView: they test whether the last visible row reaches the end of the
 * adapter data, turn visible positions into header-free data positions, read the tag of a visible
 * row, and scroll to a row. All scroll requests go through one private method. It posts the
 * selection 100 ms later on the list's own queue, so it runs after pending layout, and then
 * notifies an optional ScrollCallback.
 */
package im.yixin.b.qiye.common.ui.views.listview;

import android.widget.ListView;

public class ListViewHelper {

    public static interface ScrollCallback{
        void onScrollFinished();
    }

    /**
     * Returns true once the last visible ListView position is at or past the adapter count minus
     * one minus the footer count. For example, with 20 adapter rows and 1 footer, the list counts
     * as at the bottom once position 18 is visible. A missing list or adapter yields false.
     */
    public static boolean isAtBottom(ListView listView) {
        if (listView == null || listView.getAdapter() == null) {
            return false;
        }
        return listView.getLastVisiblePosition() >= listView.getAdapter().getCount() - 1 - listView.getFooterViewsCount();
    }

    /**
     * position is a data position, with header rows excluded. The result is null unless that row
     * is on screen, and the child index used is position minus the first visible data position.
     */
    public static Object getTagAt(ListView listView, int position) {
        if (listView == null) {
            return null;
        }
        int firstPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        int lastPosition = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
        if (position < firstPosition || position > lastPosition) {
            return null;
        }
        return listView.getChildAt(position - firstPosition).getTag();
    }

    /**
     * Both position getters subtract the header rows so their results match data positions, and
     * return -1 for a null list.
     */
    public static int getFirstPosition(ListView listView) {
        if (listView == null) {
            return -1;
        }
        return listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
    }

    public static int getLastPosition(ListView listView) {
        if (listView == null) {
            return -1;
        }
        return listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
    }

    /**
     * Targets the adapter count minus one with a zero offset; the list and its adapter must be
     * non-null here.
     */
    public static void scrollToBottom(ListView listView) {
        scrollToPosition(listView, listView.getAdapter().getCount() - 1, 0);
    }

    /**
     * Note: position is 0-based
     */
    public static void scrollToPosition(ListView listView, int position, int offset) {
        scrollToPositionDelayed(listView, position, offset, null);
    }

    /**
     * Note: position is 0-based
     */

    public static void scrollToPositionWithCallback(ListView listView, int position, int offset, final ScrollCallback scrollCallback) {
        scrollToPositionDelayed(listView, position, offset, scrollCallback);
    }

    /**
     * setSelectionFromTop runs inside the posted Runnable, so the callback fires right after that
     * call, 100 ms after the request.
     */
    private static void scrollToPositionDelayed(final ListView listView, final int position, final int offset,
                                                final ScrollCallback callback) {
        listView.postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.setSelectionFromTop(position, offset);

                if(callback != null){
                    callback.onScrollFinished();
                }
            }
        }, 100);
    }
}
