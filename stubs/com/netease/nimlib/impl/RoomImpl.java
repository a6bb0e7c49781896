// Stands in for the IM SDK: chat rooms, each with its members and its message history; the first to enter a room creates it.
package com.netease.nimlib.impl;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomIndependentCallback;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RoomImpl implements ChatRoomService, ChatRoomServiceObserver {
    public static final class RoomMessage extends MessageImpl implements ChatRoomMessage {
        ChatRoomMessageExtension extension;
        CustomChatRoomMessageConfig roomConfig;

        public RoomMessage(String roomId, MsgTypeEnum type) {
            super(roomId, SessionTypeEnum.ChatRoom, type, null);
        }

        @Override
        public ChatRoomMessageExtension getChatRoomMessageExtension() {
            return extension;
        }

        @Override
        public CustomChatRoomMessageConfig getChatRoomConfig() {
            return roomConfig;
        }
    }

    private static final class Member {
        final String account;
        MemberType type;
        String nick;
        String avatar;
        Map<String, Object> extension;
        boolean online;
        long enterTime;
        long updateTime;

        Member(String account, MemberType type) {
            this.account = account;
            this.type = type;
        }

        ChatRoomMember view(String roomId) {
            return new ChatRoomMember(roomId, account, type, nick, avatar, extension, online, enterTime, updateTime);
        }

        boolean guest() {
            return type == MemberType.GUEST || type == MemberType.ANONYMOUS;
        }
    }

    private static final class Room {
        final String id;
        final String creator;
        final Map<String, Member> members = new LinkedHashMap<>();
        final List<RoomMessage> messages = new ArrayList<>();
        /** The account this client is in the room as; null when it is not in. */
        String self;

        Room(String id, String creator) {
            this.id = id;
            this.creator = creator;
        }

        ChatRoomInfo info() {
            int online = 0;
            for (Member m : members.values()) {
                online += m.online ? 1 : 0;
            }
            return new ChatRoomInfo(id, id, null, null, creator, true, online, false, null, 0);
        }
    }

    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<String, Integer> enterCodes = new HashMap<>();
    private final Observers<List<ChatRoomMessage>> received = new Observers<>();

    void reset() {
        rooms.clear();
        enterCodes.clear();
    }

    /**
     * Enters as the signed-in account, or in independent mode as the account given there (which needs a token and
     * at least one link address from the callback).
     */
    @Override
    public AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(final EnterChatRoomData data, int retryCount) {
        // retryCount is ignored: entering is tried exactly once and settles at once, whereas the
        // SDK retries a failed entry up to that many times.
        return Call.later(new Call.Job<EnterChatRoomResultData>() {
            @Override
            public EnterChatRoomResultData run() throws Call.Failure {
                synchronized (Store.LOCK) {
                    String roomId = data.getRoomId();
                    int code = Store.OK;
                    String account = Store.account();
                    ChatRoomIndependentCallback links = data.getIndependentModeCallback();
                    if (links != null) {
                        account = data.getAccount();
                        List<String> addresses = TextUtils.isEmpty(account) || TextUtils.isEmpty(data.getToken()) ? null
                                : links.getChatRoomLinkAddresses(roomId, account);
                        code = addresses == null || addresses.isEmpty() ? Store.LOGIN_REFUSED : code;
                    } else if (account == null) {
                        code = Store.NO_PERMISSION;
                    }
                    code = TextUtils.isEmpty(roomId) ? Store.BAD_PARAM : code;
                    enterCodes.put(roomId, code);
                    if (code != Store.OK) {
                        throw new Call.Failure(code);
                    }
                    // Unlike the SDK, where rooms are made on the server beforehand and entering
                    // an unknown room fails, here the first account to enter creates the room and
                    // becomes its creator.
                    Room r = rooms.get(roomId);
                    if (r == null) {
                        rooms.put(roomId, r = new Room(roomId, account));
                    }
                    Member m = r.members.get(account);
                    if (m == null) {
                        r.members.put(account, m = new Member(account, account.equals(r.creator) ? MemberType.CREATOR : MemberType.GUEST));
                    }
                    m.nick = data.getNick();
                    m.avatar = data.getAvatar();
                    m.extension = data.getExtension();
                    m.online = true;
                    m.enterTime = m.updateTime = System.currentTimeMillis();
                    r.self = account;
                    return new EnterChatRoomResultData(roomId, Store.OK, StatusCode.LOGINED, r.info(), m.view(roomId), account);
                }
            }
        }, null);
    }

    @Override
    public int getEnterErrorCode(String roomId) {
        synchronized (Store.LOCK) {
            Integer code = enterCodes.get(roomId);
            return code != null ? code : 0;
        }
    }

    @Override
    public void exitChatRoom(String roomId) {
        synchronized (Store.LOCK) {
            Room r = rooms.get(roomId);
            if (r != null && r.self != null) {
                Member m = r.members.get(r.self);
                m.online = false;
                m.updateTime = System.currentTimeMillis();
                r.self = null;
            }
        }
    }

    /** Sent as the account this client is in the room as; a message from anyone else reaches this client's observers. */
    @Override
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        // The resend flag is ignored; a message is stored the same way whether or not it is a
        // resend.
        RoomMessage m = (RoomMessage) message;
        synchronized (Store.LOCK) {
            Room r = rooms.get(m.sessionId);
            if (r == null || r.self == null) {
                m.status = MsgStatusEnum.fail;
                return Call.fail(Store.NO_PERMISSION);
            }
            if (m.from == null) {
                m.from = r.self;
            }
            Member sender = r.members.get(m.from);
            if (sender != null) {
                m.extension = new ChatRoomMessageExtension(sender.updateTime, sender.nick, sender.avatar, sender.extension);
            }
            m.time = System.currentTimeMillis();
            m.status = MsgStatusEnum.success;
            if (m.roomConfig == null || !m.roomConfig.skipHistory) {
                r.messages.add(m);
            }
            if (!m.from.equals(r.self)) {
                m.direct = MsgDirectionEnum.In;
                received.fire(Collections.<ChatRoomMessage>singletonList(m));
            }
            return Call.ok(null);
        }
    }

    /** The room's files live in the file store already: the download succeeds when the stored copy is there. */
    @Override
    public AbortableFuture<Void> downloadAttachment(final ChatRoomMessage message, boolean thumb) {
        // thumb is ignored: nothing is fetched either way, whereas the SDK downloads the thumbnail
        // instead of the full file when it is true.
        return Call.later(new Call.Job<Void>() {
            @Override
            public Void run() throws Call.Failure {
                if (!(message.getAttachment() instanceof FileAttachment)) {
                    throw new Call.Failure(Store.BAD_PARAM);
                }
                String path = ((FileAttachment) message.getAttachment()).getPathForSave();
                if (path == null || !new File(path).isFile()) {
                    throw new Call.Failure(Store.NOT_FOUND);
                }
                return null;
            }
        }, null);
    }

    /** Older messages (newest first) or newer ones (oldest first) than startTime (0: now), of the types given (none: all). */
    @Override
    public InvocationFuture<List<ChatRoomMessage>> pullMessageHistoryExType(String roomId, long startTime, int limit,
                                                                            QueryDirectionEnum direction, MsgTypeEnum[] types) {
        synchronized (Store.LOCK) {
            Room r = rooms.get(roomId);
            if (r == null) {
                return Call.fail(Store.NOT_FOUND);
            }
            boolean old = direction == QueryDirectionEnum.QUERY_OLD;
            List<MsgTypeEnum> wanted = types != null ? Arrays.asList(types) : Collections.<MsgTypeEnum>emptyList();
            List<ChatRoomMessage> picked = new ArrayList<>();
            for (int i = 0; i < r.messages.size(); i++) {
                RoomMessage m = r.messages.get(old ? r.messages.size() - 1 - i : i);
                boolean side = old ? (startTime <= 0 || m.time < startTime) : m.time > startTime;
                if (side && (wanted.isEmpty() || wanted.contains(m.msgType)) && (limit <= 0 || picked.size() < limit)) {
                    picked.add(m);
                }
            }
            return Call.ok(picked);
        }
    }

    @Override
    public InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
        synchronized (Store.LOCK) {
            Room r = rooms.get(roomId);
            return r != null ? Call.ok(r.info()) : Call.<ChatRoomInfo>fail(Store.NOT_FOUND);
        }
    }

    /** Members of the kind asked for, newest first by enter time (guests) or update time (others), before time (0: now). */
    @Override
    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type, long time, int limit) {
        synchronized (Store.LOCK) {
            Room r = rooms.get(roomId);
            if (r == null) {
                return Call.fail(Store.NOT_FOUND);
            }
            List<Member> picked = new ArrayList<>();
            for (Member m : r.members.values()) {
                boolean kind = type == MemberQueryType.UNKNOWN || (type == MemberQueryType.GUEST) == m.guest();
                kind &= type != MemberQueryType.ONLINE_NORMAL || m.online;
                if (kind && (time <= 0 || key(m) < time)) {
                    picked.add(m);
                }
            }
            Collections.sort(picked, new Comparator<Member>() {
                @Override
                public int compare(Member l, Member r) {
                    return Long.compare(key(r), key(l));
                }
            });
            List<ChatRoomMember> members = new ArrayList<>();
            for (Member m : picked) {
                if (limit <= 0 || members.size() < limit) {
                    members.add(m.view(roomId));
                }
            }
            return Call.ok(members);
        }
    }

    private static long key(Member m) {
        return m.guest() ? m.enterTime : m.updateTime;
    }

    @Override
    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        received.observe(observer, register);
    }
}
