/*
 * A rounded, nearly opaque dark panel holds one centred line of white text, which the caller fills
 * through setTime. attach hands the view three things: the window manager, the layout params the
 * view was added with, and the listener for taps. Until attach runs, touches are still consumed,
 * but a drag moves nothing and a tap opens nothing. A drag rewrites params.x and params.y relative
 * to the touch-down position and pushes them back with updateViewLayout. A touch that ends without
 * passing the drag threshold counts as a tap.
 */
package im.yixin.b.qiye.module.audiovideo.floatwin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The small window of a call in progress, shown over other apps: the call time. It can be
 * dragged; a tap goes back to the call screen.
 */
public class AVCallFloatView extends FrameLayout {

    public interface OnOpenListener {
        void onOpen();
    }

    private final TextView timeText;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private OnOpenListener listener;
    private float downX;
    private float downY;
    private int startX;
    private int startY;
    private boolean moved;

    public AVCallFloatView(Context context) {
        super(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#E6202C35"));
        bg.setCornerRadius(dp(8));
        setBackground(bg);
        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        timeText.setGravity(Gravity.CENTER);
        timeText.setPadding(dp(12), dp(12), dp(12), dp(12));
        addView(timeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Converts density-independent pixels to pixels and truncates the result; e.g. 8 dp on a
     * screen of density 2.0 gives 16 px.
     */
    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void attach(WindowManager windowManager, WindowManager.LayoutParams params, OnOpenListener listener) {
        this.windowManager = windowManager;
        this.params = params;
        this.listener = listener;
    }

    public void setTime(String time) {
        timeText.setText(time);
    }

    public String getTime() {
        return timeText.getText().toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Records the window position at touch-down. Each move is applied relative to this
                // point rather than to the previous event, so truncation errors do not add up over
                // a long drag.
                startX = params == null ? 0 : params.x;
                startY = params == null ? 0 : params.y;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Movement under 4 dp on both axes is treated as finger jitter, so a slightly
                // wobbly tap still opens the call. Once past the threshold, moved stays true until
                // the next ACTION_DOWN.
                if (Math.abs(dx) > dp(4) || Math.abs(dy) > dp(4)) {
                    moved = true;
                }
                if (moved && windowManager != null && params != null) {
                    // The window is anchored TOP|END, so x counts leftward from the right edge:
                    // dragging 30 px to the right makes x 30 smaller. y counts down from the top,
                    // so it follows dy directly.
                    params.x = startX - (int) dx;
                    params.y = startY + (int) dy;
                    windowManager.updateViewLayout(this, params);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved && listener != null) {
                    listener.onOpen();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
