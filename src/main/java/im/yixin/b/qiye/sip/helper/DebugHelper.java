/*
 * Drives a debug panel. Appended lines go into a scrolling text view, a clear button empties it,
 * and toggle shows or hides the whole panel.
 */
package im.yixin.b.qiye.sip.helper;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import im.yixin.qiye.R;

/**
 * debug面板
 */

public class DebugHelper {

    /**
     * Starts false, so the first toggle makes the panel visible whatever its initial layout
     * visibility was.
     */
    private boolean show = false;

    private View rootView;
    private ScrollView scrollView;
    private TextView showText;
    private View clearBtn;

    public DebugHelper(View rootView) {
        this.rootView = rootView;
        this.scrollView = (ScrollView) rootView.findViewById(R.id.debug_scroll);
        this.showText = (TextView) this.rootView.findViewById(R.id.debug_content_text);
        this.clearBtn = this.rootView.findViewById(R.id.clear_btn);

            this.clearBtn.setOnClickListener((v) -> {
            showText.setText("");
        });
    }

    public void appendInfo(String info) {
        showText.append(info + "\n");
        // The scroll is posted so that it runs after the text view has laid out the new line;
        // scrolling at once could stop short of the end.
        scrollView.post(() ->scrollView.fullScroll(ScrollView.FOCUS_DOWN));
    }

    public void toggle() {
        show = !show;
        if (show) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }
}
