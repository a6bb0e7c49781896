// Stands in for the IM SDK: the payload of a notification message: which change happened to a team.
package com.netease.nimlib.sdk.msg.attachment;

public class NotificationAttachment implements MsgAttachment {
    public enum NotificationType {
        InviteMember, KickMember, LeaveTeam, JoinTeam, UpdateTeam, DismissTeam, TransferOwner, AddManager, RemoveManager
    }

    private final NotificationType type;

    public NotificationAttachment(NotificationType type) {
        this.type = type;
    }

    public NotificationType getType() {
        return type;
    }

    @Override
    public String toJson(boolean send) {
        return "{\"type\":\"" + type + "\"}";
    }
}
