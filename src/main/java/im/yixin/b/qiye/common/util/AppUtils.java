/*
 * App-wide helpers grouped in nested classes: ToastUtil shows short toasts from any thread,
 * ActionBarUtils inflates a layout and places it at the right end of a screen's action bar,
 * TimeFormatUtil turns ms and seconds into texts and throttles clicks, and SdkVersionUtil checks
 * the SDK level and the overlay permission. Most methods in ToastUtil and ActionBarUtils only
 * forward to one worker (show, addRightActionView, createActionButton), so behaviour changes
 * belong there. The shared static state is mainHandler plus TimeFormatUtil's dateFormat and
 * lastClickTime.
 */
package im.yixin.b.qiye.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small app-wide helpers: toasts, action bar buttons, time texts and SDK checks.
 */
public class AppUtils {

    /**
     * One handler on the main looper, used by ToastUtil to post toasts asked for from background
     * threads.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Short toasts, shown on the main thread whatever thread asks. Without a context the
     * application's is used.
     */
    public static class ToastUtil {

        public static void show(CharSequence text) {
            show(null, text);
        }

        public static void show(Context context, int resId) {
            // The string is read from the given context, or from the application's when none is
            // given, and then passed to show below, which drops an empty result.
            Context ctx = context != null ? context : AppContextHolder.getContext();
            show(ctx, ctx.getString(resId));
        }

        public static void show(Context context, final CharSequence text) {
            // Null and empty texts show nothing, so callers may pass an unset message without
            // checking it first.
            if (text == null || text.length() == 0) {
                return;
            }
            // The application context is kept instead of the caller's, so the posted runnable
            // holds no activity that may be closed before it runs.
            final Context ctx = (context != null ? context : AppContextHolder.getContext()).getApplicationContext();
            // On the main thread the toast is shown at once; from any other thread it is posted to
            // mainHandler and appears when the UI thread reaches it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        public static void showToast(CharSequence text) {
            show(null, text);
        }

        public static void showToast(Context context, CharSequence text) {
            show(context, text);
        }

        public static void showToast(Context context, int resId) {
            show(context, resId);
        }

        public static void showRes(Context context, int resId) {
            show(context, resId);
        }

        public static void showText(Context context, CharSequence text) {
            show(context, text);
        }
    }

    /**
     * Views put at the right end of a screen's action bar. Each returns the view it placed.
     */
    public static class ActionBarUtils {

        public static View addRightActionView(AppCompatActivity activity, int layoutId) {
            // Inflated without a parent, so the layout root's own layout params are dropped;
            // placeRightView supplies end-aligned ones instead.
            View view = LayoutInflater.from(activity).inflate(layoutId, null, false);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                placeRightView(actionBar, view);
            } else if (activity instanceof TActionBarActivity) {
                // asked for before setContentView, which brings the action bar: placed then
                ((TActionBarActivity) activity).setPendingRightView(view);
            }
            // When there is neither an action bar nor a TActionBarActivity, the view still comes
            // back but is not placed anywhere.
            return view;
        }

        public static void placeRightView(ActionBar actionBar, View view) {
            // DISPLAY_SHOW_CUSTOM is ORed in so options already set, such as the title, stay; the
            // action bar holds a single custom view, so a later call replaces the earlier one.
            actionBar.setDisplayOptions(actionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(view, new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        }

        public static View addActionBarRightView(AppCompatActivity activity, int layoutId) {
            return addRightActionView(activity, layoutId);
        }

        public static View addRightView(AppCompatActivity activity, int layoutId) {
            return addRightActionView(activity, layoutId);
        }

        public static View addRightCustomView(AppCompatActivity activity, int layoutId) {
            return addRightActionView(activity, layoutId);
        }

        public static View inflateActionButton(AppCompatActivity activity, int layoutId) {
            return addRightActionView(activity, layoutId);
        }

        public static View createRightButton(AppCompatActivity activity, int layoutId) {
            return addRightActionView(activity, layoutId);
        }

        public static View createRightTextButton(AppCompatActivity activity, int layoutId) {
            return addRightActionView(activity, layoutId);
        }

        /**
         * A text button (R.layout.action_right_text_button) with the text and click listener.
         */
        public static TextView createActionButton(AppCompatActivity activity, CharSequence text, View.OnClickListener listener) {
            // The cast requires the root of the inflated layout to be a TextView.
            TextView button = (TextView) addRightActionView(activity, R.layout.action_right_text_button);
            button.setText(text);
            // A null listener leaves the button with no click handler, which is how addTextButton
            // and createRightMenu use it.
            if (listener != null) {
                button.setOnClickListener(listener);
            }
            return button;
        }

        public static TextView createActionButton(AppCompatActivity activity, int textId, View.OnClickListener listener) {
            return createActionButton(activity, activity.getString(textId), listener);
        }

        public static TextView addRightButton(AppCompatActivity activity, CharSequence text, View.OnClickListener listener) {
            return createActionButton(activity, text, listener);
        }

        public static TextView setRightButton(AppCompatActivity activity, CharSequence text, View.OnClickListener listener) {
            return createActionButton(activity, text, listener);
        }

        public static TextView addTextButton(AppCompatActivity activity, CharSequence text) {
            return createActionButton(activity, text, null);
        }

        public static TextView createRightMenu(AppCompatActivity activity, CharSequence text) {
            return createActionButton(activity, text, null);
        }
    }

    /**
     * Texts for times (ms since the epoch) and durations (seconds).
     */
    public static class TimeFormatUtil {

        /**
         * Shared by every caller, so formatDate locks it, because a SimpleDateFormat instance is
         * not thread-safe.
         */
        public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        /**
         * Time of the previous isFastClick call on the elapsed-realtime clock, one value shared by
         * every caller.
         */
        private static long lastClickTime;

        private static String pattern(String pattern, long millis) {
            // A new formatter per call, so these methods share no formatter state and need no
            // lock.
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
        }

        /**
         * "HH:mm" today, "MM-dd HH:mm" earlier this year, "yyyy-MM-dd HH:mm" before.
         */
        public static String formatTime(long millis) {
            Calendar now = Calendar.getInstance();
            Calendar then = Calendar.getInstance();
            then.setTimeInMillis(millis);
            // Year is compared before day of year because day numbers repeat every year: a time
            // exactly one year back has the same day number but differs in year, so it gets the
            // full pattern. A time later today still gets "HH:mm".
            if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
                return pattern("yyyy-MM-dd HH:mm", millis);
            }
            if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
                return pattern("MM-dd HH:mm", millis);
            }
            return pattern("HH:mm", millis);
        }

