package im.yixin.b.qiye.common.util;

import android.util.Patterns;

/**
 * Checks of typed texts.
 */
public class StringUtil {

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Digits, spaces and "+-()" only.
     */
    public static boolean isValidPhoneChars(String text) {
        return text != null && text.matches("[0-9+\\-() ]*");
    }

    /**
     * Whether the text holds a character no e-mail address has.
     */
    public static boolean hasIllegalEmailChars(String text) {
        return text != null && !text.matches("[A-Za-z0-9@._+\\-]*");
    }

    public static boolean isEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
