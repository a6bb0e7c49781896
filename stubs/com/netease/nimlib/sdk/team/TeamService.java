// Stands in for the IM SDK: teams and their members, changed by the signed-in account.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.List;

public interface TeamService {
    /** The signed-in account becomes the owner; accounts join as normal members. */
    InvocationFuture<Team> createTeam(String name, List<String> accounts);

    Team queryTeamBlock(String tid);

    /** The teams the signed-in account is in. */
    List<Team> queryTeamListBlock();

    List<TeamMember> queryMemberListBlock(String tid);

    TeamMember queryTeamMemberBlock(String tid, String account);

    InvocationFuture<Void> addMembers(String tid, List<String> accounts);

    InvocationFuture<Void> removeMember(String tid, String account);

    /** The signed-in account joins the team. */
    InvocationFuture<Team> applyJoinTeam(String tid);

    InvocationFuture<Void> addManagers(String tid, List<String> accounts);

    InvocationFuture<Void> removeManagers(String tid, List<String> accounts);

    InvocationFuture<Void> transferTeam(String tid, String account, boolean quit);

    InvocationFuture<Void> updateTeam(String tid, TeamFieldEnum field, Serializable value);

    InvocationFuture<Void> updateMemberNick(String tid, String account, String nick);

    InvocationFuture<Void> muteTeam(String tid, TeamMessageNotifyTypeEnum notifyType);

    InvocationFuture<Void> quitTeam(String tid);

    InvocationFuture<Void> dismissTeam(String tid);
}
