package im.yixin.b.qiye.common.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Orders and groups names by their pinyin, so Chinese and Latin names sort together.
 */
public class PinyinUtils {

    /**
     * The name spelled out: each Han character as its pinyin, the rest lowercased.
     */
    private static String spell(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            String pinyin = LetterConverter.getPinyin(c);
            sb.append(pinyin != null ? pinyin : String.valueOf(c).toLowerCase(Locale.US));
        }
        return sb.toString();
    }

    /**
     * Null and empty names sort last.
     */
    public static int compare(String a, String b) {
        boolean emptyA = TextUtils.isEmpty(a);
        boolean emptyB = TextUtils.isEmpty(b);
        if (emptyA || emptyB) {
            return emptyA == emptyB ? 0 : (emptyA ? 1 : -1);
        }
        return spell(a).compareTo(spell(b));
    }

    /**
     * The uppercase letter A–Z the name starts with, or null when it starts with anything else.
     */
    public static String getInitial(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        char c = name.charAt(0);
        String pinyin = LetterConverter.getPinyin(c);
        char initial = Character.toUpperCase(pinyin != null ? pinyin.charAt(0) : c);
        return initial >= 'A' && initial <= 'Z' ? String.valueOf(initial) : null;
    }
}
