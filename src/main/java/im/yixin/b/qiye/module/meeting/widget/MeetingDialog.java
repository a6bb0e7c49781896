/*
 * Builds its content in code: a horizontal LinearLayout holding a spinner and the message, with 16
 * dp padding turned into pixels (density 3 gives 48 px). It cannot be cancelled, so back and
 * outside taps leave it open until code dismisses it.
 */
package im.yixin.b.qiye.module.meeting.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "please wait" dialog of the meeting screens.
 */
public class MeetingDialog extends Dialog {

    public MeetingDialog(Context context, String message) {
        super(context);
        setCancelable(false);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        text.setText(message);
        content.addView(text);
        setContentView(content);
    }
}
