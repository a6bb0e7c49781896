package im.yixin.b.qiye.module.sticker.helper;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sets message text on a label with its @mentions picked out in the highlight color.
 */
public class MoonUtil {

    private static final Pattern AT_PATTERN = Pattern.compile("@[^\\s@]+");
    public static final int AT_COLOR = Color.parseColor("#3a7ce6");

    /**
     * @param align kept for the callers' image alignment; text-only here
     */
    public static void identifyFaceExpressionAndATags(Context context, TextView textView, String value, int align) {
        textView.setText(makeSpannable(value));
    }

    public static SpannableString makeSpannable(String value) {
        SpannableString text = new SpannableString(value == null ? "" : value);
        if (TextUtils.isEmpty(value)) {
            return text;
        }
        Matcher m = AT_PATTERN.matcher(value);
        while (m.find()) {
            text.setSpan(new ForegroundColorSpan(AT_COLOR), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
