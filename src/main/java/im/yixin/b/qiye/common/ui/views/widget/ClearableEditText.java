/*
 * Adds an end compound drawable that works as a clear button. updateClearIcon shows it only while
 * clearing is enabled and the field is enabled, focused and not empty. It is checked again on text
 * changes, focus changes and when clearing is toggled. A tap released over it empties the text and
 * calls onCleared for subclasses.
 */
package im.yixin.b.qiye.common.ui.views.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import im.yixin.qiye.R;

/**
 * A text field with a clear button at its end while it holds text and has the focus.
 */
public class ClearableEditText extends AppCompatEditText {

    private Drawable clearIcon;

    private boolean clearEnabled = true;

    /**
     * init may be called again, as MaterialEditTextWatcher does on each change; this flag limits
     * the drawable load and the text watcher to one time.
     */
    private boolean inited;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sets up the clear button (once) and shows it as the text and focus call for.
     */
    public void init() {
        if (!inited) {
            inited = true;
            clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.search_close_gray);
            if (clearIcon != null) {
                clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
            }
            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateClearIcon();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // Runs on every call so that repeat calls still bring the icon up to date.
        updateClearIcon();
    }

    public void disableClearButton() {
        setClearEnabled(false);
    }

    protected void setClearEnabled(boolean enabled) {
        clearEnabled = enabled;
        updateClearIcon();
    }

    void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        boolean show = clearEnabled && isEnabled() && isFocused() && getText() != null && getText().length() > 0;
        // Only the end slot is replaced; start, top and bottom drawables set by others are kept.
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? clearIcon : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Before init has run the icon is not loaded, so nothing is updated then.
        if (inited) {
            updateClearIcon();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        // Any end drawable counts as the button, and the hit zone is the icon width inside the
        // right padding. E.g. with width 600, padding 20 and icon 48, a release at x 532 or more
        // clears the field. Clearing fires the text watcher, which hides the icon.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width()) {
            setText("");
            onCleared();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The clear button emptied the field.
     */
    protected void onCleared() {
    }
}
