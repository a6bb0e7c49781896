/*
 * Shows a call's start time in a row by formatting it as one string and splitting that string into
 * separate date and time labels.
 */
package im.yixin.b.qiye.module.telemeeting.adapter;

import android.widget.TextView;

import im.yixin.b.qiye.common.util.AppUtils.TimeFormatUtil;
import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.common.ui.adapter.MultiTypeAdapter;
import im.yixin.b.qiye.module.telemeeting.telbean.TelCall;
import im.yixin.qiye.R;

public class TelCallViewHolder extends BaseViewHolder {

    private TelCall telCall;
    private TextView mDate;
    private TextView mTime;


    @Override
    protected MultiTypeAdapter getAdapter() {
        return super.getAdapter();
    }

    @Override
    protected int getResId() {
        return R.layout.tel_call_item;
    }

    @Override
    protected void inflate() {
        mDate = (TextView) view.findViewById(R.id.tel_cal_date);
        mTime = (TextView) view.findViewById(R.id.tel_cal_time);
    }

    @Override
    protected void refresh(Object item) {
        telCall = (TelCall) item;

        long startMillisecond = telCall.getStartTime();

        // The pattern holds exactly one space, so splitting on " " yields two parts: the
        // yyyy/MM/dd part for mDate and the HH:mm part for mTime.
        String dateStr = TimeFormatUtil.formatTime(startMillisecond, "yyyy/MM/dd HH:mm");

        String[] newDates = dateStr.split(" ");

        // If the formatted string has no space, reading index 1 throws. The exception is printed,
        // the date label keeps the text just set, and the time label is left unchanged.
        try {
            mDate.setText(newDates[0]);
            mTime.setText(newDates[1]);
        } catch (Exception igore) {
            igore.printStackTrace();
        }

    }

}
