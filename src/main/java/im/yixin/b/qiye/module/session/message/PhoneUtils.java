package im.yixin.b.qiye.module.session.message;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Whether text is a dialable phone number: digits with an optional leading +, 3 to 20 long,
 * spaces and dashes allowed between digits.
 */
public class PhoneUtils {

    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9][0-9\\- ]{1,22}[0-9]$");

    public static boolean isPhoneNumber(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String t = text.trim();
        if (!PHONE.matcher(t).matches()) {
            return false;
        }
        int digits = t.replaceAll("[^0-9]", "").length();
        return digits >= 3 && digits <= 20;
    }
}
