/*
 * Lists conference entries from the list the caller passes in, reusing inflated tel_nows_item rows
 * through an ItemHolder stored as each row's tag. getView takes the entry at the given position,
 * and ItemHolder.refresh fills in the theme, the member count and the formatted time and wires the
 * next hint to TelNowDetailActivity. The list reference is kept as given, so the caller's later
 * changes show after notifyDataSetChanged.
 */
package im.yixin.b.qiye.module.telemeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import im.yixin.b.qiye.common.util.AppUtils.TimeFormatUtil;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.telemeeting.TelNowDetailActivity;
import im.yixin.b.qiye.network.http.res.tel.TelGetNowItemResInfo;
import im.yixin.qiye.R;

import java.util.List;

public class TelNowListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<TelGetNowItemResInfo> mTelNowConference;
    private Context mContext;

    public TelNowListAdapter(List<TelGetNowItemResInfo> data, Context context) {
        this.mTelNowConference = data;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mTelNowConference == null ? 0 : mTelNowConference.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; otherwise returns the entry at position.
        return mTelNowConference == null || mTelNowConference.size() == 0 ? null : mTelNowConference.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow row order rather than the entries
        // themselves.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A non-null convertView was inflated by this method and carries its ItemHolder as tag, so
        // findViewById runs once per inflated row.
        if (convertView != null) {
            holder = (ItemHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.tel_nows_item, parent, false);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        }

        // Reads the list directly rather than through getItem. The list only asks for positions
        // below getCount, which is 0 for a null list.
        final TelGetNowItemResInfo telNowConferenceInfo = mTelNowConference.get(position);
        holder.refresh(telNowConferenceInfo, position);
        return convertView;
    }

    private class ItemHolder {
        private TextView conferenceTheme;
        private TextView conferenceCount;
        private TextView conferenceTime;
        private TextView nextHint;

        public ItemHolder(View convertView) {
            conferenceTheme = (TextView) convertView.findViewById(R.id.tel_con_theme);
            conferenceCount = (TextView) convertView.findViewById(R.id.tel_con_count);
            conferenceTime = (TextView) convertView.findViewById(R.id.tel_con_time);
            nextHint = (TextView) convertView.findViewById(R.id.tel_next_hint);
        }


        public void refresh(final TelGetNowItemResInfo nowInfo, int position) {
            conferenceTheme.setText(nowInfo.getTheme());
            conferenceCount.setText("(" + nowInfo.getMembers() + AppContextHolder.getString(R.string.human) + ")");
            String dateStr = TimeFormatUtil.formatDateTime(nowInfo.getLastCreateTime());

            conferenceTime.setText(dateStr);
            // The listener captures the nowInfo from this call and is replaced on every refresh,
            // so a reused row opens the entry it currently displays.
            nextHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TelNowDetailActivity.start(mContext, nowInfo);
                }
            });
        }
    }
}
