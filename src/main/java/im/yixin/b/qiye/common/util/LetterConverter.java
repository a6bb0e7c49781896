/*
 * Turns single Han characters into toneless lowercase pinyin with the platform ICU transliterator,
 * which is created once on first use and shared under a lock. getPinyinInitial and the other names
 * build on getPinyin.
 */
package im.yixin.b.qiye.common.util;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Pinyin of Chinese characters (lowercase, without tones), through the platform's ICU
 * transliterator. Characters that are not Han give null.
 */
public class LetterConverter {

    private static Transliterator transliterator;

    private static synchronized Transliterator transliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");
        }
        return transliterator;
    }

    public static String getPinyin(char c) {
        // Non-Han characters return null before the transliterator is touched.
        if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
            return null;
        }
        String pinyin = transliterator().transliterate(String.valueOf(c)).trim().toLowerCase(Locale.US);
        // Any result that does not start with a–z after trimming and lowercasing is treated as
        // having no pinyin.
        return pinyin.isEmpty() || pinyin.charAt(0) < 'a' || pinyin.charAt(0) > 'z' ? null : pinyin;
    }

    public static String getPinyinInitial(char c) {
        String pinyin = getPinyin(c);
        return pinyin == null ? null : pinyin.substring(0, 1);
    }

    public static String toSpelling(char c) {
        return getPinyin(c);
    }

    public static String toShortSpelling(char c) {
        return getPinyinInitial(c);
    }
}
