/*
 * Wraps the platform date dialog so callers get one Calendar instead of three ints. The
 * constructor seeds the picker from the given Calendar's year, month and day. When a date is set,
 * the inner callback builds a fresh Calendar from the picked values and hands it on.
 */
package im.yixin.b.qiye.common.ui.views.datepicker;

import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * A titled date picker starting on the given day; "set" reports the chosen day.
 */
public class DatePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(Calendar calendar);
    }

    private final android.app.DatePickerDialog dialog;

    public DatePickerDialog(Context context, String title, Calendar calendar, boolean cancelable,
                            final OnDateSetListener listener) {
        dialog = new android.app.DatePickerDialog(context, new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // clear() drops the current time of day, so the reported Calendar holds only the
                // picked date at the start of that day; the month is zero-based on both sides and
                // passes through unchanged.
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                chosen.set(year, month, dayOfMonth);
                if (listener != null) {
                    listener.onDateSet(chosen);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
    }

    public void show() {
        dialog.show();
    }
}
