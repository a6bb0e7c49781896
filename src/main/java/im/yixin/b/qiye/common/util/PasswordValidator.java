package im.yixin.b.qiye.common.util;

/**
 * Checks of what a user types at login: the mobile number and a new password.
 */
public class PasswordValidator {

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isValid(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * Anything but visible ASCII (letters, digits, punctuation) is not allowed in a password.
     */
    public static boolean hasIllegalChars(String password) {
        return password != null && !password.matches("[\\x21-\\x7E]*");
    }

    /**
     * A password of only digits, only letters or only punctuation is too simple.
     */
    public static boolean isTooSimple(String password) {
        if (password == null) {
            return true;
        }
        return password.matches("\\d*") || password.matches("[A-Za-z]*") || password.matches("[^A-Za-z0-9]*");
    }
}
