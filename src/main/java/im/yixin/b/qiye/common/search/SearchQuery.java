package im.yixin.b.qiye.common.search;

import java.util.Locale;

/**
 * What the user typed into a search box. text is as typed; keyword is the trimmed lowercase form
 * the matchers compare with; mode says how (see StringMatcher).
 */
public class SearchQuery {

    public final String text;

    public final String keyword;

    public final int mode;

    public SearchQuery(String text) {
        this.text = text;
        this.keyword = text == null ? "" : text.trim().toLowerCase(Locale.US);
        this.mode = keyword.matches("[a-z]+") ? StringMatcher.MODE_PINYIN : StringMatcher.MODE_TEXT;
    }
}
