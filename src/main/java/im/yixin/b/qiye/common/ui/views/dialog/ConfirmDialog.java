/*
 * Every factory funnels into one of two private builders. question makes a dialog whose buttons
 * call a ConfirmDialogListener; notice makes one whose single button calls a View.OnClickListener.
 * The int overloads turn resource ids into texts through text(). The many named variants only pick
 * defaults and decide whether shown() puts the dialog on screen before it is returned. AlertDialog
 * closes the dialog on any button press, so listeners need not dismiss it.
 */
package im.yixin.b.qiye.common.ui.views.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import im.yixin.qiye.R;

/**
 * The app's question and notice dialogs. An ok/cancel question calls back its
 * ConfirmDialogListener; a one-button notice calls its View.OnClickListener (may be null). The
 * create... forms return the dialog unshown, the show... forms (and the notice forms of create)
 * show it. Resource ids of 0 and null texts leave that part out.
 */
public class ConfirmDialog extends AlertDialog {

    public interface ConfirmDialogListener {
        void doOkAction();

        void doCancelAction();
    }

    /**
     * Protected, so dialogs come from the static factories or a subclass.
     */
    protected ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Maps the id 0 to null, which the builders read as leave out or use the default; a cancel id
     * of 0, for one, removes the cancel button.
     */
    private static CharSequence text(Context context, int resId) {
        return resId == 0 ? null : context.getString(resId);
    }

