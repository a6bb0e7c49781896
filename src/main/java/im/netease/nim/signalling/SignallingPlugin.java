/*
 * Connects the NIM signalling service to a Flutter method channel. Incoming method names are
 * dispatched to handlers that read arguments from the MethodCall, build SDK requests, and answer
 * later by invoking a named method back on the channel. That answer is a map carrying a receipt id
 * and the result code. Five observers forward server-pushed signalling notifications (online,
 * offline, other-client invite acks, channel list sync and member updates) to Dart as maps.
 * fetchServices must run before registerObservers, which dereferences serviceObserver;
 * unregisterObservers detaches the observers and clears both service references. Channel data is
 * flattened into maps by toChannelBaseMap, replyWithChannelInfo and convertMembers, and members
 * are sent as their toString text.
 */
package im.netease.nim.signalling;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.avsignalling.SignallingService;
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver;
import com.netease.nimlib.sdk.avsignalling.builder.CallParamBuilder;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelStatus;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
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

import im.netease.nim.base.BaseHandler;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Map;

/**
 * One Flutter module handler; the channel field and the reply builders createReply,
 * createModuleReply, createReceiptReply and createSizedReply are used unqualified here and come
 * from BaseHandler.
 */
public class SignallingPlugin extends BaseHandler {

    /**
     * SDK entry point for every outgoing request; it is set by fetchServices and nulled by
     * unregisterObservers, so the request handlers require fetchServices to have run first.
     */
    public SignallingService signallingService;
    /**
     * Observer registry; the same observer instances passed with true on registration must be
     * passed with false to detach, which is why each observer is held in a field rather than
     * created inline.
     */
    public SignallingServiceObserver serviceObserver;

    public SignallingPlugin(MethodChannel methodChannel, Context context) {
        super(methodChannel, context);
    }

    @Override
    public void unregisterObservers() {
        // The null check lets unregistering run even when fetchServices never ran or unregistering
        // already happened once.
        if (serviceObserver != null) {
            serviceObserver.observeOnlineNotification(onlineObserver, false);
            serviceObserver.observeOfflineNotification(offlineObserver, false);
            serviceObserver.observeOtherClientInviteAckNotification(inviteAckObserver, false);
            serviceObserver.observeSyncChannelListNotification(syncChannelListObserver, false);
            serviceObserver.observeMemberUpdateNotification(memberUpdateObserver, false);
        }

        // Clearing both references means fetchServices must be called again before the next
        // registerObservers.
        serviceObserver = null;
        signallingService = null;
    }

    @Override
    public void fetchServices() {
        // Both services are looked up from NIMClient; the observer service is what
        // registerObservers and unregisterObservers use.
        signallingService = NIMClient.getService(SignallingService.class);
        serviceObserver = NIMClient.getService(SignallingServiceObserver.class);
    }

    @Override
    public void registerObservers() {
        // Requires fetchServices first, since serviceObserver is dereferenced without a null
        // check.
        serviceObserver.observeOnlineNotification(onlineObserver, true);
        serviceObserver.observeOfflineNotification(offlineObserver, true);
        serviceObserver.observeOtherClientInviteAckNotification(inviteAckObserver, true);
        serviceObserver.observeSyncChannelListNotification(syncChannelListObserver, true);
        serviceObserver.observeMemberUpdateNotification(memberUpdateObserver, true);
    }

    /**
     * Each single online event becomes one map tagged with the observer name, filled by
     * putCommonEventFields and sent to Dart as onOnlineEvent.
     */
    Observer<ChannelCommonEvent> onlineObserver = new Observer<ChannelCommonEvent>() {
        @Override
        public void onEvent(ChannelCommonEvent event) {
            ReplyBuilder payload = createModuleReply(getObserverName());
            putCommonEventFields(event, payload);
            channel.invokeMethod("onOnlineEvent", payload.toMap());
        }
    };

