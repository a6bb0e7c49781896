package im.yixin.b.qiye.common.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.util.Linkify;

/**
 * Display text of user content: web addresses, e-mail addresses and phone numbers become links.
 */
public class TextFormatter {

    public static CharSequence format(Context context, String text) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        return spannable;
    }

    public static CharSequence formatContent(Context context, String text) {
        return format(context, text);
    }
}
