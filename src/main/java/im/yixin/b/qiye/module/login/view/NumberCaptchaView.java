/*
 * Six single-character boxes for entering a numeric code. The view is the text watcher and key
 * listener of every box: a typed character moves focus forward, and delete on an empty box steps
 * back and clears the previous box. Touching any box sends focus to the first empty one. After
 * each non-empty change it assembles the code and calls the registered CodeCompleteListener once
 * all six boxes hold a character. These handlers and clearCode share focusIndex, the box the code
 * expects to have focus.
 */
package im.yixin.b.qiye.module.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import im.yixin.b.qiye.sip.helper.KeyboardUtils;

import im.yixin.qiye.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberCaptchaView extends FrameLayout implements TextWatcher, View.OnKeyListener {
    public interface CodeCompleteListener {
        void onCodeFilled(String code);
    }


    /**
     * Holds exactly six slots; initViews fills each one by id, and the loops below use its length.
     */
    public EditText[] editTexts = new EditText[6];

    /**
     * Moved forward on input, backward on delete, and reset to 0 by clearCode.
     */
    private int focusIndex = 0;

    private CodeCompleteListener listener;

    public void setListener(CodeCompleteListener listener) {
        this.listener = listener;
    }

    public NumberCaptchaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberCaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_captcha_layout, this);
        editTexts[0] = findViewById(R.id.et1);
        editTexts[1] = findViewById(R.id.et2);
        editTexts[2] = findViewById(R.id.et3);
        editTexts[3] = findViewById(R.id.et4);
        editTexts[4] = findViewById(R.id.et5);
        editTexts[5] = findViewById(R.id.et6);

        for (int i = 0; i < editTexts.length; i++) {
            setupEditText(editTexts[i]);
        }
    }

    private void setupEditText(final EditText editText) {
        editText.setOnKeyListener(this);
        // A phone input type brings up a numeric keypad but still allows symbols, which the filter
        // below removes.
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setEms(1);
        editText.addTextChangedListener(this);
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the box never handles it itself; the user
                // cannot pick an arbitrary box, and focus goes to the first empty one.
                focusFirstEmpty();
                return true;
            }
        });

        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Reject punctuation and a single space
                Pattern pattern = Pattern.compile("[`~!@#$%^&*()\\-+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                Matcher matcher = pattern.matcher(source.toString());
                // Returning null keeps the input unchanged and returning "" drops it; for example,
                // "5" is kept while "-" or " " is removed. The LengthFilter then limits each box
                // to one character.
                if (!matcher.find() && !source.equals(" ")) {
                    return null;
                }
                return "";
            }
        }, new InputFilter.LengthFilter(1)});
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An insertion at position 0 advances focusIndex and focus, unless focusIndex is already
        // the last box.
        if (start == 0 && count >= 1 && (focusIndex != editTexts.length - 1)) {
            editTexts[++focusIndex].requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty results, such as a deletion, skip both steps.
        if (s.length() != 0) {
            focusFirstEmpty();
            notifyIfComplete();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        EditText currentEdt = (EditText) v;
        // Only a delete on an already empty box is handled here; deleting a filled box's character
        // is left to the EditText.
        if (keyCode == KeyEvent.KEYCODE_DEL && currentEdt.getText().length() == 0) {
            int action = event.getAction();
            switch (action) {
                case KeyEvent.ACTION_DOWN:
                    // Example: with index 2 empty and focused, delete moves focus to index 1 and
                    // clears that box.
                    if (focusIndex != 0) {
                        editTexts[--focusIndex].requestFocus();
                        editTexts[focusIndex].setText("");
                    }
                    break;
                case KeyEvent.ACTION_UP:
                    break;
                default:
                    break;
            }
        }
        // Returns false so the key event still reaches the EditText.
        return false;
    }

    /**
     * Focuses the lowest-index empty box and opens the keyboard on it; if all six boxes are
     * filled, nothing changes.
     */
    private void focusFirstEmpty() {
        for (int i = 0; i < editTexts.length; i++) {
            EditText et = editTexts[i];
            if (et.getText().length() < 1) {
                et.requestFocus();
                KeyboardUtils.openKeyboard(et);
                break;
            }
        }
    }

    /**
     * Stops at the first empty box, so the listener fires only with all six characters, for
     * example "123456".
     */
    private void notifyIfComplete() {
        StringBuilder code = new StringBuilder();
        boolean filled = true;
        for (int i = 0; i < editTexts.length; i++) {
            EditText et = editTexts[i];
            String t = et.getText().toString();
            if (t.length() == 0) {
                filled = false;
                break;
            }
            code.append(t);
        }
        if (filled && listener != null) {
            listener.onCodeFilled(code.toString());
        }
    }

    /**
     * Unlike notifyIfComplete, skips empty boxes, so it may return a partial code, or "" when
     * every box is empty.
     */
    public String getCode() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < editTexts.length; i++) {
            EditText et = editTexts[i];
            String t = et.getText().toString();
            if (t.length() != 0) {
                code.append(t);
            }
        }
        return code.toString();
    }

    /**
     * Resets focusIndex before clearing so the next typed character advances from box 0. Clearing
     * to "" does not advance focus, and afterTextChanged ignores empty text, so only the explicit
     * focus on the first box applies.
     */
    public void clearCode() {
        focusIndex = 0;
        for (int i = 0; i < editTexts.length; i++) {
            EditText et = editTexts[i];
            et.setText("");
            if (i == 0) {
                et.requestFocus();
                KeyboardUtils.openKeyboard(et);
            }
        }
    }
}
