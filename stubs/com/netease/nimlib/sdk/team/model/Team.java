// Stands in for the IM SDK: a team as the signed-in account sees it.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;

import java.io.Serializable;

public interface Team extends Serializable {
    String getId();

    String getName();

    String getCreator();

    String getAnnouncement();

    TeamInviteModeEnum getTeamInviteMode();

    TeamMessageNotifyTypeEnum getMessageNotifyType();

    int getMemberCount();

    boolean isMyTeam();
}
