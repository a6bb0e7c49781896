/*
 * Puts an input filter in front of all others. Unless setCanEmoji(true) turns it off, the filter
 * drops supplementary-plane characters, other-symbol characters and surrogates from typed or
 * pasted text.
 */
package im.yixin.b.qiye.common.ui.views.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

/**
 * A ClearableEditText that refuses emoji unless allowed.
 */
public class NoEmojiClearableEditText extends ClearableEditText {

    private boolean canEmoji;

    private final InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (canEmoji) {
                return null;
            }
            StringBuilder kept = new StringBuilder();
            boolean dropped = false;
            // Walks the text by code point, so a surrogate pair is tested and dropped as one
            // character.
            for (int i = start; i < end; ) {
                int cp = Character.codePointAt(source, i);
                int type = Character.getType(cp);
                if (Character.isSupplementaryCodePoint(cp) || type == Character.OTHER_SYMBOL || type == Character.SURROGATE) {
                    dropped = true;
                } else {
                    kept.appendCodePoint(cp);
                }
                i += Character.charCount(cp);
            }
            // Null keeps the input as it is; otherwise the kept characters replace it, e.g. "a" +
            // U+1F600 + "b" becomes "ab".
            return dropped ? kept : null;
        }
    };

    public NoEmojiClearableEditText(Context context) {
        super(context);
        // This constructor leaves only the emoji filter; the attribute constructor below keeps the
        // filters already set.
        setFilters(new InputFilter[0]);
    }

    public NoEmojiClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(getFilters());
    }

    public void setCanEmoji(boolean canEmoji) {
        this.canEmoji = canEmoji;
    }

    /**
     * The emoji filter always stays in front of the given filters.
     */
    @Override
    public void setFilters(InputFilter[] filters) {
        // Field initializers run after the superclass constructor, so a call made from there finds
        // emojiFilter null and passes the filters straight on.
        if (emojiFilter == null) {
            super.setFilters(filters);
            return;
        }
        InputFilter[] all = new InputFilter[filters.length + 1];
        all[0] = emojiFilter;
        int n = 1;
        for (InputFilter filter : filters) {
            // Skipping an emoji filter already in the array keeps it from being added twice when
            // getFilters() is passed back in.
            if (filter != emojiFilter) {
                all[n++] = filter;
            }
        }
        InputFilter[] result = new InputFilter[n];
        System.arraycopy(all, 0, result, 0, n);
        super.setFilters(result);
    }
}
