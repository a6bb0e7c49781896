package im.yixin.b.qiye.common.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screens that draw under a transparent status bar: the bar's height as top padding of their
 * title bar, and dark or light status bar icons.
 */
public class StatusBarUtil {

    private static final int TAG_PADDING = 0x7f5a0001;

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Lets the activity draw under a transparent status bar and moves the view's content below
     * it. Repeated calls keep one status bar's height of padding.
     */
    public static void adjustForStatusBar(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        Object original = view.getTag(TAG_PADDING);
        int top = original instanceof Integer ? (Integer) original : view.getPaddingTop();
        view.setTag(TAG_PADDING, top);
        view.setPadding(view.getPaddingLeft(), top + getStatusBarHeight(), view.getPaddingRight(),
                view.getPaddingBottom());
    }

    public static void applyStatusBarPadding(Activity activity, View view) {
        adjustForStatusBar(activity, view);
    }

    public static void setStatusBarPadding(Activity activity, View view) {
        adjustForStatusBar(activity, view);
    }

    public static void setTitleBarPadding(Activity activity, View view) {
        adjustForStatusBar(activity, view);
    }

    /**
     * dark: dark icons, for a light status bar background.
     */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setLightStatusBar(Activity activity, boolean dark) {
        setStatusBarMode(activity, dark);
    }

    public static void setLightMode(Activity activity, boolean dark) {
        setStatusBarMode(activity, dark);
    }

    public static void setStatusBar(Activity activity, boolean dark) {
        setStatusBarMode(activity, dark);
    }

    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        setStatusBarMode(activity, dark);
    }
}
