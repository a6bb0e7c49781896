package im.yixin.b.qiye.helper;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;

/**
 * The name a session is shown under: the team's name, or the person's; the id itself when neither
 * is known.
 */
public class SessionNames {

    public static String getSessionName(String sessionId, SessionTypeEnum type) {
        String name = type == SessionTypeEnum.Team
                ? TeamDataCache.getInstance().getTeamName(sessionId)
                : ContactsDataCache.getInstance().getContactName(sessionId);
        return TextUtils.isEmpty(name) ? sessionId : name;
    }

    public static String getDisplayName(String sessionId, SessionTypeEnum type) {
        return getSessionName(sessionId, type);
    }

    public static String getSessionId(String sessionId, SessionTypeEnum type) {
        return getSessionName(sessionId, type);
    }
}
