/*
 * Works the dial pad, reached from the phone tab's make-call button, by pressing keys with
 * PhoneSteps.press and reading the matches the pad lists. Searches cover the company's people and
 * external contacts by their T9 keys. A typed extension is called through the full number it maps
 * to, and dialling one's own extension opens the call screen without starting a call. A
 * Chinese-named external contact is first created through the contacts tab, so the pad can be
 * checked for colouring only the typed syllable.
 */
package im.yixin.b.qiye.sip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import im.yixin.b.qiye.module.contact.Ui;
import im.yixin.b.qiye.sip.PhoneSteps;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * The dial pad: T9 search over the company's people and external contacts, an extension dialled
 * after the company's trunk number, and one's own extension.
 */
@RunWith(RobolectricTestRunner.class)
public class SipDialTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        PhoneSteps.end(host);
    }

    /**
     * Two overloads: one opens the phone tab itself, and the other reuses a main screen a test has
     * already set up.
     */
    private Activity openDialPad() {
        return openDialPad(PhoneSteps.openPhoneTab(host));
    }

    private Activity openDialPad(Activity main) {
        main.findViewById(R.id.make_call_btn).performClick();
        AppHost.settle();
        Activity dial = host.follow();
        assertTrue(dial instanceof SipDialActivity);
        return dial;
    }

    @Test
    public void namesFoundByKeysAndAnExtensionIsCalled() {
        Activity dial = openDialPad();

        PhoneSteps.press(dial, "262"); // B-O-B
        List<String> found = AppHost.texts(dial);
        assertTrue(found.toString(), found.contains("Bob Li") && found.contains("02088888002"));
        assertTrue(found.toString(), !found.contains("Alice Chen"));

        // Long-pressing delete clears all typed digits before the next search.
        dial.findViewById(R.id.dial_delete_btn).performLongClick();
        PhoneSteps.press(dial, "37265"); // F-R-A-N-K, an external contact
        found = AppHost.texts(dial);
        assertTrue(found.toString(), found.contains("Frank Liu") && found.contains(dial.getString(R.string.dial_search_type_extern)));

        dial.findViewById(R.id.dial_delete_btn).performLongClick();
        PhoneSteps.press(dial, "8002");
        // The pad shows the digits spaced as "800 2", while the call placed below goes to
        // 02088888002.
        assertEquals("800 2", ((TextView) dial.findViewById(R.id.dial_number_text)).getText().toString());
        dial.findViewById(R.id.make_call_btn).performClick();
        AppHost.settle();

        Activity call = host.follow();
        assertTrue(call instanceof SipCallActivity);
        // The dial screen finishes once the call screen has opened.
        assertTrue(dial.isFinishing());
        assertEquals("02088888002", SipApp.getInstance().getCurrentCall().getNumber());
        assertTrue(AppHost.texts(call).contains("Bob Li"));
    }

    @Test
    public void chineseNameHighlightsTheSyllableTyped() {
        Activity main = PhoneSteps.openPhoneTab(host);
        // The external contact is added through the UI so that the dial pad's search finds it like
        // any saved contact.
        Ui.tap(main, main.getString(R.string.main_tab_contact));
        Ui.tap(main, main.getString(R.string.func_external_contacts));
        host.follow().findViewById(R.id.extern_contact_local_add_btn_empty).performClick();
        AppHost.settle();
        Activity create = host.follow();
        ((EditText) create.findViewById(R.id.et_name)).setText("张三");
        ((EditText) create.findViewById(R.id.et_phone)).setText("13900000008");
        create.findViewById(R.id.tv_save).performClick();
        AppHost.settle();
        PhoneSteps.byText(main, main.getString(R.string.main_tab_phone)).performClick();
        Activity dial = openDialPad(main);

        // With 726 typed, exactly one coloured span must cover the second character only, from
        // index 1 to index 2.
        PhoneSteps.press(dial, "726"); // S-A-N, the second character
        // SpannableString.valueOf lets spans be read whatever CharSequence type the TextView
        // holds.
        Spanned name = SpannableString.valueOf(((TextView) AppHost.byText(dial.getWindow().getDecorView(), "张三")).getText());
        ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, name.getSpanStart(spans[0]));
        assertEquals(2, name.getSpanEnd(spans[0]));
    }

    @Test
    public void ownExtensionShowsTheCallScreenAndEndsWithoutACall() {
        Activity dial = openDialPad();

        PhoneSteps.press(dial, "8001");
        dial.findViewById(R.id.make_call_btn).performClick();
        AppHost.settle();

        Activity call = host.follow();
        assertTrue(call instanceof SipCallActivity);
        // Dialling one's own extension opens the call screen but leaves no current call, and after
        // 1100 ms the screen finishes by itself.
        assertNull(SipApp.getInstance().getCurrentCall());
        PhoneSteps.idle(1100);
        assertTrue(call.isFinishing());
    }
}
