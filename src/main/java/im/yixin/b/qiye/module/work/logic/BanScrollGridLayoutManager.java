package im.yixin.b.qiye.module.work.logic;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid that never scrolls by itself: the app grids sit inside the panel's one scroll view and
 * show all their rows.
 */
public class BanScrollGridLayoutManager extends GridLayoutManager {

    public BanScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    /**
     * Even room (pixels) below every cell of the app manager grid.
     */
    public static class AppManagerItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public AppManagerItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
        }
    }
}
