/*
 * Null-safe emptiness test, random names built from the clock plus a UUID, and clamped percent
 * text.
 */
package im.yixin.b.qiye.common.util.text;

import java.util.Locale;
import java.util.UUID;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * A unique file name without extension.
     */
    public static String makeRandomName() {
        // Current millis, "_", then the first 8 hex digits of a dashless UUID.
        return System.currentTimeMillis() + "_" + generateUniqueId().substring(0, 8);
    }

    public static String generateName() {
        return makeRandomName();
    }

    public static String generateUniqueId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 0.42 gives "42%".
     */
    public static String formatPercent(float fraction) {
        // Clamps first: 1.5 gives "100%", -0.2 gives "0%"; Locale.US keeps ASCII digits.
        return String.format(Locale.US, "%d%%", Math.round(Math.max(0f, Math.min(1f, fraction)) * 100));
    }
}
