/*
 * Converts dp to pixels, rounding to the nearest pixel: at density 1.5, 10dp is 15 px and 0.3dp is
 * 0 px.
 */
package im.yixin.b.qiye.common.util;

import android.content.Context;

/**
 * dp to pixels with the given context's density.
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
