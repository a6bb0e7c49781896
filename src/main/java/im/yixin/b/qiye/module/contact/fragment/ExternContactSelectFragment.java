/*
 * Reuses the external contact list as a picker. If the host context implements OnItemCallback, its
 * filter removes contacts before they are shown and it receives row taps. Each row's check image
 * comes from SelectedContactsHolder, keyed by mobile number. In selectable mode, read from
 * "KEY_SELECTABLE" with a default of true, the local bottom bar is hidden and the host, which must
 * then be SelectExternContactsActivity, updates its count text. Call buttons and the empty-panel
 * add button are always hidden.
 */
package im.yixin.b.qiye.module.contact.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import im.yixin.b.qiye.module.contact.activity.SelectExternContactsActivity;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.module.contact.model.ExternalWrap;
import im.yixin.contact.qiye.module.selector.SelectedContactsHolder;
import im.yixin.contact.qiye.module.selector.SelectorParams;
import im.yixin.qiye.R;

import java.util.Iterator;
import java.util.List;

public class ExternContactSelectFragment extends ExternContactFragment {

    private boolean selectable; //false 不可选中，true 可选中
    private OnItemCallback onItemCallback;

    /**
     * Sets no "KEY_SELECTABLE" argument, so fragments made here are selectable.
     */
    public static ExternContactFragment newInstance(int type) {
        ExternContactFragment fragment = new ExternContactSelectFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // The callback is captured before onViewCreated, so the filtering in getAdapterData,
        // reached through super.onViewCreated, can already use it.
        super.onAttach(context);
        if (context instanceof OnItemCallback) {
            onItemCallback = (OnItemCallback) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The super call has already built the list and set the bottom bar; the lines below set
        // the bar again according to the selectable flag.
        super.onViewCreated(view, savedInstanceState);
        selectable = getArguments().getBoolean("KEY_SELECTABLE", true);
        View localBottomView = getView().findViewById(R.id.extern_contact_local_bottom);
        if (selectable) {
            localBottomView.setVisibility(View.GONE);
        } else {
            localBottomView.setVisibility(isLocalContact() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected List<ExternContact> getAdapterData() {
        List<ExternContact> externContacts = super.getAdapterData();
        //自定义进行过滤
        if (onItemCallback != null && onItemCallback.getSelectOption() != null && onItemCallback.getSelectOption().itemFilter != null) {
            // Contacts are removed from the very list that super returns, through the iterator.
            Iterator<ExternContact> it = externContacts.iterator();
            while (it.hasNext()) {
                ExternContact next = it.next();
                ExternalWrap externalWrap = new ExternalWrap(next);
                // Each contact is wrapped as a ContactItem with type code 9 so the shared filter
                // can judge it; a filter result of true drops the contact.
                ContactItem contactItem = new ContactItem(externalWrap, 9);
                if (onItemCallback.getSelectOption().itemFilter.filter(contactItem)) {
                    it.remove();
                }
            }
        }
        return externContacts;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if a selectable instance is hosted by any other
        // activity.
        if (selectable) {
            ((SelectExternContactsActivity) getActivity()).updateSelectNumText();
        }
    }

    @Override
    protected void adapterBindItemViewHolder(RecyclerView.Adapter adapter, ExternContactItemVH holder, ExternContact c, int index) {
        holder.imgSelect.setVisibility(View.VISIBLE);
        holder.callBtn.setVisibility(View.GONE);
        // The mobile number is the key for selection state.
        String id = c.getMobile();
        // Disabled rows show the grey checked image and cannot be tapped. Otherwise
        // hasSelectedItem chooses between the blue selected image and the gray unselected image.
        boolean disabled = isSelectedDisabled(id);
        if (disabled) {
            holder.imgSelect.setImageResource(R.drawable.nim_contact_checkbox_checked_grey2);
        } else if (SelectedContactsHolder.getInstance().hasSelectedItem(id)) {
            holder.imgSelect.setImageResource(R.drawable.ic_selected_blue);
        } else {
            holder.imgSelect.setImageResource(R.drawable.ic_unselected_gray);
        }
        if (disabled) {
            // Clearing the listener matters because a recycled holder may still carry the listener
            // of a row that was enabled.
            holder.itemView.setOnClickListener(null);
        } else {
            holder.itemView.setOnClickListener(v -> {
                if (onItemCallback != null) {
                    onItemCallback.onItemClick(index, c);
                }
            });
        }
    }

    public boolean isSelectedDisabled(String wid) {
        return SelectedContactsHolder.getInstance().isIdSelected(wid);
    }

    /**
     * Rebinds every row so check images follow the holder's current state; does nothing before the
     * first adapter is built.
     */
    public void updateList() {
        if (mAdapter == null)
            return;
        mAdapter.notifyDataSetChanged();
    }


    @Override
    protected void resetExternContacts() {
        super.resetExternContacts();
        // Runs after super has set the empty panel, so the add button there stays hidden in the
        // picker.
        mEmptyAddBtn.setVisibility(View.GONE);
    }

    public interface OnItemCallback {

        void onItemClick(int position, ExternContact externContact);

        /**
         * With these defaults a host that implements only onItemClick gets no filtering, because
         * getSelectOption returns null.
         */
        default boolean isSelected(String wid) {
            return false;
        }

        default SelectorParams getSelectOption() {
            return null;
        }
    }
}
