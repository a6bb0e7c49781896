/*
 * Renders a select-all row driven by the SelectorCallback carried in the row's
 * CallbackContactItem. Each bind reads a state code from getSelectedCount() and either hides the
 * row, shows it disabled, or shows it checked or unchecked. Tapping the row asks the callback to
 * select all when it was unchecked and to clear when it was checked.
 */
package im.yixin.b.qiye.module.selector.contactitem;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.LabelItem;
import im.yixin.b.qiye.module.contact.item.SeperateItem;
import im.yixin.b.qiye.module.contact.viewholder.BaseContactViewHolder;
import im.yixin.contact.qiye.module.selector.CallbackContactItem;
import im.yixin.contact.qiye.module.selector.SelectorCallback;
import im.yixin.qiye.R;

public class SelectAllViewHolder extends BaseContactViewHolder implements View.OnClickListener {

    protected View bottomLine;
    private ImageView checkBox;
    private View bottomLineFull;
    private SelectorCallback callback;
    /**
     * State code from the last bind, read again by onClick.
     */
    private int selectState;

    @Override
    public void refresh(final ContactDataAdapter adapter, final int position, final BaseContactItem item) {
        bindSelection(adapter, position, (CallbackContactItem) item);
    }

    public void bindSelection(final ContactDataAdapter adapter, final int position, CallbackContactItem item) {
        callback = item.getCallback();
        selectState = callback.getSelectedCount();
        // Code 0 hides the row, 1 shows a disabled box on a disabled row, 2 a checked box and 3 an
        // empty box. Any other value leaves the visibility, enabled state and box as they were.
        if (selectState == 0) {
            getView().setVisibility(View.GONE);
        } else if (selectState == 1) {
            checkBox.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_disable);
            getView().setVisibility(View.VISIBLE);
            getView().setEnabled(false);
        } else if (selectState == 2) {
            checkBox.setBackgroundResource(R.drawable.ic_selected_blue);
            getView().setVisibility(View.VISIBLE);
            getView().setEnabled(true);
        } else if (selectState == 3) {
            checkBox.setBackgroundResource(R.drawable.ic_unselected_gray);
            getView().setVisibility(View.VISIBLE);
            getView().setEnabled(true);
        }
        updateDividers(adapter, position);
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.selector_all_select, null);
        view.setOnClickListener(this);
        checkBox = view.findViewById(R.id.imgSelect);
        bottomLineFull = view.findViewById(R.id.bottomLine_full);
        bottomLine = view.findViewById(R.id.bottomLine);
        return view;
    }

    private void updateDividers(final ContactDataAdapter adapter, final int position) {
        // seperate：显示为起点到左边对齐，全部显示为起点到右边屏幕
        if (adapter.getCount() == position + 1) {
            bottomLineFull.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.GONE);
        } else {
            bottomLineFull.setVisibility(View.GONE);
            // 自己是列表最后一个，或者自己下一个是文字、分隔线
            if (adapter.getCount() > position + 1
                    && (adapter.getItem(position + 1) instanceof LabelItem || adapter.getItem(position + 1) instanceof SeperateItem)) {
                bottomLine.setVisibility(View.GONE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // State 3 (unchecked) passes true to select all; state 2 passes false to clear.
        callback.setSelectAll(selectState == 3);
    }
}
