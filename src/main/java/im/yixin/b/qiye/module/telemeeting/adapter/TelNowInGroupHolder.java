/*
 * Binds a TelGetNowItemResInfo into a grouped list row. The row shows the theme, the member count
 * and the formatted last creation time, and tapping the next hint opens TelNowDetailActivity. Two
 * divider views are swapped depending on whether the row is the adapter's last one.
 */
package im.yixin.b.qiye.module.telemeeting.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import im.yixin.b.qiye.common.util.AppUtils.TimeFormatUtil;
import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.common.ui.adapter.MultiTypeAdapter;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.telemeeting.TelNowDetailActivity;
import im.yixin.b.qiye.network.http.res.tel.TelGetNowItemResInfo;
import im.yixin.qiye.R;

public class TelNowInGroupHolder extends BaseViewHolder {

    private TelGetNowItemResInfo telNow;

    private TextView theme;
    private TextView count;
    private TextView time;
    private ImageView nextHint;
    private View line;
    private View line2;


    @Override
    protected MultiTypeAdapter getAdapter() {
        return super.getAdapter();
    }

    @Override
    protected int getResId() {
        return R.layout.tel_nows_ingroup_item;
    }

    @Override
    protected void inflate() {
        nextHint = (ImageView) view.findViewById(R.id.tel_next_hint);
        theme = (TextView) view.findViewById(R.id.tel_con_theme);
        count = (TextView) view.findViewById(R.id.tel_con_count);
        time = (TextView) view.findViewById(R.id.tel_con_time);
        line = view.findViewById(im.yixin.gzcloud.R.id.line);
        line2 = view.findViewById(R.id.line2);
    }

    @Override
    protected void refresh(Object item) {
        telNow = (TelGetNowItemResInfo) item;


        theme.setText(telNow.getTheme());
        // For example, 5 members gives "(" + 5 + the localized human string + ")".
        count.setText("(" + telNow.getMembers() + AppContextHolder.getString(R.string.human) + ")");

        String dateStr = TimeFormatUtil.formatDateTime(telNow.getLastCreateTime());

        time.setText(dateStr);

        // A new listener is set on every refresh. It reads the telNow field when clicked, so a
        // recycled row opens the item it currently shows.
        nextHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TelNowDetailActivity.start(context, telNow);
            }
        });

        // In a list of 4 items, only position 3 shows line2 instead of line. Each branch sets both
        // views, so a recycled row never keeps the other divider style.
        if (position == getAdapter().getCount() - 1) {
            line.setVisibility(View.GONE);
            line2.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);
        }

    }

}
