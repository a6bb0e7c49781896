/*
 * Shows a text as a dark translucent bar across the top of an activity's content view and removes
 * it two seconds later. The resource variant takes the activity in front from ActivityStack and
 * formats the string there. Both routes end in show(String, Activity), which adds a new TextView
 * on each call, so tips asked for close together lie over one another until each one's own removal
 * runs.
 */
package im.yixin.b.qiye.common.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import im.yixin.b.qiye.common.ui.activity.ActivityStack;

/**
 * A short message shown for two seconds in a bar across the top of a screen.
 */
public class TipManager {

    private static final TipManager instance = new TipManager();

    /**
     * Bound to the main looper, so the delayed removal runs on the UI thread whichever thread
     * called show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TipManager getInstance() {
        return instance;
    }

    /**
     * The string resource, formatted with the argument, on the screen in front.
     */
    public void show(int resId, String arg) {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            show(activity.getString(resId, arg), activity);
        }
    }

    public void show(String text, Activity activity) {
        if (activity == null || activity.isFinishing() || text == null) {
            return;
        }
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        final TextView tip = new TextView(activity);
        // 10dp in pixels, truncated rather than rounded: at density 2.75 this is 27 px.
        int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
        tip.setPadding(padding, padding, padding, padding);
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(Color.WHITE);
        tip.setBackgroundColor(0xCC333333);
        tip.setText(text);
        content.addView(tip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // The removal uses the content view captured above, not whatever activity is in front two
        // seconds later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(tip);
            }
        }, 2000);
    }

    public void showTip(String text, Activity activity) {
        show(text, activity);
    }
}
