/*
 * Adapts the ActionSheetDialog rows to a simpler click callback: each added row wraps the caller's
 * listener, which is called when that row is tapped.
 */
package im.yixin.b.qiye.common.ui.views.dialog;

import android.content.Context;

/**
 * A titled sheet of menu rows.
 */
public class MenuDialog extends ActionSheetDialog {

    public interface OnItemClickListener {
        void onClick();
    }

    public MenuDialog(Context context) {
        super(context);
    }

    public void addItem(String text, final OnItemClickListener listener) {
        addItem(text, new ActionItemListener() {
            @Override
            public void onClick() {
                listener.onClick();
            }
        });
    }
}
