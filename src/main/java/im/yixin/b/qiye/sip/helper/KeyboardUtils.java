/*
 * Static helpers that show, hide or toggle the soft keyboard through InputMethodManager, each
 * doing nothing if that service is unavailable.
 */
package im.yixin.b.qiye.sip.helper;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 主要用来控制键盘的开启和关闭
 */

public class KeyboardUtils {

    /**
     * Private constructor so that only the static methods are used.
     */
    private KeyboardUtils() {

    }

    public static void openKeyboard(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Flag 0 makes a plain show request rather than a forced one.
            inputMethodManager.showSoftInput(editText, 0);
        }
    }

    public static void closeKeyboard(Context context, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Hiding is keyed to the window token of editText, so the call has an effect only
            // while that view is attached to a window.
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void toggleKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // SHOW_FORCED keeps the keyboard open until it is explicitly hidden, for example by
            // another toggle.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

}