    /**
     * Offline notifications arrive as a batch and are sent in one onOfflineEvent call; the outer
     * payload carries the observer name once, while each event map is built with createReply and
     * has no module tag.
     */
    Observer<ArrayList<ChannelCommonEvent>> offlineObserver = new Observer<ArrayList<ChannelCommonEvent>>() {
        @Override
        public void onEvent(ArrayList<ChannelCommonEvent> offlineNotifications) {
            ReplyBuilder payload = createModuleReply(getObserverName());
            // Capacity is presized to the batch size; null entries are skipped below, so the sent
            // list can be shorter, for example 3 notifications with one null yield 2 maps.
            ArrayList<Map<String, Object>> events = new ArrayList<>(offlineNotifications.size());
            for (ChannelCommonEvent event : offlineNotifications) {
                if (event == null) {
                    continue;
                }
                ReplyBuilder eventMap = createReply();
                putCommonEventFields(event, eventMap);
                events.add(eventMap.toMap());
            }
            payload.put("events", events);
            channel.invokeMethod("onOfflineEvent", payload.toMap());
        }
    };

    /**
     * Ack made on another client of the same account; this payload is built with createReply, so
     * unlike the other observers it carries no observer name, and its fields mirror the ACCEPT and
     * REJECT branch of putCommonEventFields.
     */
    Observer<InviteAckEvent> inviteAckObserver = new Observer<InviteAckEvent>() {
        @Override
        public void onEvent(InviteAckEvent event) {
            ReplyBuilder payload = createReply();
            // toChannelBaseMap returns null when the event has no base info, so the baseInfo key
            // is then omitted rather than sent as null.
            Map<String, Object> channelBaseInfo = toChannelBaseMap(event.getChannelBaseInfo());
            // ChannelBaseMap
            if (channelBaseInfo != null) {
                payload.put("baseInfo", channelBaseInfo);
            }
            payload.put("fromAccountId", event.getFromAccountId());
            payload.put("customInfo", event.getCustomInfo());
            // Type
            payload.put("type", event.getEventType().getValue());
            payload.put("time", event.getTime());
            payload.put("toAccountId", event.getToAccountId());
            payload.put("requestId", event.getRequestId());
            // Status
            payload.put("status", event.getAckStatus().getValue());
            channel.invokeMethod("onOtherClientEvent", payload.toMap());
        }
    };

    /**
     * Channel list sync: each entry whose ChannelFullInfo is null is dropped, and the rest become
     * two-key maps collected into one onSyncEvent call.
     */
    Observer<ArrayList<SyncChannelListEvent>> syncChannelListObserver = new Observer<ArrayList<SyncChannelListEvent>>() {
        @Override
        public void onEvent(ArrayList<SyncChannelListEvent> eventList) {
            ArrayList<Map<String, Object>> events = new ArrayList<>(eventList.size());
            for (SyncChannelListEvent event : eventList) {
                ChannelFullInfo channelFullInfo = event.getChannelFullInfo();
                if (channelFullInfo == null) {
                    continue;
                }
                // Sized for exactly the two keys put next.
                ReplyBuilder payload = createSizedReply(2);
                // Here baseInfo is put even when toChannelBaseMap returns null, and members is
                // null when the channel has no members.
                payload.put("baseInfo", toChannelBaseMap(channelFullInfo.getChannelBaseInfo()));
                payload.put("members", convertMembers(channelFullInfo.getMembers()));
                events.add(payload.toMap());
            }
            // The wrapper is created only after the list is built and carries the observer name,
            // like the online and offline payloads.
            ReplyBuilder syncEvents = createModuleReply(getObserverName());
            syncEvents.put("events", events);
            channel.invokeMethod("onSyncEvent", syncEvents.toMap());
        }
    };

    /**
     * Member update notifications forward the channel's base info and member list as
     * onMemberUpdateEvent.
     */
    Observer<MemberUpdateEvent> memberUpdateObserver = new Observer<MemberUpdateEvent>() {
        @Override
        public void onEvent(MemberUpdateEvent event) {
            ChannelFullInfo channelFullInfo = event.getChannelFullInfo();
            // Without full channel info nothing is sent to Dart for this event.
            if (channelFullInfo == null) {
                return;
            }
            ReplyBuilder payload = createModuleReply(getObserverName());
            // ChannelBaseInfo
            ChannelBaseInfo channelBaseInfo = channelFullInfo.getChannelBaseInfo();
            Map<String, Object> baseMap = toChannelBaseMap(channelBaseInfo);
            if (baseMap != null) {
                payload.put("baseInfo", baseMap);
            }
            payload.put("members", convertMembers(channelFullInfo.getMembers()));
            channel.invokeMethod("onMemberUpdateEvent", payload.toMap());
        }
    };

