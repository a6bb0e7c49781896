/*
 * Turns the answer to an add-to-collection request into a toast, after closing the processing
 * dialog.
 */
package im.yixin.b.qiye.module.sticker.helper;

import android.app.Activity;
import android.text.TextUtils;

import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.network.http.code.FNHttpResCodeUtil;
import im.yixin.b.qiye.network.http.trans.AddCollectStickerTrans;
import im.yixin.qiye.R;

/**
 * Feedback for sticker requests.
 */
public class UiHelper {

    public static void processAddResult(Activity activity, AddCollectStickerTrans trans) {
        // Dismissed before the null checks so the dialog closes even when nothing is reported.
        DialogManager.dismissDialog();
        if (activity == null || trans == null) {
            return;
        }
        if (trans.isSuccess()) {
            ToastUtil.showToast(activity, activity.getString(R.string.sticker_add_success));
            return;
        }
        // For result code -106 the mapped hint is skipped and the generic network message shows;
        // any other failure uses the mapped hint, falling back to that same message when it is
        // empty.
        String hint = trans.getResCode() == -106 ? null
                : FNHttpResCodeUtil.getHint(trans.getAction(), trans.getResCode(), trans.getResMsg());
        if (TextUtils.isEmpty(hint)) {
            hint = activity.getString(R.string.process_failed_and_check_network);
        }
        ToastUtil.showToast(activity, hint);
    }
}
