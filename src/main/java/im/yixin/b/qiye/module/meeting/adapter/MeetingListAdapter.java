/*
 * Binds scheduled meetings to list rows and lets the owner change the list in place. setData and
 * clear redraw everything, while updateItem, removeItem and addItem change one row and send the
 * matching single-row notification. Row ids come from each meeting's unique id. Taps are reported
 * with the row's current position, not the position it was bound at.
 */
package im.yixin.b.qiye.module.meeting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.meetinglib.sdk.NEMeetingItemStatus;

import im.yixin.b.qiye.module.meeting.base.BaseAdapter;
import im.yixin.b.qiye.module.meeting.model.MeetingItem;
import im.yixin.qiye.databinding.ItemMeetingListBinding;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The scheduled meetings of the meeting home: day and month, start and end time, subject,
 * meeting id and state; a tap reports the row.
 */
public class MeetingListAdapter extends BaseAdapter<MeetingItem, ItemMeetingListBinding> {

    /**
     * Receives the tapped row view and its current adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    private OnItemClickListener onItemClickListener;

    public MeetingListAdapter(List<MeetingItem> data) {
        super(data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's items list do
     * not reach the adapter.
     */
    public void setData(List<MeetingItem> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * position must be a valid index; that row alone is rebound with the new item.
     */
    public void updateItem(int position, MeetingItem item) {
        data.set(position, item);
        notifyItemChanged(position);
    }

    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void addItem(int position, MeetingItem item) {
        data.add(position, item);
        notifyItemInserted(position);
    }

    @Override
    public long getItemId(int position) {
        // A row is identified by its meeting's unique id rather than by its place in the list.
        return data.get(position).getMeetingUniqueId();
    }

    @Override
    public ItemMeetingListBinding createBinding(ViewGroup parent, int viewType) {
        return ItemMeetingListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
    }

    @Override
    public void bindItem(MeetingItem item, int position, VH<ItemMeetingListBinding> holder) {
        ItemMeetingListBinding b = holder.binding;
        // A fresh formatter on each bind. Times show on a 24-hour clock in the device's time zone,
        // so a meeting from 9:05 to 10:30 reads "09:05 - 10:30".
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.CHINA);
        b.listDay.setText(item.getDay());
        b.timeMonth.setText(item.getMonth());
        b.timeHour.setText(hm.format(new Date(item.getStartTime())) + " - " + hm.format(new Date(item.getEndTime())));
        b.listTitle.setText(item.getSubject());
        b.meetingId.setText("会议ID：" + item.getMeetingId());
        b.statusText.setText(statusText(item.getStatus()));
        b.getRoot().setOnClickListener(v -> {
            // Read at tap time because inserts and removals shift rows without rebinding them;
            // NO_POSITION (-1), as during a removal, is skipped.
            int pos = holder.getAdapterPosition();
            if (onItemClickListener != null && pos >= 0) {
                onItemClickListener.onItemClick(v, pos);
            }
        });
    }

    /**
     * Maps the SDK meeting state to its label; null or any other state gives an empty label.
     */
    static String statusText(NEMeetingItemStatus status) {
        if (status == null) {
            return "";
        }
        switch (status) {
            case init:
                return "待开始";
            case started:
                return "进行中";
            case ended:
                return "已结束";
            case cancel:
                return "已取消";
            default:
                return "";
        }
    }
}
