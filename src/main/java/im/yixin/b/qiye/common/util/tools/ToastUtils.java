/*
 * Shows a toast by handing the context and text to ToastUtil.show.
 */
package im.yixin.b.qiye.common.util.tools;

import android.content.Context;

import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;

public class ToastUtils {

    public static void showToast(Context context, String text) {
        ToastUtil.show(context, text);
    }
}