        public static String formatTime(long millis, String pattern) {
            return pattern(pattern, millis);
        }

        public static String format(long millis) {
            return pattern("yyyy-MM-dd HH:mm", millis);
        }

        public static String formatDateTime(long millis) {
            return pattern("yyyy-MM-dd HH:mm", millis);
        }

        /**
         * A time given as text: ms digits, or "yyyy-MM-dd HH:mm:ss"; anything else comes back as
         * it is.
         */
        public static String formatDateTime(String time) {
            if (time == null || time.isEmpty()) {
                return "";
            }
            // A run of digits is taken as ms since the epoch, e.g. "90000" is read as 90 seconds
            // after it and shown in the device's time zone.
            if (time.matches("\\d+")) {
                return formatDateTime(Long.parseLong(time));
            }
            try {
                // parse reads from the start of the text and may leave trailing characters unread;
                // the result is shown again without its seconds.
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time);
                return formatDateTime(date.getTime());
            } catch (ParseException e) {
                return time;
            }
        }

        public static String formatDate(long millis) {
            synchronized (dateFormat) {
                return dateFormat.format(new Date(millis));
            }
        }

        /**
         * "mm:ss", or "H:mm:ss" from an hour on.
         */
        public static String formatDuration(int seconds) {
            // Negative input shows as "00:00". For example, 125 gives "02:05", while 3725 reaches
            // the hour branch: 3725/3600 = 1, 125/60 = 2, remainder 5, giving "1:02:05".
            int s = Math.max(0, seconds);
            if (s >= 3600) {
                return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
            }
            return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
        }

        /**
         * True when called again within half a second.
         */
        public static synchronized boolean isFastClick() {
            // elapsedRealtime does not move when the wall clock is changed. The time is stored on
            // every call, fast or not, so taps every 400 ms keep reporting fast.
            long now = SystemClock.elapsedRealtime();
            boolean fast = now - lastClickTime < 500;
            lastClickTime = now;
            return fast;
        }
    }

    /**
     * The running SDK level, and the overlay ("draw over other apps") permission.
     */
    public static class SdkVersionUtil {

        public static boolean isAtLeast(int sdk) {
            return Build.VERSION.SDK_INT >= sdk;
        }

        public static boolean isSdkAtLeast(int sdk) {
            return isAtLeast(sdk);
        }

        /**
         * Whether the full data sync runs on this SDK (Lollipop on).
         */
        public static boolean isSupported() {
            return isAtLeast(Build.VERSION_CODES.LOLLIPOP);
        }

        /**
         * Whether the overlay permission is granted (always before M).
         */
        public static boolean checkPermission(Context context, int requestCode) {
            // Before M the overlay permission needs no runtime grant, so true comes back without
            // asking.
            return !isAtLeast(Build.VERSION_CODES.M) || Settings.canDrawOverlays(context);
        }

        /**
         * Opens the overlay permission page for this app; false when it cannot be opened.
         */
        public static boolean requestPermission(Activity activity, int requestCode) {
            // Below M there is no such settings page, so false.
            if (!isAtLeast(Build.VERSION_CODES.M)) {
                return false;
            }
            try {
                activity.startActivityForResult(overlayIntent(activity), requestCode);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        public static void openOverlaySettings(Activity activity) {
            activity.startActivity(overlayIntent(activity));
        }

        private static Intent overlayIntent(Context context) {
            // The "package:" URI opens the page for this app rather than the list of all apps.
            return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
        }
    }
}
