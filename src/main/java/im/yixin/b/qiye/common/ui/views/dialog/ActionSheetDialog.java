/*
 * Builds its whole layout in code in onCreate: a title row and a ListView fed either by the
 * adapter from setAdapter or by an inner adapter over the items list. Rows and title may be set
 * before or after creation; the setters always store the value, and touch views only once onCreate
 * has made them. A tap closes the sheet and then reaches either the row's ActionItemListener or
 * the adapter listener, never both.
 */
package im.yixin.b.qiye.common.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of actions sliding up from the bottom of the screen. A tap closes it and runs the row's
 * action. Rows are added with addItem, or come from an adapter given with setAdapter.
 */
public class ActionSheetDialog extends Dialog {

    public interface ActionItemListener {
        void onClick();
    }

    /**
     * Text and action of each row in addItem order; ItemAdapter reads this same list, so a list
     * position is a position here.
     */
    private final List<Pair<String, ActionItemListener>> items = new ArrayList<>();

    private final int maxVisibleRows;

    private CharSequence title;

    /**
     * When set, it replaces the item rows: taps go to adapterListener with the row position, and
     * items is ignored.
     */
    private BaseAdapter adapter;

    private DialogInterface.OnClickListener adapterListener;

    private ListView listView;

    private TextView titleView;

    public ActionSheetDialog(Context context) {
        this(context, 0);
    }

    /**
     * maxVisibleRows: the list scrolls past this many rows; 0 shows all.
     */
    public ActionSheetDialog(Context context, int maxVisibleRows) {
        super(context);
        this.maxVisibleRows = maxVisibleRows;
        // Must come before setContentView in onCreate; the title is drawn by titleView instead of
        // the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void addItem(String text, ActionItemListener listener) {
        items.add(new Pair<>(text, listener));
        // Before onCreate there is no list and refresh does nothing; onCreate reads the items
        // then.
        refresh();
    }

    public void addItem(int textId, ActionItemListener listener) {
        addItem(getContext().getString(textId), listener);
    }

    public void clearData() {
        items.clear();
        refresh();
    }

    public void setAdapter(BaseAdapter adapter, DialogInterface.OnClickListener listener) {
        this.adapter = adapter;
        this.adapterListener = listener;
        // After onCreate the list switches adapters at once, but the height worked out in onCreate
        // stays as it was.
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, padding);
        root.addView(titleView);
        // Applies a title stored before onCreate, now that titleView exists; a null or empty title
        // hides the row.
        setTitle(title);

        listView = new ListView(context);
        listView.setAdapter(adapter != null ? adapter : new ItemAdapter(context));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the sheet before the row's action runs.
                dismiss();
                if (adapter != null) {
                    if (adapterListener != null) {
                        adapterListener.onClick(ActionSheetDialog.this, position);
                    }
                } else if (items.get(position).second != null) {
                    items.get(position).second.onClick();
                }
            }
        });
        // Worked: at density 2, padding is 28 px and a row is taken as 84 px; with maxVisibleRows
        // 4 and 6 rows the list is 336 px high and scrolls, while 3 rows or a limit of 0 give
        // WRAP_CONTENT.
        int rowHeight = padding * 3;
        int rows = adapter != null ? adapter.getCount() : items.size();
        int height = maxVisibleRows > 0 && rows > maxVisibleRows ? rowHeight * maxVisibleRows
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            // Pins the sheet to the bottom edge at full width; the transparent window background
            // leaves only the white root visible.
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void refresh() {
        // Only the built-in adapter is refreshed here; an adapter from setAdapter is its owner's
        // to notify.
        if (listView != null && listView.getAdapter() instanceof ItemAdapter) {
            ((ItemAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Rows for the items list; getView sets the text from the Pair's first value, since the
     * ArrayAdapter default would show the Pair's toString.
     */
    private class ItemAdapter extends ArrayAdapter<Pair<String, ActionItemListener>> {

        ItemAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setText(items.get(position).first);
            view.setGravity(Gravity.CENTER);
            return view;
        }
    }
}
