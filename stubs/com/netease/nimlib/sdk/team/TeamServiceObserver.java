// Stands in for the IM SDK: events for changes to the signed-in account's teams and their members.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public interface TeamServiceObserver {
    void observeTeamUpdate(Observer<List<Team>> observer, boolean register);

    /** The signed-in account left the team, was removed, or the team was dismissed. */
    void observeTeamRemove(Observer<Team> observer, boolean register);

    void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register);

    void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register);
}
