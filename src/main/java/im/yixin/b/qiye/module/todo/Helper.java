package im.yixin.b.qiye.module.todo;

import android.view.View;
import android.widget.PopupWindow;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Small todo helpers: how a task time reads, and the one row popup menu that may be open (closed
 * on logout).
 */
public class Helper {
    private static WeakReference<PopupWindow> popupWindow;

    /**
     * A task time as text. relative: "Today"/"Tomorrow"/"Yesterday" instead of the date when it
     * applies; withTime: the hour and minute follow; deadline: it reads "Due ...". The year shows
     * only when it is not this year. 0 gives "".
     */
    public static String getTime(long time, boolean deadline, boolean withTime, boolean relative) {
        if (time <= 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar t = Calendar.getInstance();
        t.setTimeInMillis(time);
        String day = null;
        if (relative) {
            long days = dayIndex(t) - dayIndex(now);
            if (days == 0) {
                day = AppContextHolder.getString(R.string.todo_time_today);
            } else if (days == 1) {
                day = AppContextHolder.getString(R.string.todo_time_tomorrow);
            } else if (days == -1) {
                day = AppContextHolder.getString(R.string.todo_time_yesterday);
            }
        }
        if (day == null) {
            String pattern = t.get(Calendar.YEAR) == now.get(Calendar.YEAR) ? "MMM d" : "MMM d, yyyy";
            day = new SimpleDateFormat(pattern, Locale.getDefault()).format(t.getTime());
        }
        StringBuilder sb = new StringBuilder(day);
        if (withTime) {
            sb.append(' ').append(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(t.getTime()));
        }
        return deadline ? AppContextHolder.getString(R.string.todo_time_due, sb.toString()) : sb.toString();
    }

    private static long dayIndex(Calendar c) {
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        return (d.getTimeInMillis() + d.get(Calendar.ZONE_OFFSET) + d.get(Calendar.DST_OFFSET)) / 86400000L;
    }

    /**
     * Shows a popup under the anchor, closing the one shown before.
     */
    public static void showPopupWindow(PopupWindow window, View anchor) {
        clearPopupWindow();
        popupWindow = new WeakReference<>(window);
        window.showAsDropDown(anchor);
    }

    public static void clearPopupWindow() {
        PopupWindow window = popupWindow == null ? null : popupWindow.get();
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        popupWindow = null;
    }
}
