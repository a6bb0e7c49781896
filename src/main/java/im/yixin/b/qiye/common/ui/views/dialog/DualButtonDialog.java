/*
 * Collects the message, button texts and listeners through chainable setters, and builds the
 * layout from them in onCreate: a message above a row holding the negative button, then the
 * positive one. The fields are read only there, so values set after the dialog has been created
 * never reach the screen.
 */
package im.yixin.b.qiye.common.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a negative and a positive button; each button calls its listener (which closes
 * the dialog itself when it wants).
 */
public class DualButtonDialog extends Dialog {

    private CharSequence message;

    private CharSequence positiveText;

    private CharSequence negativeText;

    private View.OnClickListener positiveListener;

    private View.OnClickListener negativeListener;

    public DualButtonDialog(Context context) {
        super(context);
        // Must precede setContentView in onCreate; the dialog has no window title at all.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public DualButtonDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public DualButtonDialog setPositiveText(CharSequence text) {
        this.positiveText = text;
        return this;
    }

    public DualButtonDialog setNegativeText(CharSequence text) {
        this.negativeText = text;
        return this;
    }

    public DualButtonDialog setPositiveListener(View.OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public DualButtonDialog setNegativeListener(View.OnClickListener listener) {
        this.negativeListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Worked: at density 2 padding is 32 px on three sides, and the bottom gets half, 16 px.
        root.setPadding(padding, padding, padding, padding / 2);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setPadding(0, 0, 0, padding);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        // Pushes the buttons to the end edge; the negative is added first, so it sits before the
        // positive.
        buttons.setGravity(Gravity.END);
        buttons.addView(button(context, negativeText, negativeListener));
        buttons.addView(button(context, positiveText, positiveListener));
        root.addView(buttons);
        setContentView(root);
    }

    private static Button button(Context context, CharSequence text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        // A null text hides that button with GONE, so it takes no room; an empty string still
        // shows an empty button.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        // A null listener leaves the button with no action; neither button closes the dialog
        // unless its listener calls dismiss.
        button.setOnClickListener(listener);
        return button;
    }
}
