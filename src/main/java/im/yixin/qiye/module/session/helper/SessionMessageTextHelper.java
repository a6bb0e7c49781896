/*
 * Turns a team notification message into a readable sentence. buildText returns the plain content
 * for anything that is not a NotificationAttachment. Otherwise it names the sender as operator
 * and, for member changes, the targets, then fills the string resource chosen by notification
 * type. nameOf and namesOf resolve accounts through the team member cache, showing the signed-in
 * account as the "you" string.
 */
package im.yixin.qiye.module.session.helper;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.qiye.R;

import java.util.List;

/**
 * The sentence shown for a team notification row, e.g. "A invited B, C to the team".
 */
public class SessionMessageTextHelper {

    public static String buildText(IMMessage message, String sessionId) {
        MsgAttachment attachment = message.getAttachment();
        if (!(attachment instanceof NotificationAttachment)) {
            // Messages that are not notifications give their content, or an empty string when it
            // is null.
            return message.getContent() == null ? "" : message.getContent();
        }
        // The sender of the notification is taken as the one who made the change.
        String operator = nameOf(sessionId, message.getFromAccount());
        String targets = "";
        // Only member-change notifications carry targets; for the rest, targets stays empty.
        if (attachment instanceof MemberChangeAttachment) {
            targets = namesOf(sessionId, ((MemberChangeAttachment) attachment).getTargets());
        }
        NotificationAttachment.NotificationType type = ((NotificationAttachment) attachment).getType();
        // A null type is shown as a general team update by the operator.
        if (type == null) {
            return AppContextHolder.getString(R.string.team_notify_update, operator);
        }
        switch (type) {
            case InviteMember:
                return AppContextHolder.getString(R.string.team_notify_invite, operator, targets);
            case KickMember:
                // The kick string takes targets first and operator second, the reverse order of
                // invite.
                return AppContextHolder.getString(R.string.team_notify_kick, targets, operator);
            case LeaveTeam:
                return AppContextHolder.getString(R.string.team_notify_leave, operator);
            case JoinTeam:
                // When targets is empty, for example a join with no target list, the operator is
                // named as the one who joined.
                return AppContextHolder.getString(R.string.team_notify_join, TextUtils.isEmpty(targets) ? operator : targets);
            case DismissTeam:
                return AppContextHolder.getString(R.string.team_notify_dismiss, operator);
            case TransferOwner:
                return AppContextHolder.getString(R.string.team_notify_transfer, operator, targets);
            case AddManager:
                // Manager changes name only the targets, not who made the change.
                return AppContextHolder.getString(R.string.team_notify_add_manager, targets);
            case RemoveManager:
                return AppContextHolder.getString(R.string.team_notify_remove_manager, targets);
            case UpdateTeam:
            default:
                return AppContextHolder.getString(R.string.team_notify_update, operator);
        }
    }

    /**
     * "You" for the signed-in account, else the member's name in the team.
     */
    private static String nameOf(String tid, String account) {
        if (TextUtils.equals(account, NimKit.getAccount())) {
            return AppContextHolder.getString(R.string.you);
        }
        String name = TeamDataCache.getInstance().getTeamMemberDisplayName(tid, account);
        // A member with no display name in the cache is shown by the raw account id.
        return TextUtils.isEmpty(name) ? account : name;
    }

    private static String namesOf(String tid, List<String> accounts) {
        StringBuilder sb = new StringBuilder();
        if (accounts != null) {
            for (String account : accounts) {
                if (sb.length() > 0) {
                    // Names are joined with the ideographic comma, so targets A, B and C become
                    // A、B、C; a null list gives an empty string.
                    sb.append("、");
                }
                sb.append(nameOf(tid, account));
            }
        }
        return sb.toString();
    }
}
