/*
 * A RecyclerView adapter that shows external contacts from a search, one row per ExternalWrap,
 * with a name avatar, name, mobile number and an origin label. Rows end in either a call button or
 * a selection icon, depending on the selectable flag. Callers supply data through setNewData.
 * onBindViewHolder unwraps each contact, asks SearchSelectListener for its selection state, and
 * passes row clicks and call-button clicks to OnItemListener and OnItemChildListener along with
 * the bound position. When showABC is on, a group header appears only on the first row of each run
 * of equal groupTitle values.
 */
package im.yixin.b.qiye.module.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.module.contact.model.ExternalWrap;
import im.yixin.b.qiye.sip.view.NameAvatar;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

public class SearchExternalContactAdapter extends RecyclerView.Adapter<SearchExternalContactAdapter.ExternContactItemVH> {

    private final LayoutInflater mInflater;
    /**
     * Null until setNewData is first called; until then getItemCount returns 0 and getItem returns
     * null. A non-null list passed in is stored as given, not copied.
     */
    private List<ExternalWrap> contactList;
    private OnItemChildListener onItemChildListener;
    private OnItemListener onItemListener;
    private SearchSelectListener searchSelectListener;
    /**
     * Turns on the groupTitle header logic in onBindViewHolder; when false, every header is
     * hidden.
     */
    private boolean showABC = false;
    /**
     * When true, each row shows the selection icon and hides the call button; when false, the
     * reverse.
     */
    private boolean selectable = false;

    public SearchExternalContactAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        // Every bound row must swap between icon and button, so all rows are rebound at once.
        notifyDataSetChanged();
    }

    public void setOnItemChildListener(OnItemChildListener onItemChildListener) {
        this.onItemChildListener = onItemChildListener;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public void setSearchSelectListener(SearchSelectListener searchSelectListener) {
        this.searchSelectListener = searchSelectListener;
    }

    public void setNewData(List<ExternalWrap> contactList) {
        // A null list becomes an empty list, so onBindViewHolder and getItemCount never see null
        // after this call.
        if (contactList == null) {
            this.contactList = new ArrayList<>();
        } else {
            this.contactList = contactList;
        }
        notifyDataSetChanged();
    }

    @Override
    public ExternContactItemVH onCreateViewHolder(final ViewGroup parent, int type) {
        View view = mInflater.inflate(R.layout.view_item_extern_contacts, parent, false);
        final ExternContactItemVH holder = new ExternContactItemVH(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ExternContactItemVH holder, final int position) {
        // The position captured by the click lambdas below is the one at bind time; listeners can
        // turn it back into a contact with getItem.
        final ExternContact externContact = contactList.get(position).getExternContact();
        holder.avatorImg.setContent(externContact.getName());
        holder.nameTextView.setText(externContact.getName());
        holder.phoneTextView.setText(externContact.getMobile());
        holder.callBtn.setOnClickListener(view -> {
            if (onItemChildListener != null) {
                onItemChildListener.onItemChildClick(view, position);
            }
        });

        if (selectable) {
            holder.imgSelect.setVisibility(View.VISIBLE);
            holder.callBtn.setVisibility(View.GONE);
            // With no listener set, the icon is left unchanged, so a recycled row can keep the
            // image from its earlier bind.
            if (searchSelectListener != null) {
                if (searchSelectListener.isSelected(externContact)) {
                    holder.imgSelect.setImageResource(R.drawable.ic_selected_blue);
                } else {
                    holder.imgSelect.setImageResource(R.drawable.ic_unselected_gray);
                }
            }
        } else {
            holder.imgSelect.setVisibility(View.GONE);
            holder.callBtn.setVisibility(View.VISIBLE);
        }

        // Example: groupTitles A, A, B show headers on rows 0 and 2 and hide the one on row 1.
        // TextUtils.equals treats two null titles as equal, so a run of null titles shows only one
        // header.
        if (showABC) {
            holder.titleView.setText(externContact.groupTitle);
            if (position == 0) {
                holder.titleView.setVisibility(View.VISIBLE);
            } else {
                // Only show the group header when it differs from the previous item's group
                ExternalWrap lastContactIndexItem = contactList.get(position - 1);
                ExternContact lastContact = lastContactIndexItem.getExternContact();
                holder.titleView.setVisibility(TextUtils.equals(lastContact.groupTitle, externContact.groupTitle) ? View.GONE : View.VISIBLE);
            }
        } else {
            holder.titleView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onItemClick(v, position);
                }
            }
        });
        handleLabel(holder.tv_label, externContact);
    }

    /**
     * The label is always made visible. Local-type contacts get the text_my string with one color
     * and background; all other contacts get the company string with a different style.
     */
    private void handleLabel(TextView view, ExternContact contact) {
        view.setVisibility(View.VISIBLE);
        if (contact.isLocalType()) {
            view.setText(AppContextHolder.getContext().getString(R.string.text_my));
            view.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_3779EF));
            view.setBackgroundResource(R.drawable.bg_corner_2dp_rect_blue);
        } else {
            view.setText(AppContextHolder.getContext().getString(R.string.company));
            view.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_FDB739));
            view.setBackgroundResource(R.drawable.bg_corner_2dp_solid_f9bf59);
        }
    }

    @Override
    public int getItemCount() {
        return contactList == null ? 0 : contactList.size();
    }

    public ExternalWrap getItem(int position) {
        if (contactList == null) {
            return null;
        }
        // An out-of-range position throws from List.get rather than returning null.
        return contactList.get(position);
    }

    /**
     * The itemView field shadows RecyclerView.ViewHolder.itemView and refers to the R.id.item_view
     * child, so the row click listener attaches to that child view.
     */
    public static final class ExternContactItemVH extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View itemView;
        public NameAvatar avatorImg;
        public TextView nameTextView, tv_label;
        public TextView phoneTextView;
        public View callBtn;
        public ImageView imgSelect;

        public ExternContactItemVH(View view) {
            super(view);
            titleView = view.findViewById(R.id.group_title_text);
            itemView = view.findViewById(R.id.item_view);
            avatorImg = view.findViewById(R.id.extern_contact_avatar);
            nameTextView = view.findViewById(R.id.extern_contact_name_text);
            phoneTextView = view.findViewById(R.id.extern_contact_mobile_text);
            callBtn = view.findViewById(R.id.call_btn);
            imgSelect = view.findViewById(R.id.imgSelect);
            tv_label = view.findViewById(R.id.tv_label);
        }
    }

    /**
     * The adapter keeps no selection state of its own; it queries this for each bind, so a changed
     * selection shows only after that row is rebound.
     */
    public interface SearchSelectListener {
        boolean isSelected(ExternContact contact);
    }

    public interface OnItemChildListener {
        void onItemChildClick(View view, int position);
    }

    public interface OnItemListener {
        void onItemClick(View view, int position);
    }
}
