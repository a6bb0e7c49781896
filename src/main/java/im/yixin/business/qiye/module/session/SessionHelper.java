/*
 * Thin static entry points that pass a person's account or a team id straight to SessionLauncher,
 * which opens the matching chat.
 */
package im.yixin.business.qiye.module.session;

import android.content.Context;

/**
 * Opening chats from the team screens.
 */
public class SessionHelper {

    public static void startP2PSession(Context context, String account) {
        SessionLauncher.openSession(context, account);
    }

    public static void startTeamSession(Context context, String tid) {
        SessionLauncher.openTeamSession(context, tid);
    }
}
