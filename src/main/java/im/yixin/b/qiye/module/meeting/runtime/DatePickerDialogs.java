/*
 * Shows a date picker dialog built with fixed settings and the caller's listener, and keeps the
 * latest one in a static field so that dismissPicker can close it later.
 */
package im.yixin.b.qiye.module.meeting.runtime;

import android.content.Context;
import android.view.Gravity;

import com.manu.mdatepicker.a_2;

/**
 * DatePicker Dialog
 */
public class DatePickerDialogs {

    private static a_2 dialog;

    public static void showPicker(final Context context, a_2.b_2 listener) {
        dialog = new a_2.a_3(context)
                .a(true)
                .a(Gravity.BOTTOM)
                .b(true)
                .c(false)
                .a(listener)
                .a();
        dialog.show();
    }

    public static void dismissPicker() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field makes a repeated dismissPicker call do nothing.
            dialog = null;
        }
    }
}
