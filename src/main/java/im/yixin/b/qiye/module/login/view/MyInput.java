/*
 * Compound text field made of an EditText, a clear button, an error line and an underline,
 * inflated from my_input. Styled attributes set the initial hint, whether the underline shows and
 * whether input is single-line. Internal text and focus listeners show the clear button only when
 * the field has text and is clearable; losing focus hides it. They also switch the underline color
 * with focus. Callers use wrapper methods for text, errors, length limits, input type, password
 * masking and focus.
 */
package im.yixin.b.qiye.module.login.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import im.yixin.qiye.R;

/**
 * 输入框，加后缀X按钮
 */
public class MyInput extends FrameLayout {

    private EditText editText;
    private ImageView clearButton;
    private TextView hintView;
    private View underline;

    /**
     * Cleared by setInputEnabled(false); while it is false, both the text listener and the focus
     * listener keep the clear button hidden.
     */
    private boolean clearable = true;
    /**
     * Called by the inner focus listener after the underline and clear button have been updated,
     * when it is non-null.
     */
    private View.OnFocusChangeListener focusListener;

    /**
     * These hold color resource ids, not color values; they are applied through
     * setBackgroundResource.
     */
    private int focusedLineColor = R.color.fn_green;
    private int unfocusedLineColor = R.color.color_dddddd;

    public MyInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index from the MyInput styleable. If they are absent, the
        // defaults are no hint, underline shown and single-line input.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyInput);
        String inputHint = ta.getString(0);
        boolean showUnderline = ta.getBoolean(3, true);
        boolean singleLine = ta.getBoolean(4, true);
        ta.recycle();
        initViews(context, inputHint, showUnderline, singleLine);
    }

    private void initViews(Context context, String hint, boolean showUnderline, boolean singleLine) {
        // Inflating with this view as the root attaches the layout's children directly to the
        // FrameLayout, so the findViewById calls below find them.
        inflate(context, R.layout.my_input, this);
        clearButton = findViewById(R.id.mi_btn_clear);
        editText = findViewById(R.id.mi_input);
        hintView = findViewById(R.id.mi_hint);
        underline = findViewById(R.id.mi_line);

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The error line hides on the first edit, whatever watchers callers have added.
                hintView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "a" into a clearable field shows the clear button; clearing the
                // text to "" or disabling input hides it.
                if (s.length() > 0 && clearable) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    underline.setBackgroundResource(focusedLineColor);
                    if (editText.getText().length() > 0 && clearable) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                } else {
                    underline.setBackgroundResource(unfocusedLineColor);
                    clearButton.setVisibility(View.GONE);
                }

                if (focusListener != null) {
                    focusListener.onFocusChange(v, hasFocus);
                }
            }
        });

        editText.setSingleLine(singleLine);
        // The visibility settings below come after setText because the text watcher also changes
        // these views.
        editText.setText("");
        editText.setHint(hint);

        clearButton.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        underline.setVisibility(showUnderline ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置预填文本，hint
     */
    public void setTextAndHint(String text, String hint) {
        // A null text becomes empty text, and the cursor is then placed after the last prefilled
        // character.
        if (text == null) {
            text = "";
        }
        editText.setText(text);
        editText.setSelection(editText.getText().length());
        editText.setHint(hint);
    }

    public void setPasswordVisible(boolean visible) {
        if (visible) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Disabling also makes the field non-clearable and non-focusable and hides the clear button;
     * enabling restores clearable and focusable.
     */
    public void setInputEnabled(boolean enabled) {
        clearable = enabled;
        editText.setEnabled(enabled);
        if (enabled) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
        } else {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            clearButton.setVisibility(View.GONE);
        }
    }

    public void setInputType(int type) {
        // The text class bit is always OR-ed in; for example, passing TYPE_TEXT_VARIATION_PASSWORD
        // yields a text password type.
        editText.setInputType(type | InputType.TYPE_CLASS_TEXT);
    }

    /**
     * A null or "" hint hides the error line; any other text shows it.
     */
    public void setErrorText(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
        hintView.setText(hint);
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Replaces every existing filter on the inner field with a single length filter.
     */
    public void setMaxLength(int max) {
        InputFilter[] filters = {new InputFilter.LengthFilter(max)};
        editText.setFilters(filters);
    }

    /**
     * Passing false clears focus, which runs the focus listener and so hides the clear button.
     */
    public void setFocus(boolean focus) {
        if (focus) {
            editText.requestFocus();
        } else {
            editText.clearFocus();
        }
    }
}
