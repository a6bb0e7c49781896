/*
 * Sets up the tip TextView of an empty list: icons given as drawable resource ids, and text with
 * every occurrence of a word coloured. setCompoundDrawables and setupEmptyTips only forward to
 * setDrawables and setHighlightText.
 */
package im.yixin.b.qiye.common.util.ui;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Texts and icons of the empty-list tips.
 */
public class EmptyTipsHelper {

    /**
     * Sets the compound drawables by resource id; -1 leaves that side empty.
     */
    public static void setDrawables(TextView view, int left, int top, int right, int bottom) {
        view.setCompoundDrawablesWithIntrinsicBounds(drawable(view, left), drawable(view, top),
                drawable(view, right), drawable(view, bottom));
    }

    public static void setCompoundDrawables(TextView view, int left, int top, int right, int bottom) {
        setDrawables(view, left, top, right, bottom);
    }

    private static Drawable drawable(TextView view, int resId) {
        // Any id of zero or below, not only -1, gives null and leaves that side empty.
        return resId <= 0 ? null : view.getContext().getResources().getDrawable(resId);
    }

    /**
     * Shows the text with every occurrence of highlight in the colour.
     */
    public static void setHighlightText(TextView view, String text, String highlight, int color) {
        // Null text clears the view instead of building a span.
        if (text == null) {
            view.setText(null);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        // An empty highlight is skipped, since with length zero the search would never advance.
        if (highlight != null && !highlight.isEmpty()) {
            int from = text.indexOf(highlight);
            while (from >= 0) {
                spannable.setSpan(new ForegroundColorSpan(color), from, from + highlight.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after each match, so matches never overlap: "aa" in "aaa"
                // colours only the first two characters.
                from = text.indexOf(highlight, from + highlight.length());
            }
        }
        view.setText(spannable);
    }

    public static void setupEmptyTips(TextView view, String text, String highlight, int color) {
        setHighlightText(view, text, highlight, color);
    }
}