    private static ConfirmDialog question(Context context, CharSequence title, CharSequence message,
                                          CharSequence ok, CharSequence cancel, boolean cancelable,
                                          final ConfirmDialogListener listener) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        // A null or empty title sets none, so the dialog shows only its message.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // A null ok text falls back to R.string.ok; the listener is optional for both buttons.
        dialog.setButton(BUTTON_POSITIVE, ok != null ? ok : context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.doOkAction();
                        }
                    }
                });
        // Without cancel text only the ok button exists; closing by back or outside touch, when
        // cancelable, calls neither listener method.
        if (cancel != null) {
            dialog.setButton(BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.doCancelAction();
                    }
                }
            });
        }
        return dialog;
    }

    private static ConfirmDialog notice(Context context, CharSequence title, CharSequence message,
                                        CharSequence ok, boolean cancelable, final View.OnClickListener listener) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setButton(BUTTON_POSITIVE, ok != null ? ok : context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            // Hands the listener the dialog's positive Button as the clicked View,
                            // since this builder has no View of its own to pass.
                            listener.onClick(dialog.getButton(which));
                        }
                    }
                });
        return dialog;
    }

    /**
     * Shows and returns the same dialog, so the caller can still change or dismiss it.
     */
    private static ConfirmDialog shown(ConfirmDialog dialog) {
        dialog.show();
        return dialog;
    }

    // ------------------------------ ok / cancel questions ------------------------------

    public static ConfirmDialog create(Context context, CharSequence title, CharSequence message,
                                       boolean cancelable, ConfirmDialogListener listener) {
        // Fills in the app's cancel text, so this form always has two buttons, with the default ok
        // text.
        return question(context, title, message, null, context.getString(R.string.cancel), cancelable, listener);
    }

    /**
     * A null cancel text gives a dialog with the ok button only.
     */
    public static ConfirmDialog create(Context context, CharSequence title, CharSequence message,
                                       CharSequence ok, CharSequence cancel, boolean cancelable,
                                       ConfirmDialogListener listener) {
        return question(context, title, message, ok, cancel, cancelable, listener);
    }

    /**
     * Worked: with title 0 and cancel 0, text() yields null for both, so the dialog has no title
     * and only an ok button; ok 0 gives the default ok text.
     */
    public static ConfirmDialog create(Context context, int title, int message, int ok, int cancel,
                                       boolean cancelable, ConfirmDialogListener listener) {
        return question(context, text(context, title), text(context, message), text(context, ok),
                text(context, cancel), cancelable, listener);
    }

    public static ConfirmDialog createConfirmDialog(Context context, CharSequence title, CharSequence message,
                                                    boolean cancelable, ConfirmDialogListener listener) {
        // Same two-button question as create with the default texts; returned unshown.
        return create(context, title, message, cancelable, listener);
    }

    public static ConfirmDialog createConfirmDialog(Context context, int title, int message,
                                                    boolean cancelable, ConfirmDialogListener listener) {
        // Resource-id form of the line above; a message id of 0 leaves the message out.
        return create(context, text(context, title), text(context, message), cancelable, listener);
    }

    public static ConfirmDialog createConfirmDialog(Context context, CharSequence title, CharSequence message,
                                                    CharSequence ok, CharSequence cancel, boolean cancelable,
                                                    ConfirmDialogListener listener) {
        // Same as the full create with custom texts; a null cancel text leaves one button.
        return question(context, title, message, ok, cancel, cancelable, listener);
    }

    public static ConfirmDialog createOkCancelDialog(Context context, int title, int message,
                                                     boolean cancelable, ConfirmDialogListener listener) {
        // Resource-id question with default ok and cancel texts, unshown.
        return createConfirmDialog(context, title, message, cancelable, listener);
    }

    public static ConfirmDialog createOkCancelDialog(Context context, CharSequence title, CharSequence message,
                                                     CharSequence ok, CharSequence cancel, boolean cancelable,
                                                     ConfirmDialogListener listener) {
        // Another name for the full create; nothing is shown.
        return question(context, title, message, ok, cancel, cancelable, listener);
    }

    public static ConfirmDialog createDialog(Context context, CharSequence title, CharSequence message,
                                             boolean cancelable, ConfirmDialogListener listener) {
        // Unshown two-button question with the default texts, as createConfirmDialog.
        return create(context, title, message, cancelable, listener);
    }

    public static ConfirmDialog show(Context context, CharSequence title, CharSequence message,
                                     CharSequence ok, CharSequence cancel, boolean cancelable,
                                     ConfirmDialogListener listener) {
        // Builds the question as the matching create does, then shows it before returning.
        return shown(question(context, title, message, ok, cancel, cancelable, listener));
    }

    public static ConfirmDialog show(Context context, int title, int message, int ok, int cancel,
                                     boolean cancelable, ConfirmDialogListener listener) {
        // Resource-id form; ids of 0 drop parts as in create, and the dialog is shown.
        return shown(create(context, title, message, ok, cancel, cancelable, listener));
    }

    public static ConfirmDialog showConfirm(Context context, CharSequence title, CharSequence message,
                                            boolean cancelable, ConfirmDialogListener listener) {
        // Two-button question with the app's cancel text, already on screen when returned.
        return shown(create(context, title, message, cancelable, listener));
    }

    // ------------------------------ one-button notices ------------------------------

    /**
     * A notice with one button; it is shown at once.
     */
    public static ConfirmDialog create(Context context, CharSequence title, CharSequence message,
                                       CharSequence ok, boolean cancelable, View.OnClickListener listener) {
        return shown(notice(context, title, message, ok, cancelable, listener));
    }

    public static ConfirmDialog create(Context context, int title, int message, int ok,
                                       boolean cancelable, View.OnClickListener listener) {
        // Resource-id notice; 0 for title, message or ok gives no title, no message or the default
        // ok text.
        return create(context, text(context, title), text(context, message), text(context, ok), cancelable, listener);
    }

    /**
     * A notice with one button, unshown.
     */
    public static ConfirmDialog createDialog(Context context, CharSequence message, CharSequence ok) {
        // Cancelable, untitled and without a listener, so its ok button only closes it.
        return notice(context, null, message, ok, true, null);
    }

    public static ConfirmDialog show(Context context, CharSequence title, CharSequence message,
                                     CharSequence ok, boolean cancelable, View.OnClickListener listener) {
        // Another name for the shown notice create.
        return create(context, title, message, ok, cancelable, listener);
    }

    public static ConfirmDialog show(Context context, int title, int message, int ok,
                                     boolean cancelable, View.OnClickListener listener) {
        return create(context, title, message, ok, cancelable, listener);
    }

    public static ConfirmDialog show(Context context, CharSequence message, View.OnClickListener listener) {
        // No title and the default ok text; the back key or an outside touch can also close it.
        return create(context, null, message, null, true, listener);
    }

    public static ConfirmDialog showDialog(Context context, CharSequence title, CharSequence message,
                                           CharSequence ok, boolean cancelable, View.OnClickListener listener) {
        return create(context, title, message, ok, cancelable, listener);
    }

    public static ConfirmDialog showDialog(Context context, int title, int message, int ok,
                                           boolean cancelable, View.OnClickListener listener) {
        return create(context, title, message, ok, cancelable, listener);
    }

    public static ConfirmDialog showDialog(Context context, CharSequence message, View.OnClickListener listener) {
        // Same as show with only a message and listener.
        return show(context, message, listener);
    }

    public static ConfirmDialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
                                                  CharSequence ok, boolean cancelable, View.OnClickListener listener) {
        return create(context, title, message, ok, cancelable, listener);
    }

    public static ConfirmDialog showTip(Context context, CharSequence title, CharSequence message,
                                        CharSequence ok, boolean cancelable, View.OnClickListener listener) {
        // Another name for the shown one-button notice.
        return create(context, title, message, ok, cancelable, listener);
    }

    public static ConfirmDialog showAlert(Context context, CharSequence message, View.OnClickListener listener) {
        // Untitled, cancelable notice with the default ok text, as show.
        return show(context, message, listener);
    }

    public static ConfirmDialog showAlert(Context context, int title, int message, int ok,
                                          boolean cancelable, View.OnClickListener listener) {
        // Resource-id notice, shown at once; 0 ids drop parts.
        return create(context, title, message, ok, cancelable, listener);
    }

    public static ConfirmDialog showAlertDialog(Context context, int title, int message, int ok,
                                                boolean cancelable, View.OnClickListener listener) {
        return create(context, title, message, ok, cancelable, listener);
    }

    public static ConfirmDialog showOkDialog(Context context, int title, int message, int ok,
                                             boolean cancelable, View.OnClickListener listener) {
        return create(context, title, message, ok, cancelable, listener);
    }

    public static ConfirmDialog alert(Context context, int title, int message, int ok,
                                      boolean cancelable, View.OnClickListener listener) {
        return create(context, title, message, ok, cancelable, listener);
    }

    /**
     * Notice 1: some of the chosen messages cannot be forwarded.
     */
    public static ConfirmDialog showNotice(Context context, int notice, View.OnClickListener listener) {
        // Shows the text of R.string.choose_forward_failed_hint as an untitled, cancelable notice
        // with the default ok button.
        return show(context, context.getString(R.string.choose_forward_failed_hint), listener);
    }
}