    /**
     * Writes the fields every common event shares, then switches on the event type to add subtype
     * fields. The casts rely on the SDK delivering InvitedEvent for INVITE, InviteAckEvent for
     * ACCEPT and REJECT, and UserJoinEvent for JOIN. Any other type gets only the shared fields.
     */
    private void putCommonEventFields(ChannelCommonEvent event, ReplyBuilder data) {
        // ChannelBaseInfo
        Map<String, Object> baseMap = toChannelBaseMap(event.getChannelBaseInfo());
        if (baseMap != null) {
            data.put("baseInfo", baseMap);
        }
        data.put("fromAccountId", event.getFromAccountId());
        data.put("customInfo", event.getCustomInfo());
        data.put("type", event.getEventType().getValue());
        data.put("time", event.getTime());

        // The type value was already written above; the switch only decides which extra keys
        // follow.
        switch (event.getEventType()) {
            case INVITE:
                InvitedEvent invitedEvent = (InvitedEvent) event;
                data.put("toAccountId", invitedEvent.getToAccountId());
                data.put("requestId", invitedEvent.getRequestId());
                SignallingPushConfig pushConfig = invitedEvent.getPushConfig();
                if (pushConfig != null) {
                    // pushConfig is sent as a nested map and only when the invite carries one.
                    ReplyBuilder config = createReply();
                    config.put("needPush", Boolean.valueOf(pushConfig.needPush()));
                    config.put("pushTitle", pushConfig.getPushTitle());
                    config.put("pushContent", pushConfig.getPushContent());
                    config.put("pushPayload", pushConfig.getPushPayload());
                    // needBadge is written as false whatever the SDK config holds.
                    config.put("needBadge", false);
                    data.put("pushConfig", config.toMap());
                }
                break;
            case ACCEPT:
            case REJECT:
                InviteAckEvent ackEvent = (InviteAckEvent) event;
                data.put("toAccountId", ackEvent.getToAccountId());
                data.put("requestId", ackEvent.getRequestId());
                data.put("status", ackEvent.getAckStatus().getValue());
                break;
            case JOIN:
                UserJoinEvent userJoinEvent = (UserJoinEvent) event;
                // memberInfo is sent as the MemberInfo toString text, not as a structured map,
                // matching how convertMembers sends member lists.
                data.put("memberInfo", userJoinEvent.getMemberInfo().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Returns null for null input so callers can decide whether to omit the baseInfo key;
     * otherwise it produces the eight-key base map shared by the observer payloads.
     */
    private Map<String, Object> toChannelBaseMap(ChannelBaseInfo channelBaseInfo) {
        if (channelBaseInfo == null) {
            return null;
        }
        ReplyBuilder channelBaseMap = createReply();
        channelBaseMap.put("channelName", channelBaseInfo.getChannelName());
        channelBaseMap.put("channelId", channelBaseInfo.getChannelId());
        // channelType
        ChannelType channelType = channelBaseInfo.getType();
        channelBaseMap.put("type", channelType.getValue());
        channelBaseMap.put("channelExt", channelBaseInfo.getChannelExt());
        channelBaseMap.put("createTimestamp", channelBaseInfo.getCreateTimestamp());
        channelBaseMap.put("expireTimestamp", channelBaseInfo.getExpireTimestamp());
        channelBaseMap.put("creatorAccountId", channelBaseInfo.getCreatorAccountId());
        // channelStatus
        ChannelStatus channelStatus = channelBaseInfo.getChannelStatus();
        // A missing status is sent as ChannelStatus.INVALID's value, so channelStatus always holds
        // an integer in these maps.
        channelBaseMap.put("channelStatus", (channelStatus == null ? ChannelStatus.INVALID : channelStatus).getValue());
        return channelBaseMap.toMap();
    }

    @Override
    public void handleMethodCall(String call, MethodCall methodCall, MethodChannel.Result result) {
        if (TextUtils.isEmpty(call)) {
            return;
        }
        switch (call) {
            case "create":
                create(methodCall);
                break;
            case "close":
                close(methodCall);
                break;
            case "join":
                join(methodCall);
                break;
            case "leave":
                leave(methodCall);
                break;
            case "invite":
                invite(methodCall);
                break;
            case "cancelInvite":
                cancelInvite(methodCall);
                break;
            case "rejectInvite":
                rejectInvite(methodCall);
                break;
            case "acceptInvite":
                acceptInvite(methodCall);
                break;
            case "acceptInviteAndJoin":
                acceptInviteAndJoin(methodCall);
                break;
            case "sendControl":
                sendControl(methodCall);
                break;
            case "call":
                call(methodCall);
                break;
            case "queryChannelInfo":
                queryChannelInfo(methodCall);
                break;
        }
        // Reached before any SDK callback fires, so Dart must wait for the on-prefixed reply
        // method to learn the result code.
        result.success(null);
    }

    /**
     * Queries full info for a channel by name and replies with onQueryChannelInfo.
     */
    private void queryChannelInfo(final MethodCall call) {
        String channelName = (String) call.argument("channelName");
        // The receipt id is read straight from the receiptId argument here, while the other
        // handlers use getReceiptId.
        final String receiptId = (String) call.argument("receiptId");
        InvocationFuture<ChannelFullInfo> future = signallingService.queryChannelFullInfo(channelName);
        future.setCallback(new RequestCallbackWrapper<ChannelFullInfo>() {

            @Override
            public void onResult(int code, ChannelFullInfo channelFullInfo, Throwable throwable) {
                // The qualified call reaches the plugin's method from inside the anonymous
                // callback.
                SignallingPlugin.this.replyWithChannelInfo("onQueryChannelInfo", code, channelFullInfo, receiptId);
            }
        });
    }

    /**
     * Issues the SDK's combined call request and replies with onCall plus full channel info on
     * code 200. A missing selfUid becomes 0 and a missing offlineEnable becomes false. type is
     * unboxed from an Integer and has no default, unlike in create.
     */
    private void call(final MethodCall call) {
        ChannelType type = ChannelType.retrieveType((Integer) call.argument("type"));
        String account = (String) call.argument("accountId");
        String requestId = (String) call.argument("requestId");
        String channelName = (String) call.argument("channelName");
        String channelExt = (String) call.argument("channelExt");
        // Read as Number because the standard Flutter codec delivers a Dart int as Integer when it
        // fits in 32 bits and as Long otherwise; for example 7 arrives as Integer and 2^40 as
        // Long, and longValue handles both.
        Number selfUid = (Number) call.argument("selfUid");
        long uid = selfUid == null ? 0 : selfUid.longValue();
        Boolean offlineEnable = (Boolean) call.argument("offlineEnable");
        boolean didOfflineEnable = offlineEnable == null ? false : offlineEnable;
        String customInfo = (String) call.argument("customInfo");
        // The optional pushConfig map is turned into a SignallingPushConfig. needPush defaults to
        // false, and only needPush, pushTitle and pushContent go to the constructor.
        Map<String, Object> pushMap = (Map<String, Object>) call.argument("pushConfig");
        SignallingPushConfig pushConfig = null;
        if (pushMap != null) {
            Boolean needPush = (Boolean) pushMap.get("needPush");
            boolean boolNeedPush = (needPush == null ? false : needPush);

            String pushTitle = (String) pushMap.get("pushTitle");
            String pushContent = (String) pushMap.get("pushContent");
            String pushPayload = (String) pushMap.get("pushPayload");

            Boolean needBadge = (Boolean) pushMap.get("needBadge");
            boolean boolNeedBadge = (needBadge == null ? false : needBadge);
            pushConfig = new SignallingPushConfig(boolNeedPush, pushTitle, pushContent);
        }
        // Type, account and requestId are fixed at construction and the rest is set on the
        // builder; pushConfig stays null when Dart sent no map.
        CallParamBuilder builder = new CallParamBuilder(type, account, requestId);
        builder.channelName(channelName);
        builder.channelExt(channelExt);
        builder.selfUid(uid);
        builder.customInfo(customInfo);
        builder.offlineEnabled(didOfflineEnable);
        builder.pushConfig(pushConfig);
        InvocationFuture<ChannelFullInfo> future = signallingService.call(builder);
        future.setCallback(new RequestCallbackWrapper<ChannelFullInfo>() {

            @Override
            public void onResult(int code, ChannelFullInfo channelFullInfo, Throwable throwable) {
                replyWithChannelInfo("onCall", code, channelFullInfo, getReceiptId(call));
            }
        });
    }

    /**
     * Sends custom control info to one account in a channel; the reply onSendControl carries only
     * the code.
     */
    private void sendControl(final MethodCall call) {
        String channelId = (String) call.argument("channelId");
        String toAccount = (String) call.argument("accountId");
        String customInfo = (String) call.argument("customInfo");
        InvocationFuture<Void> future = signallingService.sendControl(channelId, toAccount, customInfo);
        future.setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void aVoid, Throwable throwable) {
                replyWithCode("onSendControl", code, getReceiptId(call));
            }
        });
    }

