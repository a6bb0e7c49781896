/*
 * ScrollView subclass that forwards each scroll change to a single listener set through
 * setScrollViewListener, after the base class has handled it. Setting a new listener replaces the
 * old one, and null turns forwarding off.
 */
package im.yixin.b.qiye.module.work.logic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll change to one listener (the work panel pins its section
 * titles with it).
 */
public class CanListenScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(CanListenScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private ScrollViewListener scrollViewListener;

    public CanListenScrollView(Context context) {
        super(context);
    }

    public CanListenScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, the view behaves as a plain ScrollView.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
