package im.yixin.b.qiye.module.team.stats;

import im.yixin.b.qiye.common.analytics.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage records of teams: who joined which team through whose QR code.
 */
public class TeamStatistics {

    public static final String EVENT_ENTER_GROUP = "team_enter_by_qrcode";

    public static void recordEnterGroup(String teamId, String account, String inviterUid) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", teamId);
        params.put("account", account);
        params.put("inviter", inviterUid);
        AnalyticsTracker.trackEvent(EVENT_ENTER_GROUP, params);
    }
}
