package im.yixin.b.qiye.common.ui.views.widget.materialedittext;

import im.yixin.b.qiye.common.ui.views.widget.ClearableEditText;

/**
 * Sits in a text field's TextWatcher: keeps the clear button in step, and tells whether a change
 * really changed the text.
 */
public class MaterialEditTextWatcher {

    private final ClearableEditText editText;

    private String before = "";

    public MaterialEditTextWatcher(ClearableEditText editText) {
        this.editText = editText;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        before = s == null ? "" : s.toString();
    }

    /**
     * True when the text differs from what it was before the change.
     */
    public boolean onTextChanged(CharSequence s, int start, int before, int count) {
        editText.init();
        String now = s == null ? "" : s.toString();
        return !now.equals(this.before);
    }
}
