package im.yixin.b.qiye.sip.helper;

import android.text.TextUtils;

/**
 * Number forms used on the SIP side. phoneNumberFormat gives the dial form (digits, '*' and '#'
 * only, full-width digits made plain, a leading '+' dropped: "+86 138-0000-0000" gives
 * "8613800000000"); phoneNumberFormat2 gives the local form of a mobile number, without the 86
 * country code ("8613800000000" gives "13800000000"). A SIP URI is left as it is.
 */
public class SipUri {

    public static String phoneNumberFormat(String number) {
        if (TextUtils.isEmpty(number) || number.indexOf('@') >= 0 || number.startsWith("sip:")) {
            return number;
        }
        StringBuilder sb = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c >= '\uFF10' && c <= '\uFF19') {
                c = (char) ('0' + (c - '\uFF10'));
            }
            if ((c >= '0' && c <= '9') || c == '*' || c == '#') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String phoneNumberFormat2(String number) {
        String n = phoneNumberFormat(number);
        if (n != null && n.length() == 13 && n.startsWith("861")) {
            return n.substring(2);
        }
        return n;
    }

    /**
     * The user part of a remote URI: "\"Tom\" <sip:8613800000000@10.0.0.1:5068>" gives
     * "8613800000000". Text without a user part is returned trimmed.
     */
    public static String getSipNumber(String remoteUri) {
        if (TextUtils.isEmpty(remoteUri)) {
            return remoteUri;
        }
        String s = remoteUri.trim();
        int lt = s.indexOf('<');
        if (lt >= 0) {
            int gt = s.indexOf('>', lt);
            s = gt > lt ? s.substring(lt + 1, gt) : s.substring(lt + 1);
        }
        int scheme = s.indexOf("sip:");
        if (scheme >= 0) {
            s = s.substring(scheme + 4);
        } else if (s.startsWith("sips:")) {
            s = s.substring(5);
        }
        int at = s.indexOf('@');
        if (at >= 0) {
            s = s.substring(0, at);
        }
        int semi = s.indexOf(';');
        if (semi >= 0) {
            s = s.substring(0, semi);
        }
        return s.trim();
    }
}
