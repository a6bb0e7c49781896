// Stands in for the IM SDK: the team fields a manager can change.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name, Announcement, Introduce, InviteMode
}
