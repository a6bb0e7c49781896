/*
 * Shows the detail rows of a scheduled meeting. Each DetailItem provides a label, an optional
 * description and an optional value, and empty parts are hidden. Kind 0 values are formatted by
 * MeetingTimeFormatter and drawn in the layout's own text colour. Every other kind shows the raw
 * value in a fixed colour parsed from hex. A tap on the value text hands the row's kind to the
 * listener set with setChildClickListener.
 */
package im.yixin.b.qiye.module.meeting.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.yixin.b.qiye.module.meeting.base.BaseAdapter;
import im.yixin.b.qiye.module.meeting.model.DetailItem;
import im.yixin.b.qiye.module.meeting.runtime.MeetingTimeFormatter;
import im.yixin.qiye.databinding.ItemScheduleMeetingDatailBinding;

import java.util.List;

/**
 * @describe 预约会议设置界面适配器
 */
public class ScheduleMeetingDetailAdapter extends BaseAdapter<DetailItem, ItemScheduleMeetingDatailBinding> {

    private Context context;
    private OnChildClickListener listener;
    /**
     * Captured from the first inflated row before any colour change, so kind-0 rows can restore
     * the layout colour on a recycled view.
     */
    private ColorStateList defaultEndTimeColors;

    public ScheduleMeetingDetailAdapter(Context context,
                                  List<DetailItem> list) {
        super(list);
        this.context = context;
    }

    @Override
    public ItemScheduleMeetingDatailBinding createBinding(ViewGroup parent, int viewType) {
        ItemScheduleMeetingDatailBinding binding = ItemScheduleMeetingDatailBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // Only the first binding is sampled; every row comes from the same layout, so later rows
        // would give the same colours.
        if (defaultEndTimeColors == null) {
            defaultEndTimeColors = binding.endTime.getTextColors();
        }
        return binding;
    }

    @Override
    public void bindItem(DetailItem item, int position, VH<ItemScheduleMeetingDatailBinding> holder) {

        ItemScheduleMeetingDatailBinding binding = holder.binding;

        TextView startTime = binding.startTime;
        TextView description = binding.description;
        TextView endTime = binding.endTime;

        // Only the value text is clickable, and the click reports just the item's kind; nothing
        // happens while no listener is set.
        endTime.setOnClickListener(view -> onItemClick(item, view));

        startTime.setText(item.getLabel());

        if (!TextUtils.isEmpty(item.getDescription())) {
            description.setText(item.getDescription());
            description.setVisibility(View.VISIBLE);
        }else{
            description.setVisibility(View.GONE);
        }

        // Both branches set the colour explicitly, because a recycled view may still carry the
        // colour of the other branch.
        if (!TextUtils.isEmpty(item.getValue())){
            String showText;
            if (item.getKind() == 0){
                showText = MeetingTimeFormatter.format(item.getValue());
                endTime.setTextColor(defaultEndTimeColors);
            }else{
                showText = item.getValue();
                endTime.setTextColor(Color.parseColor("#FF337EFF"));
            }
            endTime.setText(showText);
            endTime.setVisibility(View.VISIBLE);
        }else{
            endTime.setVisibility(View.GONE);
        }
    }

    private void onItemClick(DetailItem item, View view) {
        if (listener != null)
            listener.onChildClickListener(item.getKind());
    }

    public void setChildClickListener(OnChildClickListener listener) {
        this.listener = listener;
    }

    public interface OnChildClickListener{
        void onChildClickListener(int kind);
    }
}