    /**
     * Identifies the invite by the same channelId, accountId and requestId triple as acceptInvite.
     * The selfUid is passed to the SDK beside the param rather than set on it, and defaults to 0.
     * The reply includes full channel info because this also joins.
     */
    private void acceptInviteAndJoin(final MethodCall call) {
        String channelId = (String) call.argument("channelId");
        String account = (String) call.argument("accountId");
        String requestId = (String) call.argument("requestId");
        String customInfo = (String) call.argument("customInfo");
        Boolean offlineEnable = (Boolean) call.argument("offlineEnable");
        boolean didOfflineEnable = offlineEnable == null ? false : offlineEnable;
        Number selfUid = (Number) call.argument("selfUid");
        long uid = selfUid == null ? 0 : selfUid.longValue();
        InviteParamBuilder param = new InviteParamBuilder(channelId, account, requestId);
        param.customInfo(customInfo);
        param.offlineEnabled(didOfflineEnable);

        InvocationFuture<ChannelFullInfo> future = signallingService.acceptInviteAndJoin(param, uid);
        future.setCallback(new RequestCallbackWrapper<ChannelFullInfo>() {
            @Override
            public void onResult(int code, ChannelFullInfo channelFullInfo, Throwable throwable) {
                replyWithChannelInfo("onAcceptInviteAndJoin", code, channelFullInfo, getReceiptId(call));
            }
        });
    }

