/*
 * A process-wide singleton keeps at most one floating call window. moveToFloatWindow checks the
 * overlay permission, remembers an intent that reopens the calling activity with its extras,
 * builds overlay layout params and adds an AVCallFloatView. setTime updates both the remembered
 * text and any window on screen, so a window created later starts with the latest time. Tapping
 * the window runs dismiss and then starts the remembered intent from the application context. hide
 * only removes the view; dismiss also drops the return intent and resets the time to empty.
 */
package im.yixin.b.qiye.module.audiovideo.floatwin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import im.yixin.b.qiye.module.audiovideo.floatwin.rom.OverlayPermission;

/**
 * Moves a call screen into a small window over other apps and back. Needs the overlay
 * permission; without it the user is sent to grant it and the screen stays.
 */
public class FloatWindowManager {

    private static final FloatWindowManager instance = new FloatWindowManager();

    private AVCallFloatView floatView;
    private WindowManager windowManager;
    private Intent returnIntent;
    private Context appContext;
    private String time = "";

    public static FloatWindowManager getInstance() {
        return instance;
    }

    private FloatWindowManager() {
    }

    public boolean isShowing() {
        return floatView != null;
    }

    public void setTime(String time) {
        this.time = time == null ? "" : time;
        if (floatView != null) {
            floatView.setTime(this.time);
        }
    }

    /**
     * Shows the small window that leads back to the activity; false when it could not be shown.
     */
    public boolean moveToFloatWindow(Activity activity) {
        if (!OverlayPermission.canDrawOverlays(activity)) {
            OverlayPermission.open(activity, OverlayPermission.standardIntent(activity));
            return false;
        }
        // A second call while a window is up leaves that window and its return intent unchanged
        // and reports success.
        if (isShowing()) {
            return true;
        }
        appContext = activity.getApplicationContext();
        // Built from the activity's class and extras so a tap returns to the same screen. NEW_TASK
        // is needed because the intent is started from the application context, and SINGLE_TOP
        // reuses the activity if it is still on top.
        returnIntent = new Intent(activity, activity.getClass());
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            returnIntent.putExtras(activity.getIntent().getExtras());
        }
        returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return false;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        // With TOP|END gravity, these place the window 20 px in from the right edge and 200 px
        // down from the top.
        params.x = 20;
        params.y = 200;
        final AVCallFloatView view = new AVCallFloatView(appContext);
        view.setTime(time);
        view.attach(windowManager, params, new AVCallFloatView.OnOpenListener() {
            @Override
            public void onOpen() {
                // Read before dismiss, because dismiss clears returnIntent.
                Intent intent = returnIntent;
                dismiss();
                if (intent != null) {
                    appContext.startActivity(intent);
                }
            }
        });
        try {
            windowManager.addView(view, params);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
        // Set only after addView succeeds, so isShowing stays false when the add throws.
        floatView = view;
        return true;
    }

    /**
     * Takes the small window away.
     */
    public void hide() {
        if (floatView != null && windowManager != null) {
            try {
                windowManager.removeView(floatView);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // Cleared even when removal throws or no window manager is known, so isShowing becomes
        // false in every case.
        floatView = null;
    }

    /**
     * Takes the window away and forgets the screen it led back to.
     */
    public void dismiss() {
        hide();
        returnIntent = null;
        time = "";
    }
}
