/*
 * Wraps a content view in the rounded card from a shared base layout. inflateAndWrap inflates a
 * layout id and hands the view to wrap, and wrap calls wrapWithWidth with full width on.
 * wrapWithWidth returns the outer FrameLayout, whose first child is the card holding the content.
 */
package im.yixin.b.qiye.common.ui.views.datepicker.alert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.qiye.R;

public class AlertCardWrapper {

    /**
     * 通过 layout 资源文件 id 来填充一个圆角的 View 出来。
     */
    public static View inflateAndWrap(Context context, int layoutId) {
        // Inflating with a null parent means the root's layout attributes get no parent
        // LayoutParams; the card becomes its parent in wrapWithWidth.
        final View view = LayoutInflater.from(context).inflate(layoutId, null);
        return wrap(context, view);
    }

    /**
     * 包装成一个圆角的 view
     */
    public static View wrap(Context context, View child) {
        return wrapWithWidth(context, child, true);
    }

    public static View wrapWithWidth(Context context, View child, boolean fullWidth) {
        //包装一层圆角
        final View view = LayoutInflater.from(context).inflate(R.layout.easy_alert_dialog_base_layout, null);
        final FrameLayout wrapView = (FrameLayout) view;
        // The base layout's root must be a FrameLayout with the CardView at child index 0, or
        // these casts fail.
        final CardView cardView = (CardView) wrapView.getChildAt(0);
        cardView.addView(child);

        if (fullWidth && cardView != null) { //设置圆角的控件全宽度
            //设置弹窗的宽度，全屏宽度
            ViewGroup.LayoutParams lp = cardView.getLayoutParams();

            if (lp == null) {
                // When the card has no params yet, wrap-content is the starting point, so only the
                // width set below changes.
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            lp.width = DensityUtils.getScreenWidth();
            cardView.setLayoutParams(lp);
        }

        return wrapView;
    }
}
