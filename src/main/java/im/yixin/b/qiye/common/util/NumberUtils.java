/*
 * Parses after trimming, so " 42 " gives 42; decimals and values beyond the type's range, such as
 * "3000000000" for int, give 0.
 */
package im.yixin.b.qiye.common.util;

/**
 * Numbers from texts; a missing or malformed text gives 0.
 */
public class NumberUtils {

    public static int toInteger(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long toLong(String text) {
        try {
            return text == null ? 0L : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
