/*
 * Keeps a LetterIndexView and a ListView in step in both directions. updateIndex sorts the keys of
 * the shared letter-to-position map and hands them to the index view, or hides the view when the
 * map is null or empty; onIndexChange reruns it whenever the adapter reports a change. A touch on
 * a letter reaches LetterHitListener, which looks the letter up in the map, adds the list's header
 * count and selects that row. bindScrollListener works the other way: as the list scrolls, it
 * marks the letter of the first visible item.
 */
package im.yixin.b.qiye.common.ui.views.liv;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.LabelItem;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

public class LetterIndexController implements ContactDataAdapter.OnIndexChangeListener {

    private final LetterIndexView letterView;
    private final TextView hintText;
    private final ImageView hintImage;
    private final ListView listView;
    /**
     * Maps each index letter to the data position where its rows start. The reference is stored as
     * given, so entries its owner adds later appear on the next updateIndex.
     */
    private final Map<String, Integer> indexMap;

    public LetterIndexController(ListView listView, LetterIndexView letterIndexView, TextView hintTextView, ImageView hintImageView,
                                 Map<String, Integer> indexMap) {
        this.listView = listView;
        this.letterView = letterIndexView;
        // Registering the hit listener here means touches on the index view reach this controller
        // from construction on.
        this.letterView.setListener(new LetterHitListener());
        this.hintText = hintTextView;
        this.hintImage = hintImageView;
        this.indexMap = indexMap;
    }

    public void updateIndex() {
        if (null == indexMap || indexMap.keySet().size() <= 0) {
            this.letterView.setVisibility(View.GONE);
        } else {
            // Letters are sorted by plain String.compareTo, which compares UTF-16 code units, so
            // for example "#" sorts before "A".
            String[] letters = indexMap.keySet().toArray(new String[0]);
            Arrays.sort(letters, new Comparator<String>() {

                @Override
                public int compare(String lhs, String rhs) {
                    return compareStrings(lhs, rhs);
                }

                int compareStrings(String o1, String o2) {
                    return o1.compareTo(o2);
                };
            });
            this.letterView.setLetters(letters);
            this.letterView.setVisibility(View.VISIBLE);
        }
    }

    private class LetterHitListener implements LetterIndexView.OnLetterListener {

        @Override
        public void onHit(String letter) {
            // Both hint views are hidden on every hit. The hint text is still set to the touched
            // letter.
            hintText.setVisibility(View.GONE);
            hintImage.setVisibility(View.GONE);
            hintText.setText(letter);
            int position = -1;
            // "↑" always jumps to data position 0. A letter missing from the map leaves position
            // at -1, and the hit is ignored.
            if ("↑".equals(letter)) {
                position = 0;
            } else if (indexMap.containsKey(letter)) {
                position = indexMap.get(letter);
            }
            if (position < 0) {
                return;
            }
            // Map values are data positions, so the header rows are added. For example, data
            // position 12 with 2 headers selects ListView position 14; the count check drops
            // anything past the end.
            position += listView.getHeaderViewsCount();

            if (position >= 0 && position < listView.getCount())
                listView.setSelectionFromTop(position, -1);
        }

        @Override
        public void onCancel() {
            hintText.setVisibility(View.GONE);
            hintImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onIndexChange() {
        updateIndex();
    }

    /**
     * 使列表和索引view 滑动联动。
     * @param listView
     * @param letterIndexView
     * @param adapter
     */

    public void bindScrollListener(final ListView listView,final LetterIndexView letterIndexView, final  BaseAdapter adapter){
        listView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // While the list sits at its bottom, the selected letter is left unchanged.
                if(isScrolledToBottom(listView,firstVisibleItem,visibleItemCount,totalItemCount)){
                    return;
                }

                // firstVisibleItem is a ListView position; header rows are subtracted to reach the
                // adapter position, whose items must be BaseContactItem.
                int dataPosition = firstVisibleItem - listView.getHeaderViewsCount();
                // A firstVisibleItem that falls on a header, footer or past the data gives a
                // position outside the adapter range and is skipped.
                if (dataPosition < 0 || dataPosition >= adapter.getCount()) {
                    return;
                }
                BaseContactItem item = (BaseContactItem) adapter.getItem(dataPosition);
                if(item == null){
                    return;
                }
                // A LabelItem selects its own text as the letter; any other item selects the group
                // named by its belongsGroup.
                if(item instanceof LabelItem){
                    letterIndexView.setSelectedLetter(
                            ((LabelItem)item).getText());
                }else{
                    scrollToGroup(item);
                }
            }
        });
    }

    /**
     * 判断是否到最底部了
     * @param listView
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     * @return
     */

    public boolean isScrolledToBottom(ListView listView,int firstVisibleItem,int visibleItemCount,int totalItemCount){
        // Only when the visible window ends at the last item, e.g. first 15 plus 5 visible of 20.
        // It then counts as the bottom if the last child's bottom edge meets the list height, or
        // if every item fits on screen at once.
        if(firstVisibleItem + visibleItemCount == totalItemCount){

            View lastVisibleItemView= listView.getChildAt(listView
                    .getChildCount() - 1);
            if (lastVisibleItemView != null
                    && lastVisibleItemView.getBottom() == listView.getHeight()) {
                Logger.debug("-->>ListView", "##### 滚动到底部 ######");
                return true;
            }

            //没有下拉条
            if(visibleItemCount == totalItemCount){
                return true;
            }
        }
        return false;
    }

    /**
     * Null or empty group text leaves the selection alone; setSelectedLetter also ignores text
     * that is not in the current letters.
     */
    private void scrollToGroup(final BaseContactItem item){
        String groupText = item.belongsGroup();

        if(!TextUtils.isEmpty(groupText)){
            //设置索引的
            letterView.setSelectedLetter(groupText);
        }
    }
}
