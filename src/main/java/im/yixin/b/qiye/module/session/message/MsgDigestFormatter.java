package im.yixin.b.qiye.module.session.message;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import im.yixin.b.qiye.module.team.model.TeamMsgTypes;

import java.util.Map;

/**
 * Tip rows (one centered line) and the one-line summary of a team app message for the chat
 * list.
 */
public class MsgDigestFormatter extends MiddleTextMessageItem {

    @Override
    protected CharSequence getText() {
        return message.getContent() == null ? "" : message.getContent();
    }

    /**
     * The message's own title or text; else the kind of message.
     */
    public static String getDigest(TeamMsgTypes type, Map<String, Object> body, SessionTypeEnum sessionType) {
        if (body != null) {
            for (String key : new String[]{"digest", "title", "content", "text"}) {
                Object value = body.get(key);
                if (value != null && !TextUtils.isEmpty(value.toString())) {
                    return value.toString();
                }
            }
        }
        return type == null ? "" : type.toString();
    }
}
