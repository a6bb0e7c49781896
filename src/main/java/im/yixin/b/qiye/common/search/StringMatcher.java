package im.yixin.b.qiye.common.search;

import im.yixin.b.qiye.common.util.LetterConverter;

import java.util.Locale;

/**
 * Whether, and where, a search keyword hits a name. MODE_TEXT looks for the keyword in the text
 * (ignoring case); MODE_PINYIN also matches Chinese names by their pinyin, whole or by initials.
 */
public class StringMatcher {

    public static final int MODE_TEXT = 0;

    public static final int MODE_PINYIN = 1;

    public static boolean match(int mode, String target, String keyword) {
        return matchRanges(mode, target, keyword) != null;
    }

    /**
     * The hit as {start, end} character indexes of target, or null.
     */
    public static int[] matchRanges(int mode, String target, String keyword) {
        if (target == null || keyword == null || keyword.isEmpty()) {
            return null;
        }
        String lower = target.toLowerCase(Locale.US);
        int index = lower.indexOf(keyword);
        if (index >= 0) {
            return new int[]{index, index + keyword.length()};
        }
        if (mode != MODE_PINYIN) {
            return null;
        }
        // spelled out: each character's pinyin (or itself), with where each character starts
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        int[] starts = new int[lower.length() + 1];
        for (int i = 0; i < lower.length(); i++) {
            starts[i] = full.length();
            String pinyin = LetterConverter.getPinyin(lower.charAt(i));
            String spelled = pinyin != null ? pinyin : String.valueOf(lower.charAt(i));
            full.append(spelled);
            initials.append(spelled.charAt(0));
        }
        starts[lower.length()] = full.length();

        index = initials.indexOf(keyword);
        if (index >= 0) {
            return new int[]{index, index + keyword.length()};
        }
        index = full.indexOf(keyword);
        if (index < 0) {
            return null;
        }
        int end = index + keyword.length();
        int first = -1;
        int last = -1;
        for (int i = 0; i < lower.length(); i++) {
            if (first < 0 && starts[i] <= index && index < starts[i + 1]) {
                first = i;
            }
            if (starts[i] < end && end <= starts[i + 1]) {
                last = i;
            }
        }
        // a pinyin hit must start at the beginning of a character's spelling
        if (first < 0 || last < 0 || starts[first] != index) {
            return null;
        }
        return new int[]{first, last + 1};
    }
}