    /**
     * acceptInvite, rejectInvite and cancelInvite parse the same arguments into an
     * InviteParamBuilder and differ only in the SDK method and the reply name.
     */
    private void acceptInvite(final MethodCall call) {
        String channelId = (String) call.argument("channelId");
        String account = (String) call.argument("accountId");
        String requestId = (String) call.argument("requestId");
        String customInfo = (String) call.argument("customInfo");
        Boolean offlineEnable = (Boolean) call.argument("offlineEnable");
        boolean didOfflineEnable = offlineEnable == null ? false : offlineEnable;

        InviteParamBuilder param = new InviteParamBuilder(channelId, account, requestId);
        param.customInfo(customInfo);
        param.offlineEnabled(didOfflineEnable);

        InvocationFuture<Void> future = signallingService.acceptInvite(param);
        future.setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void aVoid, Throwable throwable) {
                replyWithCode("onAcceptInvite", code, getReceiptId(call));
            }
        });
    }

    /**
     * Rejects an invite identified by the channelId, accountId and requestId triple and replies
     * with onRejectInvite and the code.
     */
    private void rejectInvite(final MethodCall call) {
        String channelId = (String) call.argument("channelId");
        String account = (String) call.argument("accountId");
        String requestId = (String) call.argument("requestId");
        String customInfo = (String) call.argument("customInfo");
        Boolean offlineEnable = (Boolean) call.argument("offlineEnable");
        boolean didOfflineEnable = offlineEnable == null ? false : offlineEnable;

        InviteParamBuilder param = new InviteParamBuilder(channelId, account, requestId);
        param.customInfo(customInfo);
        param.offlineEnabled(didOfflineEnable);

        InvocationFuture<Void> future = signallingService.rejectInvite(param);
        future.setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void aVoid, Throwable throwable) {
                replyWithCode("onRejectInvite", code, getReceiptId(call));
            }
        });
    }

    /**
     * Cancels an invite this account sent, identified by the same triple, and replies with
     * onCancelInvite.
     */
    private void cancelInvite(final MethodCall call) {
        String channelId = (String) call.argument("channelId");
        String account = (String) call.argument("accountId");
        String requestId = (String) call.argument("requestId");
        String customInfo = (String) call.argument("customInfo");
        Boolean offlineEnable = (Boolean) call.argument("offlineEnable");
        boolean didOfflineEnable = offlineEnable == null ? false : offlineEnable;

        InviteParamBuilder param = new InviteParamBuilder(channelId, account, requestId);
        param.customInfo(customInfo);
        param.offlineEnabled(didOfflineEnable);

        InvocationFuture<Void> future = signallingService.cancelInvite(param);
        future.setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void aVoid, Throwable throwable) {
                replyWithCode("onCancelInvite", code, getReceiptId(call));
            }
        });
    }

    /**
     * Like the other invite handlers, but it also attaches an optional push config built the same
     * way as in call.
     */
    private void invite(final MethodCall call) {
        String channelId = (String) call.argument("channelId");
        String account = (String) call.argument("accountId");
        String requestId = (String) call.argument("requestId");
        String customInfo = (String) call.argument("customInfo");
        Map<String, Object> pushMap = (Map<String, Object>) call.argument("pushConfig");
        SignallingPushConfig pushConfig = null;
        if (pushMap != null) {
            Boolean needPush = (Boolean) pushMap.get("needPush");
            boolean boolNeedPush = (needPush == null ? false : needPush);

            String pushTitle = (String) pushMap.get("pushTitle");
            String pushContent = (String) pushMap.get("pushContent");
            String pushPayload = (String) pushMap.get("pushPayload");

            Boolean needBadge = (Boolean) pushMap.get("needBadge");
            boolean boolNeedBadge = (needBadge == null ? false : needBadge);
            pushConfig = new SignallingPushConfig(boolNeedPush, pushTitle, pushContent);
        }
        Boolean offlineEnable = (Boolean) call.argument("offlineEnable");
        boolean didOfflineEnable = offlineEnable == null ? false : offlineEnable;

        InviteParamBuilder param = new InviteParamBuilder(channelId, account, requestId);
        param.customInfo(customInfo);
        param.pushConfig(pushConfig);
        param.offlineEnabled(didOfflineEnable);

        // The result is only a code; invite returns no channel info.
        InvocationFuture<Void> future = signallingService.invite(param);
        future.setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void aVoid, Throwable throwable) {
                replyWithCode("onInvite", code, getReceiptId(call));
            }
        });
    }

    /**
     * Leaves the channel by id; offlineEnable defaults to false, and the reply onLeave carries the
     * code.
     */
    private void leave(final MethodCall call) {
        String id = (String) call.argument("channelId");
        Boolean offlineEnable = (Boolean) call.argument("offlineEnable");
        boolean didOfflineEnable = offlineEnable == null ? false : offlineEnable;
        String customInfo = (String) call.argument("customInfo");
        InvocationFuture<Void> future = signallingService.leave(id, didOfflineEnable, customInfo);
        future.setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void aVoid, Throwable throwable) {
                replyWithCode("onLeave", code, getReceiptId(call));
            }
        });
    }

    /**
     * The parameter named channel shadows the inherited field, so the field must be reached as
     * this.channel; the payload holds the receipt id, the module name and the code.
     */
    private void replyWithCode(String channel, int code, String receiptId) {
        ReplyBuilder payload = createReceiptReply(receiptId, getModuleName());
        payload.put("code", code);
        this.channel.invokeMethod(channel, payload.toMap());
    }

    /**
     * Joins by channel id with an optional uid that defaults to 0, and replies with full channel
     * info on success.
     */
    private void join(final MethodCall call) {
        String channelId = (String) call.argument("channelId");
        Number selfUid = (Number) call.argument("selfUid");
        long uid = selfUid == null ? 0 : selfUid.longValue();
        String customInfo = (String) call.argument("customInfo");
        Boolean offlineEnable = (Boolean) call.argument("offlineEnable");
        boolean didOfflineEnable = offlineEnable == null ? false : offlineEnable;
        InvocationFuture<ChannelFullInfo> future = signallingService.join(channelId, uid, customInfo, didOfflineEnable);
        future.setCallback(new RequestCallbackWrapper<ChannelFullInfo>() {
            @Override
            public void onResult(int code, ChannelFullInfo channelFullInfo, Throwable throwable) {
                replyWithChannelInfo("onJoin", code, channelFullInfo, getReceiptId(call));
            }
        });
    }

    /**
     * Full channel info is added only when code is 200; any other code sends just the receipt and
     * the code. The nested key is channelBaseInfo here, while the observer payloads use baseInfo,
     * so the Dart side must read each under its own key.
     */
    private void replyWithChannelInfo(String method, int code, ChannelFullInfo channelFullInfo, String receiptId) {
        ReplyBuilder payload = createReceiptReply(receiptId, getModuleName());
        payload.put("code", code);
        if (code == 200) {
            ReplyBuilder baseInfo = createReply();
            baseInfo.put("channelName", channelFullInfo.getChannelName());
            baseInfo.put("channelId", channelFullInfo.getChannelId());
            baseInfo.put("type", channelFullInfo.getType().getValue());
            baseInfo.put("channelExt", channelFullInfo.getChannelExt());
            baseInfo.put("createTimestamp", channelFullInfo.getCreateTimestamp());
            baseInfo.put("expireTimestamp", channelFullInfo.getExpireTimestamp());
            baseInfo.put("creatorAccountId", channelFullInfo.getCreatorAccountId());
            baseInfo.put("channelStatus", channelFullInfo.getChannelStatus().getValue());
            ReplyBuilder fullInfo = createReply();
            fullInfo.put("channelBaseInfo", baseInfo.toMap());
            // Members go through convertMembers, so an empty member list arrives in Dart as null.
            fullInfo.put("members", convertMembers(channelFullInfo.getMembers()));
            payload.put("channelFullInfo", fullInfo.toMap());
        }
        this.channel.invokeMethod(method, payload.toMap());
    }

    /**
     * Returns null for a null or empty list instead of an empty list; for example 0 members give
     * null and 3 members give three toString strings in the same order.
     */
    private ArrayList<String> convertMembers(ArrayList<MemberInfo> members) {
        if (members == null || members.size() == 0) {
            return null;
        }
        ArrayList<String> memberList = new ArrayList<>(members.size());
        for (MemberInfo member : members) {
            memberList.add(member.toString());
        }
        return memberList;
    }

    /**
     * Closes the channel by id with the same argument defaults as leave, and replies with onClose.
     */
    private void close(final MethodCall call) {
        String channelId = (String) call.argument("channelId");
        Boolean offlineEnable = (Boolean) call.argument("offlineEnable");
        boolean didOfflineEnable = offlineEnable == null ? false : offlineEnable;
        String customInfo = (String) call.argument("customInfo");
        InvocationFuture<Void> future = signallingService.close(channelId, didOfflineEnable, customInfo);
        future.setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void aVoid, Throwable throwable) {
                replyWithCode("onClose", code, getReceiptId(call));
            }
        });
    }

    /**
     * Creates a channel and replies with onCreate. A missing type falls back to
     * ChannelType.CUSTOM, and the value is read as Number for the same codec reason as selfUid.
     */
    private void create(final MethodCall call) {
        Number typeValue = (Number) call.argument("type");
        ChannelType type = ChannelType.retrieveType((typeValue == null ? ChannelType.CUSTOM.getValue() : typeValue.intValue()));
        String channelName = (String) call.argument("channelName");
        String channelExt = (String) call.argument("channelExt");
        InvocationFuture<ChannelBaseInfo> future = signallingService.create(type, channelName, channelExt);
        future.setCallback(new RequestCallbackWrapper<ChannelBaseInfo>() {
            @Override
            public void onResult(int code, ChannelBaseInfo channelBaseInfo, Throwable throwable) {
                ReplyBuilder builder = createReceiptReply(getReceiptId(call), getModuleName());
                builder.put("code", code);
                // The base info is attached whenever the SDK returns it, independent of the code,
                // unlike replyWithChannelInfo which checks for 200.
                if (channelBaseInfo != null) {
                    ReplyBuilder baseInfo = createReply();
                    baseInfo.put("channelName", channelBaseInfo.getChannelName());
                    baseInfo.put("channelId", channelBaseInfo.getChannelId());
                    baseInfo.put("type", channelBaseInfo.getType().getValue());
                    baseInfo.put("channelExt", channelBaseInfo.getChannelExt());
                    baseInfo.put("createTimestamp", channelBaseInfo.getCreateTimestamp());
                    baseInfo.put("expireTimestamp", channelBaseInfo.getExpireTimestamp());
                    baseInfo.put("creatorAccountId", channelBaseInfo.getCreatorAccountId());
                    baseInfo.put("channelStatus", channelBaseInfo.getChannelStatus().getValue());
                    builder.put("channelBaseInfo", baseInfo.toMap());
                }
                channel.invokeMethod("onCreate", builder.toMap());
            }
        });
    }

    /**
     * Name placed in observer payloads through createModuleReply, while getModuleName tags request
     * replies, so Dart can tell pushed events from answers.
     */
    public String getObserverName() {
        return "SignallingObserver";
    }

    @Override
    public String getModuleName() {
        return "SignallingService";
    }
}
