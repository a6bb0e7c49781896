/*
 * Keeps two maps, teams by id and each team's members by account, filled lazily from the IM
 * service's blocking queries and patched in place by four IM observers. buildCache must run first
 * to load the team list and register the observers. Reads of uncached ids fall through to the
 * service, so callers may block on their own thread. Each observer also posts a bus event through
 * notifyTeam, and TeamCache records which teams were removed.
 */
package im.yixin.b.qiye.module.team.cache;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.remote.qiye.common.content.RemoteDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The signed-in account's teams and their members, read from the IM service and kept current by
 * its team observers. Changes go out on the bus as team events (what 10000): 10002 a team was
 * lost, 10003 members changed, 10004 members removed, 10005 a team's members were fetched,
 * 10006 a team changed (data: the Team), 10011 a team was fetched or added.
 */
public class TeamDataCache {

    private static final TeamDataCache INSTANCE = new TeamDataCache();

    /**
     * Written by callers and by the IM observers; the concurrent map keeps single gets and puts
     * consistent without locking.
     */
    private final Map<String, Team> teams = new ConcurrentHashMap<>();

    /**
     * A missing team key means its members are not loaded yet. An empty map means they were loaded
     * and none came back.
     */
    private final Map<String, Map<String, TeamMember>> members = new ConcurrentHashMap<>();

    /**
     * True once the observers are registered; it is only read and written inside the synchronized
     * registerObservers.
     */
    private boolean observing;

    public static TeamDataCache getInstance() {
        return INSTANCE;
    }

    private TeamDataCache() {
    }

    /**
     * Loads the account's teams and starts following their changes.
     */
    public void buildCache() {
        // Blocking query, so buildCache must run on a thread that may wait.
        List<Team> list = service().queryTeamListBlock();
        // The map is cleared only after the query returns, so the cached teams are replaced rather
        // than merged with the new list.
        teams.clear();
        if (list != null) {
            for (Team team : list) {
                teams.put(team.getId(), team);
                // A team that is returned again loses any earlier lost mark.
                TeamCache.getInstance().setInvalid(team.getId(), false);
            }
        }
        // On later calls this does nothing, because observing is already true.
        registerObservers(true);
    }

    /**
     * Drops what is cached (read again from the IM service when next asked); the IM observers
     * stay, so the cache keeps following changes after a new sign-in.
     */
    public void clear() {
        teams.clear();
        members.clear();
        // Also drops the lost marks, so isInvalid returns false for every team afterwards.
        TeamCache.getInstance().clear();
    }

    // ------------------------------ teams ------------------------------

    public Team getTeamById(String teamId) {
        if (TextUtils.isEmpty(teamId)) {
            return null;
        }
        Team team = teams.get(teamId);
        // A miss goes to the service. A null result is not stored, so an unknown id is queried
        // again on each call.
        if (team == null) {
            team = service().queryTeamBlock(teamId);
            if (team != null) {
                teams.put(teamId, team);
            }
        }
        return team;
    }

    public Team getTeam(String teamId) {
        return getTeamById(teamId);
    }

    /**
     * The teams the account is in.
     */
    public List<Team> getAllTeams() {
        // Only an empty map triggers a reload. Once any team is cached, for example after a single
        // getTeamById, the result holds just the cached teams.
        if (teams.isEmpty()) {
            List<Team> loaded = service().queryTeamListBlock();
            if (loaded != null) {
                for (Team team : loaded) {
                    teams.put(team.getId(), team);
                }
            }
        }
        List<Team> list = new ArrayList<>();
        for (Team team : teams.values()) {
            // Teams the account is no longer in are left out even while they stay cached.
            if (team.isMyTeam()) {
                list.add(team);
            }
        }
        return list;
    }

    /**
     * Reads the team from the IM service again and reports 10011.
     */
    public void fetchTeamById(String teamId) {
        // Reports 10011 even when the id is empty or the service finds nothing, with null as data,
        // so listeners must handle a null team.
        Team team = TextUtils.isEmpty(teamId) ? null : service().queryTeamBlock(teamId);
        if (team != null) {
            teams.put(teamId, team);
        }
        notifyTeam(10011, team);
    }

    public void saveTeam(Team team) {
        if (team == null) {
            return;
        }
        teams.put(team.getId(), team);
        TeamCache.getInstance().setInvalid(team.getId(), false);
    }

    public String getTeamName(String teamId) {
        Team team = getTeamById(teamId);
        // Falls back to the id; for example, a team with an empty name shows as its id.
        return team != null && !TextUtils.isEmpty(team.getName()) ? team.getName() : teamId;
    }

    /**
     * The room of the team's phone meetings: one per team, named by the team id.
     */
    public String getTeamRoomId(String teamId) {
        return teamId;
    }

    // ------------------------------ members ------------------------------

    public List<TeamMember> getTeamMemberList(String teamId) {
        if (TextUtils.isEmpty(teamId)) {
            return new ArrayList<>();
        }
        Map<String, TeamMember> map = members.get(teamId);
        if (map == null) {
            map = loadMembers(teamId);
        }
        List<TeamMember> list = new ArrayList<>();
        for (TeamMember member : map.values()) {
            // Members in Apply state are left out of the list.
            if (member.getType() != TeamMemberType.Apply) {
                list.add(member);
            }
        }
        // Sorts ascending by type value. Collections.sort is stable, so members of one type keep
        // the map's iteration order, which in a ConcurrentHashMap is not join order.
        Collections.sort(list, (a, b) -> Integer.compare(a.getType().getValue(), b.getType().getValue()));
        return list;
    }

