/*
 * Passes each scroll change to an optional listener as the step since the last position, not as
 * absolute positions.
 */
package im.yixin.b.qiye.common.ui.views.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports each scroll step (dx, dy).
 */
public class ScrollListenHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollListener {
        void onScrollChanged(int dx, int dy);
    }

    private OnScrollListener listener;

    public ScrollListenHorizontalScrollView(Context context) {
        super(context);
    }

    public ScrollListenHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // E.g. scrolling from x 100 to 130 reports dx 30; the view has already scrolled when
            // the listener runs.
            listener.onScrollChanged(l - oldl, t - oldt);
        }
    }
}
