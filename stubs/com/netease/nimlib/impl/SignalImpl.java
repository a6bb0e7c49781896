// Stands in for the IM SDK: signalling channels and invitations; events reach the signed-in account at once, others when they sign in.
package com.netease.nimlib.impl;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avsignalling.SignallingService;
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver;
import com.netease.nimlib.sdk.avsignalling.builder.CallParamBuilder;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelStatus;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.constant.InviteAckStatus;
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.InviteAckEvent;
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent;
import com.netease.nimlib.sdk.avsignalling.event.MemberUpdateEvent;
import com.netease.nimlib.sdk.avsignalling.event.SyncChannelListEvent;
import com.netease.nimlib.sdk.avsignalling.event.UserJoinEvent;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;
import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class SignalImpl implements SignallingService, SignallingServiceObserver {
    /** How long a channel lives. */
    private static final long LIFE_MS = 24 * 60 * 60 * 1000L;

    private static final class Channel {
        final String id = UUID.randomUUID().toString();
        final String name;
        final String ext;
        final String creator;
        final ChannelType type;
        final long created = System.currentTimeMillis();
        boolean closed;
        final Map<String, MemberInfo> members = new LinkedHashMap<>();

        Channel(ChannelType type, String name, String ext, String creator) {
            this.type = type;
            this.name = TextUtils.isEmpty(name) ? id : name;
            this.ext = ext;
            this.creator = creator;
        }

        /**
         * The expiry time is only reported: nothing here closes a channel once it passes, whereas
         * the SDK's server ends channels that outlive it.
         */
        ChannelBaseInfo base() {
            return new ChannelBaseInfo(name, id, type, ext, created, created + LIFE_MS, creator,
                    closed ? ChannelStatus.INVALID : ChannelStatus.NORMAL);
        }

        ChannelFullInfo full() {
            return new ChannelFullInfo(base(), new ArrayList<>(members.values()));
        }
    }

    private final Map<String, Channel> channels = new LinkedHashMap<>();
    /** Open invitations: channel/inviter/invitee/request. */
    private final Set<String> invites = new HashSet<>();
    /** Events kept for accounts that were not signed in when they happened. */
    private final Map<String, ArrayList<ChannelCommonEvent>> away = new HashMap<>();
    private final Observers<ChannelCommonEvent> online = new Observers<>();
    private final Observers<ArrayList<ChannelCommonEvent>> offline = new Observers<>();
    /**
     * Nothing here ever fires these observers, so an answer to an invitation from another device
     * of the same account is never reported, unlike in the SDK.
     */
    private final Observers<InviteAckEvent> otherClientAck = new Observers<>();
    private final Observers<ArrayList<SyncChannelListEvent>> sync = new Observers<>();
    private final Observers<MemberUpdateEvent> memberUpdate = new Observers<>();

    void reset() {
        channels.clear();
        invites.clear();
        away.clear();
    }

    /** Hands a newly signed-in account what it missed and the channels it is in. */
    void signedIn(String account) {
        synchronized (Store.LOCK) {
            ArrayList<ChannelCommonEvent> missed = away.remove(account);
            if (missed != null) {
                offline.fire(missed);
            }
            ArrayList<SyncChannelListEvent> mine = new ArrayList<>();
            for (Channel c : channels.values()) {
                if (!c.closed && c.members.containsKey(account)) {
                    mine.add(new SyncChannelListEvent(c.full()));
                }
            }
            if (!mine.isEmpty()) {
                sync.fire(mine);
            }
        }
    }

    private static String me() throws Call.Failure {
        String account = Store.account();
        if (account == null) {
            throw new Call.Failure(Store.NO_PERMISSION);
        }
        return account;
    }

    private Channel open(String channelId) throws Call.Failure {
        Channel c = channels.get(channelId);
        if (c == null || c.closed) {
            throw new Call.Failure(Store.NOT_FOUND);
        }
        return c;
    }

    private Channel byName(String name) {
        for (Channel c : channels.values()) {
            if (!c.closed && c.name.equals(name)) {
                return c;
            }
        }
        return null;
    }

    private void tell(String to, ChannelCommonEvent e, boolean keepWhileAway) {
        if (to.equals(Store.account())) {
            online.fire(e);
        } else if (keepWhileAway) {
            ArrayList<ChannelCommonEvent> list = away.get(to);
            if (list == null) {
                away.put(to, list = new ArrayList<>());
            }
            list.add(e);
        }
    }

    private void tellOthers(Channel c, String except, ChannelCommonEvent e, boolean keepWhileAway) {
        for (String to : c.members.keySet()) {
            if (!to.equals(except)) {
                tell(to, e, keepWhileAway);
            }
        }
    }

    private Channel doCreate(ChannelType type, String name, String ext) throws Call.Failure {
        String me = me();
        if (!TextUtils.isEmpty(name) && byName(name) != null) {
            throw new Call.Failure(Store.EXISTS);
        }
        Channel c = new Channel(type, name, ext, me);
        channels.put(c.id, c);
        return c;
    }

    private Channel doJoin(String channelId, long uid, String customInfo, boolean keepWhileAway) throws Call.Failure {
        String me = me();
        Channel c = open(channelId);
        if (c.members.containsKey(me)) {
            throw new Call.Failure(Store.EXISTS);
        }
        long now = System.currentTimeMillis();
        MemberInfo m = new MemberInfo(me, uid, now, c.created + LIFE_MS);
        c.members.put(me, m);
        tellOthers(c, me, new UserJoinEvent(c.base(), customInfo, m), keepWhileAway);
        memberUpdate.fire(new MemberUpdateEvent(c.full()));
        return c;
    }

    private void doInvite(String channelId, String to, String requestId, String customInfo, boolean keepWhileAway,
                          SignallingPushConfig push) throws Call.Failure {
        String me = me();
        Channel c = open(channelId);
        if (TextUtils.isEmpty(to)) {
            throw new Call.Failure(Store.BAD_PARAM);
        }
        invites.add(c.id + "/" + me + "/" + to + "/" + requestId);
        // The push settings only travel inside the event; no push notification is sent to an
        // invitee who is away, unlike in the SDK.
        tell(to, new InvitedEvent(c.base(), me, customInfo, to, requestId, push), keepWhileAway);
    }

    /** The invitee answers the inviter (param's account). */
    private Channel answer(InviteParamBuilder p, InviteAckStatus status) throws Call.Failure {
        String me = me();
        Channel c = open(p.getChannelId());
        if (!invites.remove(c.id + "/" + p.getAccountId() + "/" + me + "/" + p.getRequestId())) {
            throw new Call.Failure(Store.NOT_FOUND);
        }
        tell(p.getAccountId(), new InviteAckEvent(c.base(), me, p.getCustomInfo(), p.getAccountId(), p.getRequestId(), status),
                p.isOfflineEnabled());
        return c;
    }

    @Override
    public InvocationFuture<ChannelBaseInfo> create(ChannelType type, String channelName, String channelExt) {
        synchronized (Store.LOCK) {
            try {
                return Call.ok(doCreate(type, channelName, channelExt).base());
            } catch (Call.Failure f) {
                return Call.fail(f.code);
            }
        }
    }

    /** Any member closes the channel; the others are told. */
    @Override
    public InvocationFuture<Void> close(String channelId, boolean offlineEnabled, String customInfo) {
        synchronized (Store.LOCK) {
            try {
                String me = me();
                Channel c = open(channelId);
                if (!c.members.containsKey(me) && !c.creator.equals(me)) {
                    return Call.fail(Store.NO_PERMISSION);
                }
                c.closed = true;
                tellOthers(c, me, new ChannelCommonEvent(c.base(), me, customInfo, SignallingEventType.CLOSE), offlineEnabled);
                return Call.ok(null);
            } catch (Call.Failure f) {
                return Call.fail(f.code);
            }
        }
    }

    @Override
    public InvocationFuture<ChannelFullInfo> join(String channelId, long selfUid, String customInfo, boolean offlineEnabled) {
        synchronized (Store.LOCK) {
            try {
                return Call.ok(doJoin(channelId, selfUid, customInfo, offlineEnabled).full());
            } catch (Call.Failure f) {
                return Call.fail(f.code);
            }
        }
    }

    @Override
    public InvocationFuture<Void> leave(String channelId, boolean offlineEnabled, String customInfo) {
        synchronized (Store.LOCK) {
            try {
                String me = me();
                Channel c = open(channelId);
                if (c.members.remove(me) == null) {
                    return Call.fail(Store.NOT_FOUND);
                }
                tellOthers(c, me, new ChannelCommonEvent(c.base(), me, customInfo, SignallingEventType.LEAVE), offlineEnabled);
                memberUpdate.fire(new MemberUpdateEvent(c.full()));
                return Call.ok(null);
            } catch (Call.Failure f) {
                return Call.fail(f.code);
            }
        }
    }

    @Override
    public InvocationFuture<Void> invite(InviteParamBuilder p) {
        synchronized (Store.LOCK) {
            try {
                doInvite(p.getChannelId(), p.getAccountId(), p.getRequestId(), p.getCustomInfo(), p.isOfflineEnabled(), p.getPushConfig());
                return Call.ok(null);
            } catch (Call.Failure f) {
                return Call.fail(f.code);
            }
        }
    }

    @Override
    public InvocationFuture<Void> cancelInvite(InviteParamBuilder p) {
        synchronized (Store.LOCK) {
            try {
                String me = me();
                Channel c = open(p.getChannelId());
                if (!invites.remove(c.id + "/" + me + "/" + p.getAccountId() + "/" + p.getRequestId())) {
                    return Call.fail(Store.NOT_FOUND);
                }
                tell(p.getAccountId(), new ChannelCommonEvent(c.base(), me, p.getCustomInfo(), SignallingEventType.CANCEL_INVITE),
                        p.isOfflineEnabled());
                return Call.ok(null);
            } catch (Call.Failure f) {
                return Call.fail(f.code);
            }
        }
    }

    @Override
    public InvocationFuture<Void> rejectInvite(InviteParamBuilder p) {
        synchronized (Store.LOCK) {
            try {
                answer(p, InviteAckStatus.REJECT);
                return Call.ok(null);
            } catch (Call.Failure f) {
                return Call.fail(f.code);
            }
        }
    }

    @Override
    public InvocationFuture<Void> acceptInvite(InviteParamBuilder p) {
        synchronized (Store.LOCK) {
            try {
                answer(p, InviteAckStatus.ACCEPT);
                return Call.ok(null);
            } catch (Call.Failure f) {
                return Call.fail(f.code);
            }
        }
    }

    @Override
    public InvocationFuture<ChannelFullInfo> acceptInviteAndJoin(InviteParamBuilder p, long selfUid) {
        synchronized (Store.LOCK) {
            try {
                Channel c = answer(p, InviteAckStatus.ACCEPT);
                return Call.ok(doJoin(c.id, selfUid, p.getCustomInfo(), p.isOfflineEnabled()).full());
            } catch (Call.Failure f) {
                return Call.fail(f.code);
            }
        }
    }

    /** To one member, or to every other member when no account is given. */
    @Override
    public InvocationFuture<Void> sendControl(String channelId, String accountId, String customInfo) {
        synchronized (Store.LOCK) {
            try {
                String me = me();
                Channel c = open(channelId);
                if (!c.members.containsKey(me) || (!TextUtils.isEmpty(accountId) && !c.members.containsKey(accountId))) {
                    return Call.fail(Store.NOT_FOUND);
                }
                ChannelCommonEvent e = new ChannelCommonEvent(c.base(), me, customInfo, SignallingEventType.CONTROL);
                if (TextUtils.isEmpty(accountId)) {
                    tellOthers(c, me, e, false);
                } else {
                    tell(accountId, e, false);
                }
                return Call.ok(null);
            } catch (Call.Failure f) {
                return Call.fail(f.code);
            }
        }
    }

    @Override
    public InvocationFuture<ChannelFullInfo> call(CallParamBuilder p) {
        synchronized (Store.LOCK) {
            try {
                Channel c = doCreate(p.getChannelType(), p.getChannelName(), p.getChannelExt());
                doJoin(c.id, p.getSelfUid(), p.getCustomInfo(), p.isOfflineEnabled());
                doInvite(c.id, p.getAccountId(), p.getRequestId(), p.getCustomInfo(), p.isOfflineEnabled(), p.getPushConfig());
                return Call.ok(c.full());
            } catch (Call.Failure f) {
                return Call.fail(f.code);
            }
        }
    }

    @Override
    public InvocationFuture<ChannelFullInfo> queryChannelFullInfo(String channelName) {
        synchronized (Store.LOCK) {
            Channel c = byName(channelName);
            return c != null ? Call.ok(c.full()) : Call.<ChannelFullInfo>fail(Store.NOT_FOUND);
        }
    }

    @Override
    public void observeOnlineNotification(Observer<ChannelCommonEvent> observer, boolean register) {
        online.observe(observer, register);
    }

    @Override
    public void observeOfflineNotification(Observer<ArrayList<ChannelCommonEvent>> observer, boolean register) {
        offline.observe(observer, register);
    }

    @Override
    public void observeOtherClientInviteAckNotification(Observer<InviteAckEvent> observer, boolean register) {
        otherClientAck.observe(observer, register);
    }

    @Override
    public void observeSyncChannelListNotification(Observer<ArrayList<SyncChannelListEvent>> observer, boolean register) {
        sync.observe(observer, register);
    }

    @Override
    public void observeMemberUpdateNotification(Observer<MemberUpdateEvent> observer, boolean register) {
        memberUpdate.observe(observer, register);
    }
}
