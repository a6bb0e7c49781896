// Stands in for the IM SDK: every team and its members; each change posts a notification into the team's chat.
package com.netease.nimlib.impl;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment.NotificationType;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TeamImpl implements TeamService, TeamServiceObserver {
    /** A team; what "my" means follows whoever is signed in. */
    public static final class Rec implements Team {
        final String id;
        String name;
        final String creator;
        String announcement;
        String introduce;
        TeamInviteModeEnum inviteMode = TeamInviteModeEnum.Manager;
        boolean valid = true;
        final Map<String, Member> members = new LinkedHashMap<>();

        Rec(String id, String name, String creator) {
            this.id = id;
            this.name = name;
            this.creator = creator;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getCreator() {
            return creator;
        }

        @Override
        public String getAnnouncement() {
            return announcement;
        }

        @Override
        public TeamInviteModeEnum getTeamInviteMode() {
            return inviteMode;
        }

        @Override
        public TeamMessageNotifyTypeEnum getMessageNotifyType() {
            Member me = members.get(Store.account());
            return me != null ? me.notify : TeamMessageNotifyTypeEnum.All;
        }

        @Override
        public int getMemberCount() {
            return members.size();
        }

        @Override
        public boolean isMyTeam() {
            return valid && members.containsKey(Store.account());
        }
    }

    public static final class Member implements TeamMember {
        final String tid;
        final String account;
        TeamMemberType type;
        String nick;
        TeamMessageNotifyTypeEnum notify = TeamMessageNotifyTypeEnum.All;

        Member(String tid, String account, TeamMemberType type) {
            this.tid = tid;
            this.account = account;
            this.type = type;
        }

        @Override
        public String getTid() {
            return tid;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public TeamMemberType getType() {
            return type;
        }

        @Override
        public String getTeamNick() {
            return nick;
        }
    }

    /**
     * Teams, their members and their ids live only in this process's memory and are gone after
     * Store.reset, unlike the SDK, which keeps teams on its server and syncs them to each client.
     */
    private final Map<String, Rec> teams = new LinkedHashMap<>();
    /**
     * Team ids here are counted up in memory, so the first team created gets 100001 and each later
     * one the next number, whereas the SDK's team ids come from its server.
     */
    private long lastId = 100000;
    private final Observers<List<Team>> teamUpdate = new Observers<>();
    private final Observers<Team> teamRemove = new Observers<>();
    private final Observers<List<TeamMember>> memberUpdate = new Observers<>();
    private final Observers<List<TeamMember>> memberRemove = new Observers<>();

    void reset() {
        teams.clear();
    }

    /** The accounts in a team; none for a team that is unknown or dismissed. */
    List<String> accounts(String tid) {
        Rec t = teams.get(tid);
        return t != null ? new ArrayList<>(t.members.keySet()) : Collections.<String>emptyList();
    }

    /** The team, when the signed-in account is in it with one of the roles (any role when none given). */
    private Rec check(String tid, TeamMemberType... roles) throws Call.Failure {
        Rec t = teams.get(tid);
        if (t == null || !t.valid) {
            throw new Call.Failure(Store.NOT_FOUND);
        }
        Member me = t.members.get(Store.account());
        if (me == null || (roles.length > 0 && !java.util.Arrays.asList(roles).contains(me.type))) {
            throw new Call.Failure(Store.NO_PERMISSION);
        }
        return t;
    }

    /** Posts a notification from the signed-in account to the team's members and to others (those who just left). */
    private void notice(Rec t, NotificationAttachment a, List<String> others) {
        MessageImpl m = new MessageImpl(t.id, SessionTypeEnum.Team, MsgTypeEnum.notification, Store.account());
        m.attachment = a;
        m.status = MsgStatusEnum.success;
        Set<String> to = new LinkedHashSet<>(t.members.keySet());
        to.addAll(others);
        Store.msg.deliver(m, to, false);
    }

    private List<TeamMember> add(Rec t, List<String> accounts, TeamMemberType type) {
        List<TeamMember> added = new ArrayList<>();
        for (String a : accounts) {
            if (!TextUtils.isEmpty(a) && !t.members.containsKey(a)) {
                Member m = new Member(t.id, a, type);
                t.members.put(a, m);
                added.add(m);
            }
        }
        return added;
    }

    private static List<String> accountsOf(List<TeamMember> members) {
        List<String> list = new ArrayList<>();
        for (TeamMember m : members) {
            list.add(m.getAccount());
        }
        return list;
    }

    @Override
    public InvocationFuture<Team> createTeam(String name, List<String> accounts) {
        synchronized (Store.LOCK) {
            String me = Store.account();
            if (me == null) {
                return Call.fail(Store.NO_PERMISSION);
            }
            if (TextUtils.isEmpty(name)) {
                return Call.fail(Store.BAD_PARAM);
            }
            Rec t = new Rec(String.valueOf(++lastId), name, me);
            teams.put(t.id, t);
            add(t, Collections.singletonList(me), TeamMemberType.Owner);
            List<TeamMember> added = add(t, accounts != null ? accounts : Collections.<String>emptyList(), TeamMemberType.Normal);
            notice(t, new MemberChangeAttachment(NotificationType.InviteMember, accountsOf(added)), Collections.<String>emptyList());
            teamUpdate.fire(Collections.<Team>singletonList(t));
            return Call.<Team>ok(t);
        }
    }

    @Override
    public Team queryTeamBlock(String tid) {
        synchronized (Store.LOCK) {
            return teams.get(tid);
        }
    }

    @Override
    public List<Team> queryTeamListBlock() {
        List<Team> mine = new ArrayList<>();
        synchronized (Store.LOCK) {
            for (Rec t : teams.values()) {
                if (t.isMyTeam()) {
                    mine.add(t);
                }
            }
        }
        return mine;
    }

    @Override
    public List<TeamMember> queryMemberListBlock(String tid) {
        synchronized (Store.LOCK) {
            Rec t = teams.get(tid);
            return t != null ? new ArrayList<TeamMember>(t.members.values()) : new ArrayList<TeamMember>();
        }
    }

    @Override
    public TeamMember queryTeamMemberBlock(String tid, String account) {
        synchronized (Store.LOCK) {
            Rec t = teams.get(tid);
            return t != null ? t.members.get(account) : null;
        }
    }

    @Override
    public InvocationFuture<Void> addMembers(String tid, List<String> accounts) {
        synchronized (Store.LOCK) {
            try {
                Rec t = check(tid);
                if (t.inviteMode == TeamInviteModeEnum.Manager) {
                    check(tid, TeamMemberType.Owner, TeamMemberType.Manager);
                }
                List<TeamMember> added = add(t, accounts, TeamMemberType.Normal);
                if (!added.isEmpty()) {
                    notice(t, new MemberChangeAttachment(NotificationType.InviteMember, accountsOf(added)), Collections.<String>emptyList());
                    memberUpdate.fire(added);
                    teamUpdate.fire(Collections.<Team>singletonList(t));
                }
                return Call.ok(null);
            } catch (Call.Failure f) {
                return Call.fail(f.code);
            }
        }
    }

    /** Owners remove anyone else; managers remove normal members. */
    @Override
    public InvocationFuture<Void> removeMember(String tid, String account) {
        synchronized (Store.LOCK) {
            try {
                Rec t = check(tid, TeamMemberType.Owner, TeamMemberType.Manager);
                Member target = t.members.get(account);
                if (target == null) {
                    return Call.fail(Store.NOT_FOUND);
                }
                TeamMemberType myType = t.members.get(Store.account()).type;
                if (target.type == TeamMemberType.Owner || (myType == TeamMemberType.Manager && target.type == TeamMemberType.Manager)) {
                    return Call.fail(Store.NO_PERMISSION);
                }
                t.members.remove(account);
                notice(t, new MemberChangeAttachment(NotificationType.KickMember, Collections.singletonList(account)),
                        Collections.singletonList(account));
                memberRemove.fire(Collections.<TeamMember>singletonList(target));
                teamUpdate.fire(Collections.<Team>singletonList(t));
                return Call.ok(null);
            } catch (Call.Failure f) {
                return Call.fail(f.code);
            }
        }
    }

    @Override
    public InvocationFuture<Team> applyJoinTeam(String tid) {
        synchronized (Store.LOCK) {
            Rec t = teams.get(tid);
            String me = Store.account();
            if (me == null) {
                return Call.fail(Store.NO_PERMISSION);
            }
            if (t == null || !t.valid) {
                return Call.fail(Store.NOT_FOUND);
            }
            List<TeamMember> added = add(t, Collections.singletonList(me), TeamMemberType.Normal);
            if (!added.isEmpty()) {
                notice(t, new MemberChangeAttachment(NotificationType.JoinTeam, Collections.singletonList(me)), Collections.<String>emptyList());
                memberUpdate.fire(added);
                teamUpdate.fire(Collections.<Team>singletonList(t));
            }
            return Call.<Team>ok(t);
        }
    }

    @Override
    public InvocationFuture<Void> addManagers(String tid, List<String> accounts) {
        return setRole(tid, accounts, TeamMemberType.Normal, TeamMemberType.Manager, NotificationType.AddManager);
    }

    @Override
    public InvocationFuture<Void> removeManagers(String tid, List<String> accounts) {
        return setRole(tid, accounts, TeamMemberType.Manager, TeamMemberType.Normal, NotificationType.RemoveManager);
    }

    /** Owner only: members holding role from get role to. */
    private InvocationFuture<Void> setRole(String tid, List<String> accounts, TeamMemberType from, TeamMemberType to, NotificationType type) {
        synchronized (Store.LOCK) {
            try {
                Rec t = check(tid, TeamMemberType.Owner);
                List<TeamMember> changed = new ArrayList<>();
                for (String a : accounts) {
                    Member m = t.members.get(a);
                    if (m != null && m.type == from) {
                        m.type = to;
                        changed.add(m);
                    }
                }
                if (!changed.isEmpty()) {
                    notice(t, new MemberChangeAttachment(type, accountsOf(changed)), Collections.<String>emptyList());
                    memberUpdate.fire(changed);
                }
                return Call.ok(null);
            } catch (Call.Failure f) {
                return Call.fail(f.code);
            }
        }
    }

    /** The owner hands the team to another member and becomes a normal member, or leaves when quit. */
    @Override
    public InvocationFuture<Void> transferTeam(String tid, String account, boolean quit) {
        synchronized (Store.LOCK) {
            try {
                Rec t = check(tid, TeamMemberType.Owner);
                Member target = t.members.get(account);
                if (target == null || account.equals(Store.account())) {
                    return Call.fail(Store.NOT_FOUND);
                }
                Member me = t.members.get(Store.account());
                target.type = TeamMemberType.Owner;
                me.type = TeamMemberType.Normal;
                notice(t, new MemberChangeAttachment(NotificationType.TransferOwner, Collections.singletonList(account)),
                        Collections.<String>emptyList());
                memberUpdate.fire(java.util.Arrays.<TeamMember>asList(target, me));
                if (quit) {
                    leave(t, me);
                }
                return Call.ok(null);
            } catch (Call.Failure f) {
                return Call.fail(f.code);
            }
        }
    }

    @Override
    public InvocationFuture<Void> updateTeam(String tid, TeamFieldEnum field, Serializable value) {
        synchronized (Store.LOCK) {
            try {
                Rec t = check(tid, TeamMemberType.Owner, TeamMemberType.Manager);
                switch (field) {
                    case Name:
                        if (TextUtils.isEmpty((String) value)) {
                            return Call.fail(Store.BAD_PARAM);
                        }
                        t.name = (String) value;
                        break;
                    case Announcement:
                        t.announcement = (String) value;
                        break;
                    case Introduce:
                        t.introduce = (String) value;
                        break;
                    case InviteMode:
                        t.inviteMode = (TeamInviteModeEnum) value;
                        break;
                }
                notice(t, new NotificationAttachment(NotificationType.UpdateTeam), Collections.<String>emptyList());
                teamUpdate.fire(Collections.<Team>singletonList(t));
                return Call.ok(null);
            } catch (Call.Failure f) {
                return Call.fail(f.code);
            }
        }
    }

    /** Members set their own nick; owners and managers anyone's. */
    @Override
    public InvocationFuture<Void> updateMemberNick(String tid, String account, String nick) {
        synchronized (Store.LOCK) {
            try {
                Rec t = account.equals(Store.account()) ? check(tid) : check(tid, TeamMemberType.Owner, TeamMemberType.Manager);
                Member m = t.members.get(account);
                if (m == null) {
                    return Call.fail(Store.NOT_FOUND);
                }
                m.nick = nick;
                memberUpdate.fire(Collections.<TeamMember>singletonList(m));
                return Call.ok(null);
            } catch (Call.Failure f) {
                return Call.fail(f.code);
            }
        }
    }

    @Override
    public InvocationFuture<Void> muteTeam(String tid, TeamMessageNotifyTypeEnum notifyType) {
        synchronized (Store.LOCK) {
            try {
                Rec t = check(tid);
                t.members.get(Store.account()).notify = notifyType;
                teamUpdate.fire(Collections.<Team>singletonList(t));
                return Call.ok(null);
            } catch (Call.Failure f) {
                return Call.fail(f.code);
            }
        }
    }

    /** The owner must hand the team on (or dismiss it) before leaving. */
    @Override
    public InvocationFuture<Void> quitTeam(String tid) {
        synchronized (Store.LOCK) {
            try {
                Rec t = check(tid, TeamMemberType.Manager, TeamMemberType.Normal);
                leave(t, t.members.get(Store.account()));
                return Call.ok(null);
            } catch (Call.Failure f) {
                return Call.fail(f.code);
            }
        }
    }

    private void leave(Rec t, Member me) {
        t.members.remove(me.account);
        notice(t, new MemberChangeAttachment(NotificationType.LeaveTeam, Collections.singletonList(me.account)),
                Collections.singletonList(me.account));
        memberRemove.fire(Collections.<TeamMember>singletonList(me));
        teamRemove.fire(t);
    }

    @Override
    public InvocationFuture<Void> dismissTeam(String tid) {
        synchronized (Store.LOCK) {
            try {
                Rec t = check(tid, TeamMemberType.Owner);
                notice(t, new NotificationAttachment(NotificationType.DismissTeam), Collections.<String>emptyList());
                List<TeamMember> gone = new ArrayList<TeamMember>(t.members.values());
                t.members.clear();
                t.valid = false;
                memberRemove.fire(gone);
                teamRemove.fire(t);
                return Call.ok(null);
            } catch (Call.Failure f) {
                return Call.fail(f.code);
            }
        }
    }

    @Override
    public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        teamUpdate.observe(observer, register);
    }

    @Override
    public void observeTeamRemove(Observer<Team> observer, boolean register) {
        teamRemove.observe(observer, register);
    }

    @Override
    public void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register) {
        memberUpdate.observe(observer, register);
    }

    @Override
    public void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register) {
        memberRemove.observe(observer, register);
    }
}
