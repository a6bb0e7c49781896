/*
 * Converts density-independent dp to pixels by delegating to DensityUtils.dpToPx.
 */
package im.yixin.b.qiye.common.util.ui;

import im.yixin.b.qiye.common.util.sys.DensityUtils;

/**
 * Screen measures.
 */
public class ScreenUtil {

    public static int dp(float dp) {
        return DensityUtils.dpToPx(dp);
    }
}
