/*
 * Reports to OnChangedListener only the checked changes that happen while a touch event or a click
 * is being handled, tracked by a flag set around those calls. Changes made by setChecked or
 * setCheck at other times are not passed on.
 */
package im.yixin.b.qiye.common.ui.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

/**
 * An on/off switch. OnChanged reports the user's toggles only; setting the state from code
 * (setCheck, setChecked) tells no one.
 */
public class SwitchButton extends com.kyleduo.switchbutton.SwitchButton {

    public interface OnChangedListener {
        void OnChanged(android.view.View view, boolean checkState);
    }

    private OnChangedListener listener;

    /**
     * True only while onTouchEvent or performClick is running.
     */
    private boolean byUser;

    public SwitchButton(Context context) {
        super(context);
        listen();
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        listen();
    }

    private void listen() {
        // Takes the single CompoundButton listener slot; a later outside call to
        // setOnCheckedChangeListener would replace it and stop OnChanged.
        setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (byUser && listener != null) {
                    listener.OnChanged(SwitchButton.this, isChecked);
                }
            }
        });
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        byUser = true;
        try {
            return super.onTouchEvent(event);
        } finally {
            // Reset in finally so that an exception cannot leave later changes from code marked as
            // the user's.
            byUser = false;
        }
    }

    @Override
    public boolean performClick() {
        byUser = true;
        try {
            return super.performClick();
        } finally {
            byUser = false;
        }
    }

    public void setCheck(boolean checked) {
        setChecked(checked);
    }
}
