package im.yixin.b.qiye.module.teamsns.util;

import android.text.TextUtils;

/**
 * Rules of what may be posted to the team feed.
 */
public class WorksnsUtil {

    /**
     * Most characters a comment or post text may have.
     */
    public static final int MAX_POST_TEXT_LENGTH = 1000;

    /**
     * True when the text is not blank and not longer than allowed.
     */
    public static boolean checkPostTextLengthValide(String text) {
        return !TextUtils.isEmpty(text) && !text.trim().isEmpty() && text.length() <= MAX_POST_TEXT_LENGTH;
    }
}
