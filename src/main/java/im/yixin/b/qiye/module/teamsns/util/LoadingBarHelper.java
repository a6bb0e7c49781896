/*
 * Builds a row of a small spinner and a text inside a container view and moves it among four modes
 * through apply. apply sets the mode, whether a tap reloads, whether the spinner shows and the
 * text, and it makes the bar visible every time. The container is the activity's R.id.loading_bar,
 * an inflated layout, or a FrameLayout made here when neither is a ViewGroup. A tap moves to
 * LOADING before it calls startLoad, so the result must be shown by a later call to showFailView,
 * showSuccessText or startWithMode, or the bar keeps spinning.
 */
package im.yixin.b.qiye.module.teamsns.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;

/**
 * A loading bar: a spinner while loading, a text to tap when there is something to load (INIT)
 * or the load failed, or a plain result text. A tap starts startLoad(). Built on the screen's
 * R.id.loading_bar, or on a given layout (barView, e.g. a list footer).
 */
public abstract class LoadingBarHelper {

    public enum Mode {
        INIT, LOADING, FAIL, SUCCESS
    }

    /**
     * The three texts are read when the object is made; changing them afterwards affects only
     * later mode switches.
     */
    public String strInit = AppContextHolder.getString(R.string.teamsns_tap_to_load);

    public String strLoading = AppContextHolder.getString(R.string.loading);

    public String strFail = AppContextHolder.getString(R.string.teamsns_load_failed);

    /**
     * The container the row is added to; a caller places it itself when it does not come from the
     * screen, for example as a list footer.
     */
    public View barView;

    private final ProgressBar progressBar;

    private final TextView textView;

    private Mode mode = Mode.INIT;

    private boolean clickable;

    public LoadingBarHelper(Activity activity) {
        this(activity, activity.findViewById(R.id.loading_bar));
    }

    public LoadingBarHelper(Activity activity, int layoutId) {
        this(activity, LayoutInflater.from(activity).inflate(layoutId, null));
    }

    private LoadingBarHelper(Activity activity, View bar) {
        // Anything that is not a ViewGroup is replaced by a new FrameLayout. That holder is added
        // to the screen content only when no R.id.loading_bar view was found; for an inflated
        // non-group view it stays detached and the view itself is not used.
        if (!(bar instanceof ViewGroup)) {
            FrameLayout holder = new FrameLayout(activity);
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (bar == null && content != null) {
                content.addView(holder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            bar = holder;
        }
        barView = bar;
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        // 12 dp in pixels, e.g. 24 px at density 2; the text gets half of that on its left.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall);
        textView = new TextView(activity);
        textView.setPadding(padding / 2, 0, 0, 0);
        row.addView(progressBar);
        row.addView(textView);
        ((ViewGroup) barView).addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        barView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps in modes that did not allow them and while a load runs, so repeated
                // taps do not start a second load.
                if (clickable && mode != Mode.LOADING) {
                    startWithMode(Mode.LOADING);
                    startLoad();
                }
            }
        });
    }

    /**
     * Loads what the bar stands for; called when the user taps it.
     */
    protected abstract void startLoad();

    public void startWithMode(Mode mode) {
        switch (mode) {
            case LOADING:
                apply(Mode.LOADING, strLoading, true, false);
                break;
            case FAIL:
                showFailView();
                break;
            case SUCCESS:
                // A SUCCESS reached this way shows an empty text and cannot be tapped.
                apply(Mode.SUCCESS, "", false, false);
                break;
            // INIT, and any other value, shows the tap-to-load text.
            default:
                showInitView();
                break;
        }
    }

    public void show(boolean show) {
        barView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showInitView() {
        apply(Mode.INIT, strInit, false, true);
    }

    public void showFailView() {
        apply(Mode.FAIL, strFail, false, true);
    }

    public void showSuccessText(String text) {
        showSuccessText(text, false);
    }

    /**
     * @param tapToLoad a tap on the text loads again
     */
    public void showSuccessText(String text, boolean tapToLoad) {
        apply(Mode.SUCCESS, text, false, tapToLoad);
    }

    public Mode getMode() {
        return mode;
    }

    private void apply(Mode newMode, String text, boolean spinning, boolean tapToLoad) {
        mode = newMode;
        // Each switch resets tappability, so one mode's tap setting never carries into the next.
        clickable = tapToLoad;
        progressBar.setVisibility(spinning ? View.VISIBLE : View.GONE);
        textView.setText(text);
        show(true);
    }
}
