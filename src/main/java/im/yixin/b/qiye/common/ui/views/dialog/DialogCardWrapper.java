/*
 * Puts a content view inside the rounded card of the shared base layout and returns the outer
 * FrameLayout. With fullWidth set, the card is widened to the screen width; otherwise it keeps the
 * width from the layout.
 */
package im.yixin.b.qiye.common.ui.views.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.qiye.R;

public class DialogCardWrapper {
    /**
     * 包装成一个圆角的 view
     */
    public static View wrapWithWidth(Context context, View child, boolean fullWidth) {
        // 包装一层圆角
        final View view = LayoutInflater.from(context).inflate(R.layout.easy_alert_dialog_base_layout, null);
        final FrameLayout wrapView = (FrameLayout) view;
        // The base layout's root must be a FrameLayout whose first child is the CardView.
        final CardView cardView = (CardView) wrapView.getChildAt(0);
        cardView.addView(child);

        if (fullWidth && cardView != null) { // 设置圆角的控件全宽度
            // 设置弹窗的宽度，全屏宽度
            ViewGroup.LayoutParams lp = cardView.getLayoutParams();

            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // The width comes from DensityUtils.getScreenWidth, while the height keeps what the
            // layout or the wrap-content fallback gave.
            lp.width = DensityUtils.getScreenWidth();
            cardView.setLayoutParams(lp);
        }

        return wrapView;
    }
}
