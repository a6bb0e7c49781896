/*
 * Calls the static helpers of SipUri, PbxPhoneKit, DialT9Helper and SipDialSearchUtil directly
 * with fixed inputs and compares their string or index results. The test methods need no app, host
 * or server and do not depend on each other.
 */
package im.yixin.b.qiye.sip.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules numbers and names go through before a SIP call: the dial form of a number, the number
 * in a caller's address, the PBX forms, and T9 keys of a name (Chinese names by their pinyin).
 */
@RunWith(RobolectricTestRunner.class)
public class DialNumberRulesTest {

    @Test
    public void dialFormKeepsDigitsStarAndHash() {
        // The dial form drops the plus sign, spaces and dashes but keeps *, #, and a sip: URI
        // passes through unchanged.
        assertEquals("8613800000000", SipUri.phoneNumberFormat("+86 138-0000-0000"));
        // The escaped characters at the start come out as the leading digits 020.
        assertEquals("0208888*1#", SipUri.phoneNumberFormat("\uFF10\uFF12\uFF10 8888 *1#"));
        assertEquals("sip:8002@10.0.0.1", SipUri.phoneNumberFormat("sip:8002@10.0.0.1"));
        // phoneNumberFormat2 drops the 86 prefix from the spaced mobile number, yet leaves
        // 862012345678 as it is.
        assertEquals("13800000000", SipUri.phoneNumberFormat2("+86 138 0000 0000"));
        assertEquals("862012345678", SipUri.phoneNumberFormat2("862012345678"));
    }

    @Test
    public void callerNumberComesFromTheAddress() {
        // The number is the user part between "sip:" and "@", with any display name, angle
        // brackets and parameters left out.
        assertEquals("02088888002", SipUri.getSipNumber("\"Bob\" <sip:02088888002@127.0.0.1:5060;transport=tcp>"));
        assertEquals("8001", SipUri.getSipNumber("sip:8001@pbx.example"));
    }

    @Test
    public void pbxForms() {
        // 057188889999 becomes 86 followed by the number without its leading 0, while the short
        // 0571 and the 020 number come back unchanged.
        assertEquals("8657188889999", PbxPhoneKit.convert0523NumtoPbxUse("057188889999"));
        assertEquals("0571", PbxPhoneKit.convert0523NumtoPbxUse("0571"));
        assertEquals("02088888002", PbxPhoneKit.convert0523NumtoPbxUse("02088888002"));
        // convertPbxPhone turns 86-571-1234 into 05711234 but leaves 571-1234 alone;
        // obtainPbxPhone only removes the dashes.
        assertEquals("05711234", PbxPhoneKit.convertPbxPhone("86-571-1234"));
        assertEquals("571-1234", PbxPhoneKit.convertPbxPhone("571-1234"));
        assertEquals("057188881234", PbxPhoneKit.obtainPbxPhone("0571-8888-1234"));
    }

    @Test
    public void namesGoToKeysByTheirSpelling() {
        assertEquals("262", DialT9Helper.genDialCode("Bob", true));
        // With true the name gives the keys of its full spelling; with false it gives one key per
        // character, three in all for this three-character name.
        assertEquals("926494266464", DialT9Helper.genDialCode("\u738B\u5C0F\u660E", true));
        assertEquals("996", DialT9Helper.genDialCode("\u738B\u5C0F\u660E", false));
        // Returns 0 when the typed 99 matches at the start of the name's initials 996, and -1 when
        // 7 matches nothing.
        assertEquals(0, SipDialSearchUtil.contactNameT9Match("\u738B\u5C0F\u660E", "996", "99"));
        assertEquals(-1, SipDialSearchUtil.contactNameT9Match("\u738B\u5C0F\u660E", "996", "7"));
    }
}
