/*
 * Views are built in onCreate and filled by apply, which both onCreate and update call. Before
 * creation, update only stores the values and onCreate shows them later. The static methods hand
 * showing and closing to DialogManager.
 */
package im.yixin.b.qiye.common.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The waiting dialog: a spinner, or an icon when one is held, with an optional text.
 * DialogManager keeps the one that is showing.
 */
public class LoadingDialog extends Dialog {

    private boolean showText;

    private Drawable icon;

    private String text;

    private boolean holdIcon;

    private ProgressBar progressView;

    private ImageView iconView;

    private TextView textView;

    /**
     * holdIcon asks for the icon in place of the spinner; it only takes effect with a non-null
     * icon.
     */
    public LoadingDialog(Context context, boolean showText, Drawable icon, String text, boolean holdIcon) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.showText = showText;
        this.icon = icon;
        this.text = text;
        this.holdIcon = holdIcon;
    }

    public static LoadingDialog showDialog(Context context, String text, boolean cancelable) {
        // The returned dialog comes from DialogManager.
        return DialogManager.showDialog(context, text, cancelable);
    }

    public static void dismissDialog() {
        DialogManager.dismissDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        progressView = new ProgressBar(context);
        iconView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        root.addView(progressView);
        root.addView(iconView);
        root.addView(textView);
        setContentView(root);
        apply();
    }

    /**
     * Changes what a showing dialog says and whether it holds its icon.
     */
    public void update(String text, boolean showText, Drawable icon, boolean showIcon) {
        this.text = text;
        this.showText = showText;
        this.icon = icon;
        this.holdIcon = showIcon;
        apply();
    }

    private void apply() {
        // Views exist only after onCreate; until then the stored fields wait for it.
        if (textView == null) {
            return;
        }
        // Worked: holdIcon true with a null icon still shows the spinner; only both together swap
        // it for the icon.
        boolean withIcon = holdIcon && icon != null;
        progressView.setVisibility(withIcon ? View.GONE : View.VISIBLE);
        iconView.setImageDrawable(icon);
        iconView.setVisibility(withIcon ? View.VISIBLE : View.GONE);
        textView.setText(text);
        // Text shows only when showText is set and text is non-empty, so showText with null text
        // hides the row.
        textView.setVisibility(showText && !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
    }
}
