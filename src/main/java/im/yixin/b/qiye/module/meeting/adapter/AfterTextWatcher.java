package im.yixin.b.qiye.module.meeting.adapter;

import android.text.TextWatcher;

/**
 * A TextWatcher that only cares about the text after it changed.
 */
public abstract class AfterTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
