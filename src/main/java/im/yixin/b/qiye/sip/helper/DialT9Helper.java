/*
 * Turns text into the digit sequence a phone keypad would produce, so that typed digits can be
 * matched against names. genDialCode first turns each character into letters through
 * LetterConverter, using full or short spelling. It then maps each letter to its key with
 * lettersToDialCode, which uses the static 2-to-9 letter table.
 */
package im.yixin.b.qiye.sip.helper;

import android.text.TextUtils;

import im.yixin.b.qiye.common.util.LetterConverter;

import java.util.HashMap;
import java.util.Map;

/**
 * 拨号键盘非按键输入
 */
public class DialT9Helper {

    /**
     * Only lowercase a to z appear, each under exactly one key.
     */
    private static Map<Character, char[]> dialKeyboardMap = new HashMap<Character, char[]>();

    static {
        dialKeyboardMap.put('2', new char[]{'a', 'b', 'c'});
        dialKeyboardMap.put('3', new char[]{'d', 'e', 'f'});
        dialKeyboardMap.put('4', new char[]{'g', 'h', 'i'});
        dialKeyboardMap.put('5', new char[]{'j', 'k', 'l'});
        dialKeyboardMap.put('6', new char[]{'m', 'n', 'o'});
        dialKeyboardMap.put('7', new char[]{'p', 'q', 'r', 's'});
        dialKeyboardMap.put('8', new char[]{'t', 'u', 'v'});
        dialKeyboardMap.put('9', new char[]{'w', 'x', 'y', 'z'});
    }

    /**
     * Scans the table linearly and returns anything not in it, such as digits, uppercase letters
     * or punctuation, unchanged. Example: 'q' gives '7' and '5' gives '5'.
     */
    public static char lettersToDialCode(char letter) {
        for ( Map.Entry<Character, char[]> entry :
                dialKeyboardMap.entrySet()) {
            char[] letters = entry.getValue();
            for (char l : letters) {
                if (l == letter) {
                    return entry.getKey();
                }
            }
        }
        return letter;
    }

    public static String genDialCode(
            String input,
            boolean fullSpelling
    ){
        // Null or empty input yields null, not an empty string.
        if(TextUtils.isEmpty(input))
            return null;

        String c = input.toLowerCase();

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < c.length(); i++) {
            char t = c.charAt(i);

         String converted = fullSpelling ?
                 LetterConverter.toSpelling(t)
                 :LetterConverter.toShortSpelling(t);

            // A character the converter gives no string for is kept as it is, and later passes
            // through lettersToDialCode unchanged unless it is a lowercase letter.
            if (converted != null) {
                sb.append(converted);
            } else {
                sb.append(c.charAt(i));
            }
        }

        String letterText = sb.toString();

        if (TextUtils.isEmpty(letterText)) {
            return null;
        }

        StringBuffer buffer = new StringBuffer();

        // Example: a letter text of "bob" becomes "262".
        for (int i = 0; i < letterText.length(); i++) {
            char replace = lettersToDialCode(letterText.charAt(i));
            buffer.append(replace);
        }

        return buffer.toString();

    }
}