    public List<TeamMember> getTeamMembers(String teamId) {
        return getTeamMemberList(teamId);
    }

    public List<TeamMember> getMembers(String teamId) {
        return getTeamMemberList(teamId);
    }

    private TeamMember getTeamMember(String teamId, String account) {
        if (TextUtils.isEmpty(teamId) || TextUtils.isEmpty(account)) {
            return null;
        }
        Map<String, TeamMember> map = members.get(teamId);
        if (map == null) {
            // A miss loads the whole team's member list, not just this one account.
            map = loadMembers(teamId);
        }
        return map.get(account);
    }

    /**
     * Reads the team's members from the IM service again and reports 10005.
     */
    public void fetchTeamMemberList(String teamId) {
        if (TextUtils.isEmpty(teamId)) {
            return;
        }
        // Replaces the team's map even when the service returns nothing; the map is then empty.
        loadMembers(teamId);
        // The event carries the team id string, not the member list.
        notifyTeam(10005, teamId);
    }

    public void requestMembers(String teamId) {
        fetchTeamMemberList(teamId);
    }

    public void requestTeamMembers(String teamId) {
        fetchTeamMemberList(teamId);
    }

    /**
     * The member's team nickname, else the person's name, else the account.
     */
    public String getTeamMemberDisplayName(String teamId, String account) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        // If the member has an empty team nickname but a named contact, the contact's name is
        // used; with neither, the account itself is returned.
        TeamMember member = getTeamMember(teamId, account);
        if (member != null && !TextUtils.isEmpty(member.getTeamNick())) {
            return member.getTeamNick();
        }
        Contact contact = ContactsDataCache.getInstance().getContact(account);
        if (contact != null && !TextUtils.isEmpty(contact.getName())) {
            return contact.getName();
        }
        return account;
    }

    public String getDisplayName(String teamId, String account) {
        return getTeamMemberDisplayName(teamId, account);
    }

    public String getNickname(String teamId, String account) {
        return getTeamMemberDisplayName(teamId, account);
    }

    private Map<String, TeamMember> loadMembers(String teamId) {
        // The map is filled first and then swapped in whole, so readers never see a half-filled
        // one.
        Map<String, TeamMember> map = new ConcurrentHashMap<>();
        List<TeamMember> list = service().queryMemberListBlock(teamId);
        if (list != null) {
            for (TeamMember member : list) {
                // Keyed by account; if an account appears twice, the later entry wins.
                map.put(member.getAccount(), member);
            }
        }
        members.put(teamId, map);
        return map;
    }

    // ------------------------------ IM observers ------------------------------

    private final Observer<List<Team>> teamUpdateObserver = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> updated) {
            for (Team team : updated) {
                // Checked before saveTeam, which stores the team and would make every update look
                // like a change. For example, an unknown id reports 10011 and a cached one reports
                // 10006.
                boolean added = !teams.containsKey(team.getId());
                saveTeam(team);
                notifyTeam(added ? 10011 : 10006, team);
            }
        }
    };

    private final Observer<Team> teamRemoveObserver = new Observer<Team>() {
        @Override
        public void onEvent(Team team) {
            // Both maps drop the team, so a later read goes back to the service.
            teams.remove(team.getId());
            members.remove(team.getId());
            TeamCache.getInstance().setInvalid(team.getId(), true);
            notifyTeam(10002, team);
        }
    };

    private final Observer<List<TeamMember>> memberUpdateObserver = new Observer<List<TeamMember>>() {
        @Override
        public void onEvent(List<TeamMember> updated) {
            for (TeamMember member : updated) {
                Map<String, TeamMember> map = members.get(member.getTid());
                // Only teams whose members are already loaded are patched; the others are loaded
                // fresh when first read. The event still carries the whole list.
                if (map != null) {
                    map.put(member.getAccount(), member);
                }
            }
            notifyTeam(10003, updated);
        }
    };

    private final Observer<List<TeamMember>> memberRemoveObserver = new Observer<List<TeamMember>>() {
        @Override
        public void onEvent(List<TeamMember> removed) {
            for (TeamMember member : removed) {
                Map<String, TeamMember> map = members.get(member.getTid());
                // As with updates, teams whose members were never loaded are skipped here.
                if (map != null) {
                    map.remove(member.getAccount());
                }
            }
            notifyTeam(10004, removed);
        }
    };

    private synchronized void registerObservers(boolean register) {
        if (observing == register) {
            return;
        }
        TeamServiceObserver observer = NIMClient.getService(TeamServiceObserver.class);
        // If the observer service is unavailable, observing stays false, so the next buildCache
        // tries again.
        if (observer == null) {
            return;
        }
        observer.observeTeamUpdate(teamUpdateObserver, register);
        observer.observeTeamRemove(teamRemoveObserver, register);
        observer.observeMemberUpdate(memberUpdateObserver, register);
        observer.observeMemberRemove(memberRemoveObserver, register);
        // Set only after all four calls, so a repeat call with the same value returns early.
        observing = register;
    }

    static void notifyTeam(int action, Object data) {
        // Wraps the event under what 10000 with the given action and hands it to the bus
        // dispatcher; data is passed through as given, null included.
        RemoteDispatcher.getInstance().handle(new Remote(10000, action, data));
    }

    private static TeamService service() {
        return NIMClient.getService(TeamService.class);
    }
}
