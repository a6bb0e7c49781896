/*
 * Shows the given choices as a single-choice AlertDialog with one item marked in advance. On a tap
 * it dismisses the dialog and passes the tapped item and its index to the listener, if one is set.
 * The constructor fixes the title, the marked index and the items. The listener can be set before
 * or after show, since it is read at tap time.
 */
package im.yixin.b.qiye.common.ui.views.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * A titled list of choices, one of them marked; a tap closes it and reports the choice.
 */
public class SingleChoiceDialog {

    public interface OnSelectedListener {
        void onSelected(ChoiceItem data, int index);
    }

    private final Context context;

    private final String title;

    private final int selected;

    private final List<ChoiceItem> items;

    private OnSelectedListener listener;

    /**
     * selected: the index marked at first, -1 for none.
     */
    public SingleChoiceDialog(Context context, String title, int selected, List<ChoiceItem> items) {
        this.context = context;
        this.title = title;
        this.selected = selected;
        this.items = items;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Labels are built in list order, so the index the dialog reports is also the index into
        // items.
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = items.get(i).getLabel();
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(labels, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onSelected(items.get(which), which);
                        }
                    }
                })
                .show();
    }
}
