/*
 * Builds row text from team and person names and colours a search match. The keyword is static and
 * shared by every list, so a screen sets it before drawing and clears it with null or empty text
 * afterwards. setHlightText picks the main name and the second line; the public highlight and
 * highlightName for text views pass straight to it.
 */
package im.yixin.b.qiye.module.team.helper;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.team.model.Team;

import java.util.Locale;

/**
 * Shows a person's names in a row: the main line is the team nickname (when asked for), else the
 * remark, else the real name; the second line names the real name behind it. While the list shows
 * a search (setKeyword), the matching part is coloured.
 */
public class ContactNameHighlighter {

    private static final int HIGHLIGHT_COLOR = Color.parseColor("#3275EE");

    /**
     * volatile so a keyword set on one thread is seen by the thread drawing the rows.
     */
    private static volatile String keyword;

    /**
     * The search the list being drawn shows; null when it shows no search.
     */
    public static void setKeyword(String text) {
        keyword = TextUtils.isEmpty(text) ? null : text;
    }

    public static String getTeamDisplayName(Team team) {
        if (team == null) {
            return "";
        }
        return TextUtils.isEmpty(team.getName()) ? team.getId() : team.getName();
    }

    public static CharSequence highlight(Team team) {
        return highlight(getTeamDisplayName(team));
    }

    public static void setHlightText(TextView nameView, TextView secondView, String realName, String nickName,
                                     String teamNick, boolean useTeamNick) {
        String main;
        if (useTeamNick && !TextUtils.isEmpty(teamNick)) {
            main = teamNick;
        } else if (!TextUtils.isEmpty(nickName)) {
            main = nickName;
        } else {
            main = realName;
        }
        if (nameView != null) {
            nameView.setText(highlight(main != null ? main : ""));
        }
        if (secondView != null) {
            // The second line is shown only when the real name differs from the main one; for
            // example, nickName "Al" and realName "Alice" give "Al" and "(Alice)". Otherwise its
            // text is emptied but its visibility is left as it was.
            if (!TextUtils.isEmpty(realName) && !TextUtils.equals(main, realName)) {
                secondView.setVisibility(View.VISIBLE);
                secondView.setText(highlight("(" + realName + ")"));
            } else {
                secondView.setText("");
            }
        }
    }

    public static void highlight(TextView nameView, TextView secondView, String realName, String nickName,
                                 String teamNick, boolean useTeamNick) {
        setHlightText(nameView, secondView, realName, nickName, teamNick, useTeamNick);
    }

    public static void highlightName(TextView nameView, TextView secondView, String realName, String nickName,
                                     String teamNick, boolean useTeamNick) {
        setHlightText(nameView, secondView, realName, nickName, teamNick, useTeamNick);
    }

    private static CharSequence highlight(String text) {
        // Read once into a local, so the test and the span use the same keyword even if it changes
        // during the call.
        String key = keyword;
        if (TextUtils.isEmpty(text) || key == null) {
            return text;
        }
        // Case-insensitive and first match only; for example, keyword "li" in "Alice" gives start
        // 1 and colours characters 1 to 3, "li".
        int start = text.toLowerCase(Locale.ROOT).indexOf(key.toLowerCase(Locale.ROOT));
        if (start < 0) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, start + key.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
