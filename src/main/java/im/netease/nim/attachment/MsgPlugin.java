/*
 * Bridges instant-message sending and receiving between the Flutter method channel and the
 * messaging SDK service. fetchServices must run before registerObservers, which subscribes
 * receiveObserver to incoming messages; unregisterObservers cancels that subscription and drops
 * both service references. Incoming batches are flattened into maps and pushed to Dart as
 * onReceiveMessage. A sendMessage call is acknowledged at once, and its outcome is later pushed as
 * onSendMessage tagged with the call's receipt id.
 */
package im.netease.nim.attachment;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.netease.nim.base.BaseHandler;
import im.netease.nim.message.IMMessageFactory;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsgPlugin extends BaseHandler {

    MsgService msgService;
    MsgServiceObserve msgServiceObserve;

    /**
     * Kept as a field so the same instance can be passed to both the subscribe and unsubscribe
     * calls.
     */
    Observer<List<IMMessage>> receiveObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> imMessages) {
            notifyReceivedMessages(imMessages);
        }
    };

    public MsgPlugin(MethodChannel channel, Context context) {
        super(channel, context);
    }

    @Override
    public void unregisterObservers() {
        // The null check lets this run even when fetchServices was never called.
        if (msgServiceObserve != null) {
            msgServiceObserve.observeReceiveMessage(receiveObserver, false);
        }
        msgService = null;
        msgServiceObserve = null;
    }

    @Override
    public void fetchServices() {
        msgService = NIMClient.getService(MsgService.class);
        msgServiceObserve = NIMClient.getService(MsgServiceObserve.class);
    }

    @Override
    public void registerObservers() {
        // Dereferences the observe service set by fetchServices, so calling this first throws a
        // NullPointerException.
        msgServiceObserve.observeReceiveMessage(receiveObserver, true);
    }

    private void notifyReceivedMessages(List<IMMessage> imMessages) {
        ReplyBuilder builder = createModuleReply(getObserverName());
        ArrayList messages = new ArrayList(imMessages.size());
        for (IMMessage message : imMessages) {
            // Null entries are skipped, so the list sent to Dart can be shorter than the batch
            // received.
            if (message == null) {
                continue;
            }
            ReplyBuilder messageReply = createReply();
            fillMessageFields(message, messageReply);
            messages.add(messageReply.toMap());
        }
        builder.put("message", messages);
        channel.invokeMethod("onReceiveMessage", builder.toMap());
    }

    private void fillMessageFields(IMMessage message, ReplyBuilder reply) {
        reply.put("uuid", message.getUuid());
        reply.put("sessionId", message.getSessionId());
        // Enum fields are sent as their SDK integer values, not names, so the Dart side must map
        // the same numbers back.
        reply.put("sessionType", message.getSessionType().getValue());
        reply.put("attach", message.getAttachStr());
        reply.put("time", message.getTime());
        reply.put("serverId", message.getServerId());
        reply.put("msgType", message.getMsgType().getValue());
        reply.put("content", message.getContent());
        reply.put("fromAccount", message.getFromAccount());
        reply.put("msgStatus", message.getStatus().getValue());
        reply.put("msgDirection", message.getDirect().getValue());
    }

    @Override
    public void handleMethodCall(String method, MethodCall call, MethodChannel.Result result) {
        // An empty method name returns without answering result at all; any other name, known or
        // not, is answered with success(null).
        if (TextUtils.isEmpty(method)) {
            return;
        }
        switch (method) {
            case "sendMessage":
                sendMessage(call);
                break;
        }
        // Sent right after the send starts, so it only acknowledges the call; the send outcome
        // arrives later through onSendMessage.
        result.success(null);
    }

    private void sendMessage(final MethodCall call) {
        Map imMessageMap = call.argument("message");
        // 消息参数缺失或无法构造时回传的错误码
        final short kErrorCode = 414;
        // A missing message argument and an unbuildable message both answer onSendMessage with
        // kErrorCode instead of an SDK code.
        if (imMessageMap == null) {
            ReplyBuilder result = createReceiptReply(getReceiptId(call), getModuleName());
            result.put("code", kErrorCode);
            channel.invokeMethod("onSendMessage", result.toMap());
            return;
        }

        // Unboxed straight into a boolean, so the resend argument must be present.
        boolean resend = call.argument("resend");
        final IMMessage message = IMMessageFactory.buildIMMessage(imMessageMap);
        if (message == null) {
            ReplyBuilder result = createReceiptReply(getReceiptId(call), getModuleName());
            result.put("code", kErrorCode);
            channel.invokeMethod("onSendMessage", result.toMap());
            return;
        }

        // The callback passes back whatever code the SDK reports, success or failure, under the
        // same receipt id.
        msgService.sendMessage(message, resend).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void aVoid, Throwable throwable) {
                ReplyBuilder result = createReceiptReply(getReceiptId(call), getModuleName());
                result.put("code", code);
                channel.invokeMethod("onSendMessage", result.toMap());
            }
        });
    }

    public String getObserverName() {
        return "MsgObserver";
    }

    @Override
    public String getModuleName() {
        return "MsgService";
    }
}
