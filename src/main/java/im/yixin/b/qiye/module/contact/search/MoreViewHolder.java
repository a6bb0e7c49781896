/*
 * Builds the one-line "more" row of the global search and picks its label from the item type.
 * inflate creates the row once through createRowText and sets its colour. refresh only swaps the
 * text, so the same view is reused for every item type.
 */
package im.yixin.b.qiye.module.contact.search;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.viewholder.BaseContactViewHolder;
import im.yixin.qiye.R;

/**
 * The "more" row under a section of the global search (-3 people, -4 teams, -9 messages); a tap
 * opens a search of that kind alone.
 */
public class MoreViewHolder extends BaseContactViewHolder<MoreItem> {

    private TextView textView;

    @Override
    public View inflate(LayoutInflater layoutInflater) {
        // createRowText is static and package-visible, so the row text needs no holder instance to
        // build.
        textView = createRowText(layoutInflater);
        textView.setTextColor(layoutInflater.getContext().getResources().getColor(R.color.major_color));
        return textView;
    }

    @Override
    public void refresh(ContactDataAdapter contactAdapter, int position, MoreItem item) {
        // Types -3, -4 and -9 get fixed strings. Every other type, such as -7 and -10, falls to
        // default and shows getInfo(), which is null when setInfo was never called.
        switch (item.getItemType()) {
            case -3:
                textView.setText(R.string.search_more_contacts);
                break;
            case -4:
                textView.setText(R.string.search_more_teams);
                break;
            case -9:
                textView.setText(R.string.search_more_messages);
                break;
            default:
                textView.setText(item.getInfo());
                break;
        }
    }

    static TextView createRowText(LayoutInflater layoutInflater) {
        TextView view = new TextView(layoutInflater.getContext());
        // Sizes are in dp and multiplied by the screen density: on a density-2 screen the 16dp
        // side padding is 32px and the 48dp minimum height is 96px. The int casts drop any
        // fraction.
        float density = layoutInflater.getContext().getResources().getDisplayMetrics().density;
        int horizontal = (int) (16 * density);
        view.setPadding(horizontal, 0, horizontal, 0);
        view.setMinHeight((int) (48 * density));
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // AbsListView layout params suit a view handed straight to a list as its row: full width,
        // and a height that can grow past the minimum when the text wraps.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
