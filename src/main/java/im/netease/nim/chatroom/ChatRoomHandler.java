/*
 * Bridges a Flutter method channel to the NIM chat-room SDK: handleMethodCall sends each named
 * call to a private method, which reads its arguments from the MethodCall and calls
 * ChatRoomService. Every call except getEnterErrorCode is answered at once with a null success.
 * Where the SDK call has a callback, the real outcome comes later as a map built with ReplyBuilder
 * and pushed back over the same channel as an "on..." method, such as onEnterChatRoom. Incoming
 * room messages take a separate path, from messageObserver to onReceiveMessage. fetchServices
 * fills the two service fields the other methods dereference, so it must run before
 * registerObservers or any handled call, and unregisterObservers clears them again.
 */
package im.netease.nim.chatroom;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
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
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import im.netease.nim.base.BaseHandler;
import im.netease.nim.convert.MemberTypeMapper;
import im.netease.nim.convert.MsgTypeHelper;
import im.netease.nim.convert.StatusCodeMapper;
import im.netease.nim.message.ChatRoomMessageFactory;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One handler per method channel; all replies go out through the inherited channel field, tagged
 * with this handler's module or observer name.
 */
public class ChatRoomHandler extends BaseHandler {
    /**
     * Null until fetchServices runs and null again after unregisterObservers; every handler method
     * dereferences it without a check.
     */
    ChatRoomService chatRoomService;
    ChatRoomServiceObserver chatRoomObserver;
    /**
     * Held in a field so that the same instance is passed to observeReceiveMessage when
     * registering with true and when unregistering with false.
     */
    Observer<List<ChatRoomMessage>> messageObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            sendReceivedMessages(messages);
        }
    };

    public ChatRoomHandler(MethodChannel methodChannel, Context context) {
        super(methodChannel, context);
    }

    @Override
    public void unregisterObservers() {
        // The null check makes unregistering before fetchServices a no-op rather than a
        // NullPointerException.
        if (chatRoomObserver != null) {
            chatRoomObserver.observeReceiveMessage(messageObserver, false);
        }
        chatRoomService = null;
        chatRoomObserver = null;
    }

    @Override
    public void fetchServices() {
        chatRoomService = NIMClient.getService(ChatRoomService.class);
        chatRoomObserver = NIMClient.getService(ChatRoomServiceObserver.class);
    }

    @Override
    public void registerObservers() {
        // Needs fetchServices to have run first, or chatRoomObserver is still null here.
        chatRoomObserver.observeReceiveMessage(messageObserver, true);
    }

    /**
     * Builds one map per non-null message and sends the batch as "messages", under the observer
     * name rather than the module name; for example [m1, null, m2] yields a two-entry list.
     */
    private void sendReceivedMessages(List<ChatRoomMessage> messages) {
        ReplyBuilder builder = createModuleReply(getObserverName());
        // Sized to the input, but null entries are skipped, so the list can end up shorter.
        List<Map<String, Object>> messageMaps = new ArrayList<>(messages.size());
        for (ChatRoomMessage message : messages) {
            if (message == null) continue;
            ReplyBuilder messageBuilder = createReply();
            putMessageFields(message, messageBuilder);
            messageMaps.add(messageBuilder.toMap());
        }
        builder.put("messages", messageMaps);
        channel.invokeMethod("onReceiveMessage", builder.toMap());
    }

    @Override
    public void handleMethodCall(String method, MethodCall arguments, MethodChannel.Result result) {
        // A null or empty method name returns without touching result, so the caller gets neither
        // success nor notImplemented.
        if (TextUtils.isEmpty(method)) return;
        switch (method){
            case "enterChatRoom":
                enterChatRoom(arguments);
                // Success is sent before the SDK finishes; the enter outcome arrives separately as
                // onEnterChatRoom.
                result.success(null);
                break;
            case "getEnterErrorCode":
                String roomId = arguments.argument("roomId");
                // The only synchronous query: the service's value is returned directly in the
                // result.
                result.success(chatRoomService.getEnterErrorCode(roomId));
                break;
            case "exitChatRoom":
                exitChatRoom(arguments);
                result.success(null);
                break;
            case "sendMessage":
                sendMessage(arguments);
                result.success(null);
                break;
            case "downloadAttachment":
                downloadAttachment(arguments);
                result.success(null);
                break;
            case "pullMessageHistory":
                pullMessageHistory(arguments);
                result.success(null);
                break;
            case "fetchRoomInfo":
                fetchRoomInfo(arguments);
                result.success(null);
                break;
            case "fetchRoomMembers":
                fetchRoomMembers(arguments);
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * Encodes memberType with the SDK enum's own getValue(), and copies the remaining fields as
     * returned by the member's getters.
     */
    private void putMemberFields(final ChatRoomMember message, ReplyBuilder builder) {
        builder.put("roomId", message.getRoomId());
        builder.put("account", message.getAccount());
        builder.put("memberType", message.getMemberType().getValue());
        builder.put("memberLevel", message.getMemberLevel());
        builder.put("nick", message.getNick());
        builder.put("avatar", message.getAvatar());
        builder.put("extension", message.getExtension());
        builder.put("online", message.isOnline());
        builder.put("inBlackList", message.isInBlackList());
        builder.put("isMuted", message.isMuted());

        builder.put("isValid", message.isValid());
        builder.put("enterTime", message.getEnterTime());
        builder.put("updateTime", message.getUpdateTime());

        builder.put("isTempMuted", message.isTempMuted());
        builder.put("tempMuteDuration", message.getTempMuteDuration());
    }

    /**
     * The optional "member" map supplies the paging anchor time, "type" picks the MemberQueryType
     * and "limit" the page size; the members come back later through onFetchRoomMembers.
     */
    private void fetchRoomMembers(final MethodCall methodCall) {
        String roomId = methodCall.argument("roomId");
        Integer memberType = methodCall.argument("type");
        Map member = methodCall.argument("member");
        Integer limit = methodCall.argument("limit");

        Integer memberTypeInt = null;
        if (member != null) {
            memberTypeInt = (Integer) member.get("memberType");
        }
        // Guests and anonymous members are paged by enter time, others by update time
        Long updateTime = null;
        // With no memberType in the map, updateTime stays null and the query starts from time 0.
        if (memberTypeInt != null) {
            if (memberTypeInt == MemberType.GUEST.getValue() || memberTypeInt == MemberType.ANONYMOUS.getValue()) {
                if (member != null) {
                    // The time value is read as Number, so both Integer and Long from the channel
                    // are accepted.
                    updateTime = member.get("enterTime") == null ? null : ((Number) member.get("enterTime")).longValue();
                }
            } else {

                if (member != null) {
                    updateTime = member.get("updateTime") == null ? null : ((Number) member.get("updateTime")).longValue();
                }
            }
        }

        // Defaults: a missing type becomes UNKNOWN, a missing anchor becomes 0, and a missing
        // limit becomes 20. Example: member {memberType: GUEST's value, enterTime: 1500} with
        // limit null gives fetchRoomMembers(roomId, type, 1500, 20).
        chatRoomService.fetchRoomMembers(roomId, MemberQueryType.typeOfValue(memberType == null ? MemberQueryType.UNKNOWN.getValue() : memberType),
                        updateTime == null ? 0: updateTime, limit == null ? 20: limit)
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    public void onResult(int code, List<ChatRoomMember> messages, Throwable tr) {
                        handleMembers(code, messages, tr);
                    }

                    public void handleMembers(int code, List<ChatRoomMember> messages, Throwable tr) {
                        // The reply has no receipt id; it carries the result code and the member list.
                        ReplyBuilder replyBuilder = createModuleReply(getModuleName());
                        replyBuilder.put("code", code);
                        List<Map<String, Object>> messageMaps = new ArrayList<>();
                        // A null list from the SDK is treated as empty, so the reply always
                        // carries a "members" key, even when code reports a failure.
                        for (ChatRoomMember message : messages == null ? new ArrayList<ChatRoomMember>() : messages) {
                            if (message == null) continue;
                            ReplyBuilder builder = createReply();
                            putMemberFields(message, builder);
                            messageMaps.add(builder.toMap());
                        }
                        replyBuilder.put("members", messageMaps);
                        channel.invokeMethod("onFetchRoomMembers", replyBuilder.toMap());
                    }
                });
    }

    /**
     * Pulls a page of room history from startTime and pushes it back as onPullMessageHistory;
     * startTime is required, because longValue() is called on it without a null check.
     */
    private void pullMessageHistory(final MethodCall methodCall) {
        String roomId = methodCall.argument("roomId");
        Number time = methodCall.argument("startTime");
        Integer limitInt = methodCall.argument("limit");
        Boolean lookUpBoolean = methodCall.argument("queryNew");
        List types = methodCall.argument("types");
        // The "types" list is converted by MsgTypeHelper into the SDK enum array that filters the
        // query.
        MsgTypeEnum[] typeEnums = MsgTypeHelper.toMsgTypes(types);
        // Direction rule: queryNew null or false gives QUERY_OLD, and only true gives QUERY_NEW; a
        // missing limit defaults to 20.
        chatRoomService.pullMessageHistoryExType(roomId, time.longValue(), limitInt == null ? 20 : limitInt, lookUpBoolean == null || !lookUpBoolean ? QueryDirectionEnum.QUERY_OLD : QueryDirectionEnum.QUERY_NEW, typeEnums)
        .setCallback(new RequestCallbackWrapper<List<ChatRoomMessage>>() {
            public void onResult(int code, List<ChatRoomMessage> messages, Throwable tr) {
                handleMessages(code, messages, tr);
            }

            public void handleMessages(int code, List<ChatRoomMessage> messages, Throwable tr) {
                ReplyBuilder replyBuilder = createModuleReply(getModuleName());
                List<Map<String, Object>> messageMaps = new ArrayList<>();
                // A null result list is replaced by an empty one, so "messages" is always present
                // next to "code".
                for (ChatRoomMessage message : messages == null ? new ArrayList<ChatRoomMessage>() : messages) {
                    if (message == null) continue;
                    ReplyBuilder builder = createReply();
                    putMessageFields(message, builder);
                    messageMaps.add(builder.toMap());
                }
                replyBuilder.put("code", code);
                replyBuilder.put("messages", messageMaps);
                channel.invokeMethod("onPullMessageHistory", replyBuilder.toMap());
            }
        });
    }

    /**
     * Enum fields are sent as their getValue() ints; the extension and config sub-maps are added
     * only when present, so their keys are absent rather than null.
     */
    private void putMessageFields(final ChatRoomMessage message, ReplyBuilder builder) {
        builder.put("uuid", message.getUuid());
        builder.put("sessionId", message.getSessionId());
        builder.put("sessionType", message.getSessionType().getValue());
        builder.put("attach", message.getAttachStr());
        builder.put("time", message.getTime());
        builder.put("serverId", message.getServerId());
        builder.put("msgType", message.getMsgType().getValue());
        builder.put("content", message.getContent());
        builder.put("fromAccount", message.getFromAccount());
        builder.put("msgStatus", message.getStatus().getValue());
        builder.put("msgDirection", message.getDirect().getValue());
        // The sender's nick, avatar and extension are nested under "messageExtension", not at the
        // top level of the message map.
        ChatRoomMessageExtension extension = message.getChatRoomMessageExtension();
        if (extension != null) {
            ReplyBuilder extensionBuilder = createReply();
            extensionBuilder.put("roleInfoTimeTag",extension.getRoleInfoTimeTag());
            extensionBuilder.put("nick",extension.getSenderNick());
            extensionBuilder.put("avatar",extension.getSenderAvatar());
            extensionBuilder.put("senderExtension",extension.getSenderExtension());
            builder.put("messageExtension", extensionBuilder.toMap());
        }
        CustomChatRoomMessageConfig customChatRoomMessageConfig = message.getChatRoomConfig();
        if (customChatRoomMessageConfig != null) {
            ReplyBuilder configBuilder = createReply();
            configBuilder.put("skipHistory", customChatRoomMessageConfig.skipHistory);
            builder.put("roomMessageConfig", configBuilder.toMap());
        }
    }

    /**
     * methodCall is captured as final so the later callback can tag its reply with getReceiptId of
     * the original call.
     */
    private void fetchRoomInfo(final MethodCall methodCall) {
        String roomId = methodCall.argument("roomId");
        chatRoomService.fetchRoomInfo(roomId).setCallback(new RequestCallbackWrapper<ChatRoomInfo>() {
            public void onResult(int code, ChatRoomInfo roomInfo, Throwable tr) {
                handleRoomInfo(code, roomInfo, tr);
            }

            public void handleRoomInfo(int code, ChatRoomInfo roomInfo, Throwable tr) {
                ReplyBuilder builder = createReceiptReply(getReceiptId(methodCall), getModuleName());
                builder.put("code", code);
                // A null roomInfo from the SDK is sent as a null "roomInfo" entry, because
                // toRoomInfoMap returns null for it.
                builder.put("roomInfo", toRoomInfoMap(roomInfo));
                channel.invokeMethod("onFetchRoomInfo", builder.toMap());
            }
        });
    }

    /**
     * Two early exits, for a missing message map and for a map the factory cannot turn into a
     * message, both reply onDownloadAttachment with code 414 and skip the SDK; otherwise the reply
     * carries the SDK's result code.
     */
    private void downloadAttachment(final MethodCall methodCall) {
        Map map = methodCall.argument("message");
        final short codeFailed = 414;
        if (map == null) {
            ReplyBuilder builder = createReceiptReply(getReceiptId(methodCall), getModuleName());
            builder.put("code", codeFailed);
            channel.invokeMethod("onDownloadAttachment", builder.toMap());
            return;
        }
        // Read only after the map check, and unboxed straight into a primitive boolean.
        boolean thumb = methodCall.argument("thumb");
        // Rebuilds an SDK message from the Dart-side map; a null result means the map could not be
        // converted.
        ChatRoomMessage message = ChatRoomMessageFactory.buildChatRoomMessage(map);
        if (message == null) {
            ReplyBuilder builder = createReceiptReply(getReceiptId(methodCall), getModuleName());
            builder.put("code", codeFailed);
            channel.invokeMethod("onDownloadAttachment", builder.toMap());
            return;
        }
        chatRoomService.downloadAttachment(message, thumb).setCallback(new RequestCallbackWrapper<Void>() {
            public void onResult(int code, Void result, Throwable tr) {
                handleDownload(code, result, tr);
            }

            public void handleDownload(int code, Void result, Throwable tr) {
                ReplyBuilder builder = createReceiptReply(getReceiptId(methodCall), getModuleName());
                builder.put("code", code);
                channel.invokeMethod("onDownloadAttachment", builder.toMap());
            }
        });
    }

    /**
     * Same failure pattern as downloadAttachment: a missing or unconvertible message replies
     * onSendMessage with 414 and makes no SDK call.
     */
    private void sendMessage(final MethodCall methodCall) {
        Map map = methodCall.argument("message");
        final short codeFailed = 414;
        if (map == null) {
            ReplyBuilder builder = createReceiptReply(getReceiptId(methodCall), getModuleName());
            builder.put("code", codeFailed);
            channel.invokeMethod("onSendMessage", builder.toMap());
            return;
        }
        // Passed straight to sendMessage as the SDK's resend flag.
        boolean resend = methodCall.argument("resend");
        ChatRoomMessage message = ChatRoomMessageFactory.buildChatRoomMessage(map);
        if (message == null) {
            ReplyBuilder builder = createReceiptReply(getReceiptId(methodCall), getModuleName());
            builder.put("code", codeFailed);
            channel.invokeMethod("onSendMessage", builder.toMap());
            return;
        }
        Log.d("ChatRoom", "send" + message.getContent());
        // The reply carries only the result code, keyed to the call by its receipt id.
        chatRoomService.sendMessage(message, resend).setCallback(new RequestCallbackWrapper<Void>() {
            public void onResult(int code, Void result, Throwable tr) {
                handleSend(code, result, tr);
            }

            public void handleSend(int code, Void result, Throwable tr) {
                ReplyBuilder builder = createReceiptReply(getReceiptId(methodCall), getModuleName());
                builder.put("code", code);
                channel.invokeMethod("onSendMessage", builder.toMap());
            }
        });
    }

    /**
     * Fire-and-forget: no callback is set, so the immediate null success is the only reply.
     */
    private void exitChatRoom(MethodCall methodCall) {
        String roomId = methodCall.argument("roomId");
        chatRoomService.exitChatRoom(roomId);
    }

    /**
     * roomId inside "data" is mandatory; if it is missing or empty, onEnterChatRoom is sent with
     * code 414 and the SDK is never called.
     */
    private void enterChatRoom(final MethodCall methodCall) {
        Map data = methodCall.argument("data");
        String roomId = null;
        if (data != null) {
            roomId = (String) data.get("roomId");
        }
        if (TextUtils.isEmpty(roomId)) {
            ReplyBuilder builder = createReceiptReply(getReceiptId(methodCall), getModuleName());
            builder.put("code", (short) 414);
            channel.invokeMethod("onEnterChatRoom", builder.toMap());
            return;
        }
        // From here data is non-null, because the roomId check above returned otherwise.
        EnterChatRoomData roomData = new EnterChatRoomData(roomId);
        String appKey = null;
        String account = null;
        String token = null;
        String nick = null;
        String avatar = null;
        Map extension = null;
        Map notifyExtension = null;
        if (data != null) {
            appKey = (String) data.get("appKey");
        }
        if (data != null) {
            account = (String) data.get("account");
        }
        if (data != null) {
            token = (String) data.get("token");
        }
        if (data != null) {
            nick = (String) data.get("nick");
        }
        if (data != null) {
            avatar = (String) data.get("avatar");
        }
        if (data != null) {
            extension = (Map) data.get("extension");
        }
        if (data != null) {
            notifyExtension = (Map) data.get("notifyExtension");
        }

        // account and token are not set here; they reach the SDK only through setIndependentMode
        // below, so without links they go unused.
        roomData.setAppKey(appKey);
        roomData.setNick(nick);
        roomData.setAvatar(avatar);
        roomData.setExtension(extension);
        roomData.setNotifyExtension(notifyExtension);
        // A non-empty "links" list switches on independent mode, whose callback returns that fixed
        // list whatever two arguments it is given.
        final List links = methodCall.argument("links");
        // Unboxed to a primitive int, so "retryCount" must be present; the value is passed to
        // enterChatRoomEx.
        final int retryCount = methodCall.argument("retryCount");
        if (links != null && links.size() > 0) {
            roomData.setIndependentMode(new ChatRoomIndependentCallback() {

                @Override
                public List<String> getChatRoomLinkAddresses(String s, String s1) {
                    return links;
                }
            }, account, token);
        }


        chatRoomService.enterChatRoomEx(roomData, retryCount).setCallback(new RequestCallbackWrapper<EnterChatRoomResultData>() {
            public void onResult(int code, EnterChatRoomResultData result, Throwable tr) {
                handleEnter(code, result, tr);
            }

            // "enterDataResult" is added only when the SDK returns a result; statusCode is
            // converted with StatusCodeMapper.toIndex, and the room and member sub-maps may be
            // null.
            public void handleEnter(int code, EnterChatRoomResultData result, Throwable tr) {
                ReplyBuilder builder = createReceiptReply(getReceiptId(methodCall), getModuleName());
                builder.put("code", code);
                if (result != null) {
                    ReplyBuilder resultBuilder = createReply();
                    resultBuilder.put("roomId", result.getRoomId());
                    resultBuilder.put("resCode", result.getResCode());
                    resultBuilder.put("statusCode", StatusCodeMapper.toIndex(result.getStatus()));
                    resultBuilder.put("chatRoomInfo", toRoomInfoMap(result.getRoomInfo()));
                    resultBuilder.put("chatRoomMember", toMemberMap(result.getMember()));
                    resultBuilder.put("account", result.getAccount());
                    builder.put("enterDataResult", resultBuilder.toMap());
                }
                channel.invokeMethod("onEnterChatRoom", builder.toMap());
            }
        });
    }

    /**
     * Null in, null out. Unlike putMemberFields, memberType here goes through
     * MemberTypeMapper.toIndex before it is sent.
     */
    private Map<String, Object> toMemberMap(ChatRoomMember member) {
        if (member == null) return null;
        ReplyBuilder builder = createReply();
        builder.put("roomId", member.getRoomId());
        builder.put("account", member.getAccount());
        builder.put("memberType", MemberTypeMapper.toIndex(member.getMemberType()));
        builder.put("memberLevel", member.getMemberLevel());
        builder.put("nick", member.getNick());
        builder.put("avatar", member.getAvatar());
        builder.put("extension", member.getExtension());
        builder.put("online", member.isOnline());
        builder.put("inBlackList", member.isInBlackList());
        builder.put("isMuted", member.isMuted());
        builder.put("isValid", member.isValid());
        builder.put("enterTime", member.getEnterTime());
        builder.put("updateTime", member.getUpdateTime());
        builder.put("isTempMuted", member.isTempMuted());
        builder.put("tempMuteDuration", member.getTempMuteDuration());
        return builder.toMap();
    }

    /**
     * Null in, null out. The validity and mute booleans are sent as ints, so a muted, valid room
     * gives mute 1 and validFlag 1.
     */
    private Map<String, Object> toRoomInfoMap(ChatRoomInfo info) {
        if (info == null) return null;
        ReplyBuilder builder = createReply();
        builder.put("roomId", info.getRoomId());
        builder.put("name", info.getName());
        builder.put("announcement", info.getAnnouncement());
        builder.put("broadcastUrl", info.getBroadcastUrl());
        builder.put("creator", info.getCreator());
        builder.put("validFlag", info.isValid() ? 1 : 0);
        builder.put("onlineUserCount", info.getOnlineUserCount());
        builder.put("mute", info.isMute() ? 1 : 0);
        builder.put("extension", info.getExtension());
        builder.put("queueLevel",info.getQueueLevel());
        return builder.toMap();
    }


    /**
     * Used as the module name on pushed incoming-message batches, kept apart from getModuleName,
     * which tags replies to calls.
     */
    public String getObserverName() {
        return "ChatRoomObserver";
    }

    @Override
    public String getModuleName() {
        return "ChatRoomService";
    }
}
