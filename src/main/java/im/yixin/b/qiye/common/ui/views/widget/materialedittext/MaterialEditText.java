/*
 * Extends the clearable field with a list of TextChangeListeners, fed by one TextWatcher and by
 * the clear button. It also offers an optional floating label: the hint drawn small above the text
 * while there is text, with the top padding grown to make room. The label is taken from the hint
 * at construction and again on refreshHint.
 */
package im.yixin.b.qiye.common.ui.views.widget.materialedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import im.yixin.b.qiye.common.ui.views.widget.ClearableEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * A clearable text field whose hint, once text is typed, can stay above the text as a small
 * floating label. TextChangeListeners hear every change and the clear button.
 */
public class MaterialEditText extends ClearableEditText {

    public interface TextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);

        void cleanContent();
    }

    /**
     * addTextChangeListener refuses null and duplicates.
     */
    private final List<TextChangeListener> listeners = new ArrayList<>();

    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean floatingLabel;

    private CharSequence label;

    public MaterialEditText(Context context) {
        super(context);
        setup();
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        label = getHint();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Each callback loops over a copy, so a listener may add or remove listeners while
                // it is being called.
                for (TextChangeListener l : new ArrayList<>(listeners)) {
                    l.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                for (TextChangeListener l : new ArrayList<>(listeners)) {
                    l.onTextChanged(s, start, before, count);
                }
                // Redraws so the floating label appears or goes away as the text turns non-empty
                // or empty.
                invalidate();
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (TextChangeListener l : new ArrayList<>(listeners)) {
                    l.afterTextChanged(s);
                }
            }
        });
    }

    public void addTextChangeListener(TextChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Makes the listener the only one.
     */
    public void setTextChangeListener(TextChangeListener listener) {
        listeners.clear();
        addTextChangeListener(listener);
    }

    /**
     * Widens the inherited method to public.
     */
    @Override
    public void setClearEnabled(boolean enabled) {
        super.setClearEnabled(enabled);
    }

    public void setFloatingLabel(boolean floating) {
        // Returns early when nothing changes, so the padding is added or taken back only once per
        // switch.
        if (floatingLabel == floating) {
            return;
        }
        floatingLabel = floating;
        labelPaint.setTextSize(getTextSize() * 0.7f);
        int extra = (int) labelPaint.getTextSize();
        // The label height is 0.7 of the text size; e.g. 40 px text gives 28 px, so the top
        // padding grows by 28 when the label is turned on and shrinks by 28 when it is turned off.
        setPadding(getPaddingLeft(), getPaddingTop() + (floating ? extra : -extra), getPaddingRight(), getPaddingBottom());
    }

    /**
     * Takes the field's current hint as the floating label.
     */
    public void refreshHint() {
        label = getHint();
        invalidate();
    }

    @Override
    protected void onCleared() {
        for (TextChangeListener l : new ArrayList<>(listeners)) {
            l.cleanContent();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (floatingLabel && !TextUtils.isEmpty(label) && getText() != null && getText().length() > 0) {
            labelPaint.setColor(getCurrentHintTextColor());
            // Drawn in the top padding, one label height below the top. The scroll offsets are
            // added so the label stays in place when the text scrolls.
            canvas.drawText(label.toString(), getScrollX() + getPaddingLeft(),
                    getScrollY() + labelPaint.getTextSize(), labelPaint);
        }
    }
}
