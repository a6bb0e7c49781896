/*
 * Builds the input widget directly and checks how its clear button and error hint react to typing,
 * clearing and disabling.
 */
package im.yixin.b.qiye.module.login.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import im.yixin.qiye.R;

@RunWith(RobolectricTestRunner.class)
public class MyInputTest {

    @Test
    public void typingShowsClearAndHidesErrorAndClearEmpties() {
        // Created with no attribute set, so the widget runs on its defaults.
        MyInput input = new MyInput(RuntimeEnvironment.getApplication(), null);
        View clear = input.findViewById(R.id.mi_btn_clear);
        View error = input.findViewById(R.id.mi_hint);
        input.setErrorText("wrong password");
        assertEquals(View.VISIBLE, error.getVisibility());

        ((EditText) input.findViewById(R.id.mi_input)).setText("13800000000");
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, clear.getVisibility());

        clear.performClick();
        // getText on the widget returns the inner field's text, which is empty after clearing.
        assertEquals("", input.getText());
        assertEquals(View.GONE, clear.getVisibility());

        // Once input is disabled, new text no longer brings the clear button back.
        input.setInputEnabled(false);
        ((EditText) input.findViewById(R.id.mi_input)).setText("1");
        assertEquals(View.GONE, clear.getVisibility());
    }
}
