package im.yixin.b.qiye.module.team.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.module.team.model.TeamNotice;

/**
 * A team's announcement field holds its current notice as JSON (id, creator, time in seconds,
 * content); plain text is read as a notice with that content.
 */
public class TeamNoticeParser {

    public static TeamNotice parse(String teamId, String announcement) {
        if (TextUtils.isEmpty(announcement)) {
            return null;
        }
        TeamNotice notice = new TeamNotice();
        notice.setTeamId(teamId);
        JSONObject json = null;
        String trimmed = announcement.trim();
        if (trimmed.startsWith("{")) {
            try {
                json = JSON.parseObject(trimmed);
            } catch (RuntimeException e) {
                json = null;
            }
        }
        if (json != null) {
            notice.setId(json.getString("id"));
            notice.setCreator(json.getString("creator"));
            notice.setTime(json.getLongValue("time"));
            notice.setContent(json.getString("content"));
        } else {
            notice.setContent(announcement);
        }
        if (TextUtils.isEmpty(notice.getId())) {
            notice.setId(String.valueOf(announcement.hashCode()));
        }
        return notice;
    }

    /**
     * The announcement text for a notice just published.
     */
    public static String build(String creator, long timeSeconds, String content) {
        JSONObject json = new JSONObject();
        json.put("id", creator + "_" + timeSeconds);
        json.put("creator", creator);
        json.put("time", timeSeconds);
        json.put("content", content);
        return json.toJSONString();
    }
}
