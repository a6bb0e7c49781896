// Stand-in for the MDatePicker date-time picker dialog (com.manu.mdatepicker, obfuscated names as the caller uses them).
package com.manu.mdatepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * A dialog with a date picker, a time picker when asked, and an OK button that reports the chosen time in
 * milliseconds.
 */
public class a_2 extends Dialog {

    private a_2(a_3 builder) {
        super(builder.context);
        Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        DatePicker datePicker = new DatePicker(context);
        root.addView(datePicker);
        TimePicker timePicker = null;
        if (builder.supportTime) {
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(!builder.twelveHour);
            root.addView(timePicker);
        }
        final TimePicker time = timePicker;
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            Calendar chosen = Calendar.getInstance();
            chosen.clear();
            chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    time == null ? 0 : time.getHour(), time == null ? 0 : time.getMinute());
            if (builder.listener != null) builder.listener.a(chosen.getTimeInMillis());
            dismiss();
        });
        root.addView(ok);
        setContentView(root);
        setCanceledOnTouchOutside(builder.canceledTouchOutside);
        getWindow().setGravity(builder.gravity);
    }

    /** Hears the chosen date and time, in milliseconds since the epoch. */
    public interface b_2 {
        void a(long date);
    }

    public static class a_3 {
        final Context context;
        boolean canceledTouchOutside = true;
        int gravity = Gravity.CENTER;
        boolean supportTime;
        boolean twelveHour;
        b_2 listener;

        public a_3(Context context) {
            this.context = context;
        }

        /** Whether a touch outside the dialog closes it. */
        public a_3 a(boolean canceledTouchOutside) {
            this.canceledTouchOutside = canceledTouchOutside;
            return this;
        }

        public a_3 a(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Whether a time is picked as well as a date. */
        public a_3 b(boolean supportTime) {
            this.supportTime = supportTime;
            return this;
        }

        /** Whether the time is picked on a twelve-hour clock. */
        public a_3 c(boolean twelveHour) {
            this.twelveHour = twelveHour;
            return this;
        }

        public a_3 a(b_2 listener) {
            this.listener = listener;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
