package im.yixin.b.qiye.module.teamsns.util;

import im.yixin.b.qiye.module.teamsns.model.TSComment;
import im.yixin.b.qiye.module.teamsns.model.TSFeed;
import im.yixin.b.qiye.nim.NimKit;

import java.util.Collections;
import java.util.List;

/**
 * Small helpers of the team feed screens.
 */
public class TeamsnsUtil {

    public static boolean listEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Reverses the list in place; a null list is left alone.
     */
    public static void reverseList(List<?> list) {
        if (list != null) {
            Collections.reverse(list);
        }
    }

    public static boolean isInListRange(List<?> list, long index) {
        return list != null && index >= 0 && index < list.size();
    }

    /**
     * A user id (numeric) and an account (its text) name the same person.
     */
    public static boolean equals(long uid, String account) {
        return account != null && String.valueOf(uid).equals(account.trim());
    }

    /**
     * The writer of a comment may remove it, and so may the writer of the post it is on.
     */
    public static boolean canRemove(TSComment comment, TSFeed feed) {
        if (comment == null) {
            return false;
        }
        String me = NimKit.getAccount();
        return equals(comment.getUid(), me) || (feed != null && equals(feed.getUid(), me));
    }
}
