/*
 * Keeps one LoadingDialog in a static field and shows, updates or dismisses it for the whole app.
 * Each showDialog overload fills in defaults and ends in the seven-argument form. That form reuses
 * the current dialog for the same context, and logs, dismisses and replaces it when the context
 * differs. updateDialog and isDialogShowing act only on a dialog that is showing.
 */
package im.yixin.b.qiye.common.ui.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import im.yixin.b.qiye.common.util.log.Logger;

public class DialogManager {


	/**
	 * Shared by every caller. It is null until the first show, and null again after a successful
	 * dismiss made while the dialog was showing.
	 */
	private static LoadingDialog currentDialog;

	/**
	 * 提示框。默认无文本
	 */
	public static LoadingDialog showDialog(Context context) {
		return showDialog(context, "");
	}

	/**
	 * 提示框。默认无文本
	 */
	public static LoadingDialog showDialog(Context context, boolean sync) {
		return showDialog(context, "", sync);
	}

	/**
	 * 提示框。默认同步
	 */
	public static LoadingDialog showDialog(Context context, String textString) {
		// The boolean overloads pass their sync flag on as the cancelable setting, so this default
		// makes the dialog cancelable.
		return showDialog(context, textString, true);
	}

	/**
	 * 提示框。默认空。
	 *
	 */
	public static LoadingDialog showDialog(Context context, String text, boolean sync) {
		return showDialog(context, true, null, text, false, sync, null);
	}

	/**
	 * 提示框。默认空。
	 *
	 */
	public static LoadingDialog showDialog(Context context, String text, boolean sync, DialogInterface.OnCancelListener listener) {
		return showDialog(context, true, null, text, false, sync,listener);
	}

	/**
	 * 提示框
	 * 			    带图标的提示框
	 */
	public static LoadingDialog showDialog(Context context, Drawable icon, String text, boolean holdIcon) {
		// In the icon form, showText is false and the dialog is always cancelable.
		return showDialog(context, false, icon, text, holdIcon, true, null);
	}

	public static LoadingDialog showDialog(Context context, boolean showText, Drawable icon,
	                                       String text, boolean holdIcon, boolean cancelalbe, DialogInterface.OnCancelListener dialogInterface) {
		// When the dialog is reused for the same context, only cancelable and the cancel listener
		// change; the showText, icon, text and holdIcon arguments are not applied.
		if (currentDialog == null) {
			currentDialog = new LoadingDialog(context, showText, icon, text, holdIcon);
		} else if (currentDialog.getContext() != context) {
			Logger.error("dialog", "there is a leaked window here,orign context: "
					+ currentDialog.getContext() + " now: " + context);
			dismissDialog();
			currentDialog = new LoadingDialog(context, showText, icon, text, holdIcon);
		}
		currentDialog.setCancelable(cancelalbe);
		// A null listener replaces any earlier one, so a later call without a listener clears it.
		currentDialog.setOnCancelListener(dialogInterface);
			currentDialog.show();
		return currentDialog;
	}

	public static void dismissDialog() {
		if (currentDialog == null) {
			return;
		}
		// A dialog that is not showing stays in the field, and so does one whose dismiss threw, so
		// the next show with the same context reuses it.
		if (currentDialog.isShowing()) {
			try {
				currentDialog.dismiss();
				currentDialog = null;
			} catch (Exception e) {

			}
		}
	}


	public static boolean isDialogShowing(){
		return currentDialog != null && currentDialog.isShowing();
	}

	public final static void updateDialog(boolean showText, String text, Drawable icon,
	                                      boolean showIcon) {
		if (currentDialog != null && currentDialog.isShowing()) {
			// The argument order differs here: update takes text before showText.
			currentDialog.update(text, showText, icon, showIcon);
		}
	}
}
