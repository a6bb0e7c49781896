/*
 * Forwards ok/cancel questions to ConfirmDialog.create, which adds the app's cancel text as a
 * second button and returns the dialog unshown.
 */
package im.yixin.b.qiye.common.ui.views.dialog;

import android.content.Context;

/**
 * Ok/cancel questions, as ConfirmDialog.create.
 */
public class ConfirmDialogHelper {

    public interface OnConfirmListener extends ConfirmDialog.ConfirmDialogListener {
    }

    public static ConfirmDialog create(Context context, CharSequence title, CharSequence message,
                                       boolean cancelable, OnConfirmListener listener) {
        return ConfirmDialog.create(context, title, message, cancelable, listener);
    }
}
