/*
 * Keeps every setting in fields until onCreate, which inflates the layout given to the constructor
 * and binds the message and buttons by their fixed ids. Setters called after the dialog is first
 * created no longer change its views. Any of the ids may be missing from the layout; that part is
 * then skipped.
 */
package im.yixin.b.qiye.common.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import im.yixin.qiye.R;

/**
 * A dialog on a given layout: the message goes into R.id.easy_dialog_message_text_view, the
 * buttons are R.id.easy_dialog_positive_btn and R.id.easy_dialog_negative_btn (each hidden unless
 * added). Without a title the window shows none.
 */
public class EasyAlertDialog extends Dialog {

    private final int layoutId;

    private boolean titleVisible = true;

    private boolean messageVisible = true;

    private CharSequence message;

    private CharSequence positiveText;

    private CharSequence negativeText;

    private View.OnClickListener positiveListener;

    private View.OnClickListener negativeListener;

    public EasyAlertDialog(Context context, int layoutId, int styleId) {
        super(context, styleId);
        this.layoutId = layoutId;
    }

    public void setTitleVisible(boolean visible) {
        titleVisible = visible;
    }

    public void setMessageVisible(boolean visible) {
        messageVisible = visible;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void addPositiveButton(CharSequence text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
    }

    public void addNegativeButton(CharSequence text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, so the no-title choice is made
        // first in onCreate.
        if (!titleVisible) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        TextView messageView = (TextView) findViewById(R.id.easy_dialog_message_text_view);
        if (messageView != null) {
            messageView.setText(message);
            // setMessageVisible(false) hides the message even when one was set.
            messageView.setVisibility(messageVisible ? View.VISIBLE : View.GONE);
        }
        bindButton(R.id.easy_dialog_positive_btn, positiveText, positiveListener);
        bindButton(R.id.easy_dialog_negative_btn, negativeText, negativeListener);
    }

    private void bindButton(int id, CharSequence text, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view == null) {
            return;
        }
        // Views that are not TextViews get only the listener and visibility, so an image button
        // still works.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        view.setOnClickListener(listener);
        // A button whose add method was never called, or was given null text, is GONE.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
