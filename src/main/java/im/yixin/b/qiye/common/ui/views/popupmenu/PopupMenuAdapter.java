/*
 * Turns a list of PopupMenuItem into rows with an optional icon, a title and a check mark. Rows
 * are recycled through a ViewHolder kept in the view tag, so each call only rebinds the item's
 * icon, title and selected flag. Both menu classes build one over their own item lists.
 */
package im.yixin.b.qiye.common.ui.views.popupmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import im.yixin.qiye.R;

import java.util.List;

public class PopupMenuAdapter extends BaseAdapter {

    public static int defaultStyle = 1;
    public static int baseValue = 0;
    private int style = 0;
    private LayoutInflater inflater;
    private List<PopupMenuItem> items;

    public PopupMenuAdapter(Context context, List<PopupMenuItem> items, int selectedPosition) {
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.style = selectedPosition;
    }

    @Override
    public int getCount() {
        // Reads the list passed in, so changes to it show after notifyDataSetChanged.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView iconImageView = null;
        ImageView selectedImageView = null;
        TextView nameTextView = null;
        // A new row is inflated and its three child views cached in a holder; a recycled row
        // reuses them. Its tag must be this ViewHolder, so convert views must come from this
        // adapter.
        if (convertView == null) {

            convertView = this.inflater.inflate(R.layout.popup_menu_list_item, null);
            iconImageView = (ImageView) convertView.findViewById(R.id.popup_menu_icon);
            selectedImageView = (ImageView) convertView.findViewById(R.id.selected);
            nameTextView = (TextView) convertView.findViewById(R.id.popup_menu_title);

            ViewHolder holder = new ViewHolder();
            holder.icon = iconImageView;
            holder.check = selectedImageView;
            holder.title = nameTextView;
            convertView.setTag(holder);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            iconImageView = holder.icon;
            selectedImageView = holder.check;
            nameTextView = holder.title;
        }
        PopupMenuItem menuItem = items.get(position);
        // An icon of 0 means none: GONE removes its space, so the title shifts left.
        if (menuItem.icon != 0) {
            iconImageView.setVisibility(View.VISIBLE);
            iconImageView.setImageResource(menuItem.icon);
        } else {
            iconImageView.setVisibility(View.GONE);
        }

        nameTextView.setText(menuItem.title);

        // INVISIBLE rather than GONE keeps the check mark's space, so titles line up across rows.
        selectedImageView.setVisibility(menuItem.selected ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }

    private final class ViewHolder {
        public TextView title;
        public ImageView icon;
        public ImageView check;
    }
}
