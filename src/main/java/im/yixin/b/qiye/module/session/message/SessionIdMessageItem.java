/*
 * Shows a conversation card as the card title string followed by the attachment's name, and on tap
 * opens that conversation through SessionLauncher.
 */
package im.yixin.b.qiye.module.session.message;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.session.attachment.SessionIdHelper;
import im.yixin.business.qiye.module.session.SessionLauncher;
import im.yixin.qiye.R;

/**
 * A card of a conversation; tapping opens it.
 */
public class SessionIdMessageItem extends TextMessageItem {

    @Override
    protected String getDisplayText() {
        SessionIdHelper a = (SessionIdHelper) message.getAttachment();
        return AppContextHolder.getString(R.string.session_card_title) + (a == null || a.getName() == null ? "" : a.getName());
    }

    @Override
    protected void onItemClick() {
        SessionIdHelper a = (SessionIdHelper) message.getAttachment();
        // Without an attachment or a session id a tap does nothing.
        if (a == null || a.getSessionId() == null) {
            return;
        }
        // The stored session type code decides the launcher: a team code opens the team chat, any
        // other value the one-to-one chat.
        if (SessionTypeEnum.typeOfValue(a.getSessionType()) == SessionTypeEnum.Team) {
            SessionLauncher.openTeamSession(context, a.getSessionId());
        } else {
            SessionLauncher.openSession(context, a.getSessionId());
        }
    }
}
