/*
 * Turns each string into a sheet row whose action reports that row's index and text; a null
 * listener makes the rows only close the sheet.
 */
package im.yixin.b.qiye.common.ui.views.dialog;

import android.content.Context;

import java.util.List;

/**
 * A sheet of text rows; a tap closes it and reports the row.
 */
public class ListDialog extends ActionSheetDialog {

    public interface ButtonClickListener {
        void onButtonClick(int position, String text);
    }

    public ListDialog(Context context, List<String> items, final ButtonClickListener listener) {
        super(context);
        for (int i = 0; i < items.size(); i++) {
            // Copies the index and text into finals for each row, so each anonymous action reports
            // its own row.
            final int position = i;
            final String text = items.get(i);
            addItem(text, new ActionItemListener() {
                @Override
                public void onClick() {
                    if (listener != null) {
                        listener.onButtonClick(position, text);
                    }
                }
            });
        }
    }
}
