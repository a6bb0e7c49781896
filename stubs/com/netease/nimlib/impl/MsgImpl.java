// Stands in for the IM SDK: every account's messages, kept per conversation, with unread counts and delivery to members.
package com.netease.nimlib.impl;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public final class MsgImpl implements MsgService, MsgServiceObserve {
    /** account -> conversation key -> its messages, oldest first. Messages saved while nobody is signed in go under "". */
    private final Map<String, Map<String, List<MessageImpl>>> views = new HashMap<>();
    private final Map<String, Map<String, Integer>> unread = new HashMap<>();
    private MsgAttachmentParser parser;
    private String chattingId = MSG_CHATTING_ACCOUNT_NONE;
    private SessionTypeEnum chattingType = SessionTypeEnum.None;
    private long seq;
    private long serverId;
    private final Observers<List<IMMessage>> received = new Observers<>();
    private final Observers<List<MessageReceipt>> receipts = new Observers<>();
    private final Observers<List<RecentContact>> recents = new Observers<>();

    void reset() {
        views.clear();
        unread.clear();
        chattingId = MSG_CHATTING_ACCOUNT_NONE;
        chattingType = SessionTypeEnum.None;
    }

    private static String key(SessionTypeEnum type, String id) {
        return type + "/" + id;
    }

    private static String owner(String account) {
        return account != null ? account : "";
    }

    private List<MessageImpl> session(String owner, SessionTypeEnum type, String id) {
        Map<String, List<MessageImpl>> view = views.get(owner);
        if (view == null) {
            views.put(owner, view = new HashMap<>());
        }
        List<MessageImpl> list = view.get(key(type, id));
        if (list == null) {
            view.put(key(type, id), list = new ArrayList<>());
        }
        return list;
    }

    /** Files m into owner's conversation in time order, replacing an earlier copy with the same uuid. */
    private void put(String owner, MessageImpl m) {
        List<MessageImpl> list = session(owner, m.sessionType, m.sessionId);
        remove(list, m.uuid);
        m.seq = ++seq;
        int i = list.size();
        while (i > 0 && m.before(list.get(i - 1))) {
            i--;
        }
        list.add(i, m);
    }

    private static boolean remove(List<MessageImpl> list, String uuid) {
        for (Iterator<MessageImpl> it = list.iterator(); it.hasNext(); ) {
            if (it.next().uuid.equals(uuid)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        MessageImpl m = (MessageImpl) message;
        synchronized (Store.LOCK) {
            if (TextUtils.isEmpty(m.from)) {
                m.from = Store.account();
            }
            if (TextUtils.isEmpty(m.from) || TextUtils.isEmpty(m.sessionId)
                    || (m.sessionType != SessionTypeEnum.P2P && m.sessionType != SessionTypeEnum.Team)) {
                m.status = MsgStatusEnum.fail;
                return Call.fail(TextUtils.isEmpty(m.from) ? Store.NO_PERMISSION : Store.BAD_PARAM);
            }
            if (m.attachment instanceof FileAttachment && ((FileAttachment) m.attachment).getUrl() == null) {
                FileAttachment a = (FileAttachment) m.attachment;
                String url = a.getPath() != null ? Store.nos.put(new File(a.getPath()), false) : null;
                if (url == null) {
                    m.status = MsgStatusEnum.fail;
                    m.attachStatus = AttachStatusEnum.fail;
                    return Call.fail(Store.NOT_FOUND);
                }
                a.setUrl(url);
                a.setMd5(Store.nos.md5Of(url));
                m.attachStatus = AttachStatusEnum.transferred;
            }
            m.status = MsgStatusEnum.success;
            m.direct = MsgDirectionEnum.Out;
            m.time = System.currentTimeMillis();
            deliver(m, recipients(m), true);
        }
        return Call.ok(null);
    }

    private List<String> recipients(MessageImpl m) {
        List<String> to = new ArrayList<>();
        if (m.sessionType == SessionTypeEnum.Team) {
            to.addAll(Store.team.accounts(m.sessionId));
        } else {
            to.add(m.sessionId);
        }
        to.remove(m.from);
        return to;
    }

    /** Stores m for its sender (when senderKeeps) and an incoming copy for each recipient; the signed-in one is told. */
    void deliver(MessageImpl m, Collection<String> to, boolean senderKeeps) {
        m.serverId = ++serverId;
        if (senderKeeps) {
            put(m.from, m);
            changed(m.from, m);
        }
        for (String r : new LinkedHashSet<>(to)) {
            MessageImpl c = m.copyFor(m.sessionType == SessionTypeEnum.P2P ? m.from : m.sessionId, copyAttachment(m));
            put(r, c);
            if (countsUnread(c) && !r.equals(m.from) && !(r.equals(Store.account()) && isChatting(c))) {
                bump(r, c, 1);
            }
            if (r.equals(Store.account())) {
                received.fire(Collections.<IMMessage>singletonList(c));
            }
            changed(r, c);
        }
    }

    private MsgAttachment copyAttachment(MessageImpl m) {
        MsgAttachment a = m.attachment;
        if (a == null) {
            return null;
        }
        String json = a.toJson(true);
        if (a.getClass() == ImageAttachment.class) {
            return new ImageAttachment(json);
        } else if (a.getClass() == AudioAttachment.class) {
            return new AudioAttachment(json);
        } else if (a.getClass() == FileAttachment.class) {
            return new FileAttachment(json);
        } else if (m.msgType == MsgTypeEnum.custom && parser != null) {
            MsgAttachment parsed = parser.parse(json);
            return parsed != null ? parsed : a;
        }
        return a;
    }

    private static boolean countsUnread(MessageImpl m) {
        return m.direct == MsgDirectionEnum.In && (m.config == null || m.config.enableUnreadCount);
    }

    private boolean isChatting(MessageImpl m) {
        return m.sessionType == chattingType && m.sessionId.equals(chattingId);
    }

    private void bump(String owner, MessageImpl m, int by) {
        Map<String, Integer> counts = unread.get(owner);
        if (counts == null) {
            unread.put(owner, counts = new HashMap<>());
        }
        Integer n = counts.get(key(m.sessionType, m.sessionId));
        counts.put(key(m.sessionType, m.sessionId), (n != null ? n : 0) + by);
    }

    private int unreadOf(String owner, SessionTypeEnum type, String id) {
        Map<String, Integer> counts = unread.get(owner);
        Integer n = counts != null ? counts.get(key(type, id)) : null;
        return n != null ? n : 0;
    }

    /** Tells the recent-list observers when owner is the signed-in account and the conversation still has messages. */
    private void changed(String owner, MessageImpl about) {
        if (!owner.equals(owner(Store.account()))) {
            return;
        }
        RecentContact rc = recentOf(owner, about.sessionType, about.sessionId);
        if (rc != null) {
            recents.fire(Collections.singletonList(rc));
        }
    }

    private RecentContact recentOf(String owner, SessionTypeEnum type, String id) {
        List<MessageImpl> list = session(owner, type, id);
        return list.isEmpty() ? null : new RecentImpl(list.get(list.size() - 1), unreadOf(owner, type, id));
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        return saveMessageToLocalEx(message, notify, message.getTime());
    }

    /** Keeps the message in the signed-in account's store as it is; notify counts it unread (when incoming) and reports it received. */
    @Override
    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        MessageImpl m = (MessageImpl) message;
        synchronized (Store.LOCK) {
            if (m.from == null) {
                m.from = Store.account();
            }
            m.time = time;
            String owner = owner(Store.account());
            put(owner, m);
            if (notify) {
                if (countsUnread(m) && !isChatting(m)) {
                    bump(owner, m, 1);
                }
                received.fire(Collections.<IMMessage>singletonList(m));
            }
            changed(owner, m);
        }
        return Call.ok(null);
    }

    /** Takes the message back out of every member's store. */
    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage message) {
        synchronized (Store.LOCK) {
            if (!message.getFromAccount().equals(Store.account())) {
                return Call.fail(Store.NO_PERMISSION);
            }
            boolean found = false;
            for (Map<String, List<MessageImpl>> view : views.values()) {
                for (List<MessageImpl> list : view.values()) {
                    found |= remove(list, message.getUuid());
                }
            }
            return found ? Call.<Void>ok(null) : Call.<Void>fail(Store.NOT_FOUND);
        }
    }

    /** What owner's store holds of one conversation, oldest first (how a test reads the other side). */
    public List<IMMessage> history(String owner, SessionTypeEnum type, String sessionId) {
        synchronized (Store.LOCK) {
            return new ArrayList<IMMessage>(session(owner, type, sessionId));
        }
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        synchronized (Store.LOCK) {
            Map<String, MessageImpl> byUuid = new HashMap<>();
            Map<String, List<MessageImpl>> view = views.get(owner(Store.account()));
            if (view != null) {
                for (List<MessageImpl> list : view.values()) {
                    for (MessageImpl m : list) {
                        byUuid.put(m.uuid, m);
                    }
                }
            }
            List<IMMessage> found = new ArrayList<>();
            for (String uuid : uuids) {
                if (byUuid.containsKey(uuid)) {
                    found.add(byUuid.get(uuid));
                }
            }
            return found;
        }
    }

    /**
     * Up to limit messages of the anchor's conversation on one side of the anchor (the anchor itself left out), the
     * nearest ones; asc orders them oldest first. A limit of 0 or less takes all.
     */
    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        MessageImpl a = (MessageImpl) anchor;
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        List<IMMessage> picked = new ArrayList<>();
        synchronized (Store.LOCK) {
            for (MessageImpl m : session(owner(Store.account()), a.sessionType, a.sessionId)) {
                boolean side = a.seq != 0 ? (old ? m.before(a) : a.before(m)) : (old ? m.time <= a.time : m.time >= a.time);
                if (side && !m.uuid.equals(a.uuid)) {
                    picked.add(m);
                }
            }
        }
        if (limit > 0 && picked.size() > limit) {
            picked = old ? picked.subList(picked.size() - limit, picked.size()) : picked.subList(0, limit);
        }
        picked = new ArrayList<>(picked);
        if (!asc) {
            Collections.reverse(picked);
        }
        return Call.ok(picked);
    }

    @Override
    public List<RecentContact> queryRecentContactsBlock() {
        List<RecentContact> list = new ArrayList<>();
        synchronized (Store.LOCK) {
            String owner = owner(Store.account());
            Map<String, List<MessageImpl>> view = views.get(owner);
            if (view != null) {
                for (List<MessageImpl> msgs : view.values()) {
                    if (!msgs.isEmpty()) {
                        MessageImpl last = msgs.get(msgs.size() - 1);
                        list.add(new RecentImpl(last, unreadOf(owner, last.sessionType, last.sessionId)));
                    }
                }
            }
        }
        Collections.sort(list, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact l, RecentContact r) {
                return Long.compare(r.getTime(), l.getTime());
            }
        });
        return list;
    }

    /** Entering a one-to-one chat or a team chat reads it. */
    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        synchronized (Store.LOCK) {
            chattingId = account != null ? account : MSG_CHATTING_ACCOUNT_NONE;
            chattingType = sessionType;
            if (sessionType == SessionTypeEnum.P2P || sessionType == SessionTypeEnum.Team) {
                clearUnreadCount(chattingId, sessionType);
            }
        }
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        synchronized (Store.LOCK) {
            if (Store.account() != null) {
                markRead(Store.account(), account, sessionType);
            }
        }
    }

    /**
     * reader has read its conversation with sessionId: its unread count drops to 0, and in a one-to-one chat the
     * other side gets a read receipt (reported when it is the signed-in account).
     */
    public void markRead(String reader, String sessionId, SessionTypeEnum sessionType) {
        synchronized (Store.LOCK) {
            int n = unreadOf(reader, sessionType, sessionId);
            List<MessageImpl> list = session(reader, sessionType, sessionId);
            if (n == 0 || list.isEmpty()) {
                return;
            }
            unread.get(reader).remove(key(sessionType, sessionId));
            MessageImpl last = list.get(list.size() - 1);
            changed(reader, last);
            if (sessionType == SessionTypeEnum.P2P && sessionId.equals(Store.account())) {
                receipts.fire(Collections.singletonList(new MessageReceipt(reader, last.time)));
            }
        }
    }

    /** The last parser registered reads the attachments of custom messages that reach a member. */
    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        synchronized (Store.LOCK) {
            this.parser = parser;
        }
    }

    @Override
    public void deleteChattingHistory(IMMessage message) {
        synchronized (Store.LOCK) {
            String owner = owner(Store.account());
            List<MessageImpl> list = session(owner, message.getSessionType(), message.getSessionId());
            if (remove(list, message.getUuid()) && !list.isEmpty()) {
                changed(owner, list.get(list.size() - 1));
            }
        }
    }

    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        synchronized (Store.LOCK) {
            String owner = owner(Store.account());
            session(owner, sessionType, account).clear();
            Map<String, Integer> counts = unread.get(owner);
            if (counts != null) {
                counts.remove(key(sessionType, account));
            }
        }
    }

    @Override
    public List<MsgIndexRecord> searchAllSessionBlock(String query, int limit) {
        List<MsgIndexRecord> records = new ArrayList<>();
        synchronized (Store.LOCK) {
            Map<String, List<MessageImpl>> view = views.get(owner(Store.account()));
            if (view != null) {
                for (List<MessageImpl> list : view.values()) {
                    List<MessageImpl> hits = matches(list, query);
                    if (!hits.isEmpty()) {
                        records.add(new MsgIndexRecord(hits.get(0), hits.size(), query));
                    }
                }
            }
        }
        Collections.sort(records, new Comparator<MsgIndexRecord>() {
            @Override
            public int compare(MsgIndexRecord l, MsgIndexRecord r) {
                return Long.compare(r.getMessage().getTime(), l.getMessage().getTime());
            }
        });
        return limit > 0 && records.size() > limit ? new ArrayList<>(records.subList(0, limit)) : records;
    }

    @Override
    public List<MsgIndexRecord> searchSessionBlock(String query, SessionTypeEnum sessionType, String sessionId) {
        List<MsgIndexRecord> records = new ArrayList<>();
        synchronized (Store.LOCK) {
            for (MessageImpl m : matches(session(owner(Store.account()), sessionType, sessionId), query)) {
                records.add(new MsgIndexRecord(m, 1, query));
            }
        }
        return records;
    }

    /** Text messages whose content holds the query, ignoring case, newest first. */
    private static List<MessageImpl> matches(List<MessageImpl> list, String query) {
        List<MessageImpl> hits = new ArrayList<>();
        if (TextUtils.isEmpty(query)) {
            return hits;
        }
        String q = query.toLowerCase();
        for (int i = list.size() - 1; i >= 0; i--) {
            MessageImpl m = list.get(i);
            if (m.msgType == MsgTypeEnum.text && m.content != null && m.content.toLowerCase().contains(q)) {
                hits.add(m);
            }
        }
        return hits;
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        received.observe(observer, register);
    }

    @Override
    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        receipts.observe(observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        recents.observe(observer, register);
    }
}
