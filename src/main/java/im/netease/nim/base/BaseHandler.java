/*
 * Base class for module handlers. Each handler registers itself under getModuleName and, on init,
 * fetches its services before registering observers. The static helpers build ReplyBuilder maps
 * used as invokeMethod arguments, optionally preset with "receiptId" and "module".
 */
package im.netease.nim.base;

import android.content.Context;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseHandler {
    protected final Context context;
    protected final MethodChannel channel;

    public BaseHandler(MethodChannel channel, Context context) {
        this.channel = channel;
        this.context = context;
    }

    public void register(Map<String, BaseHandler> handlerMap) {
        // An existing entry with the same module name is replaced.
        handlerMap.put(getModuleName(), this);
    }

    public void init() {
        // Order matters: registerObservers uses the services that fetchServices stores.
        fetchServices();
        registerObservers();
    }

    public abstract void unregisterObservers();

    public abstract void handleMethodCall(String method, MethodCall call, MethodChannel.Result result);

    public abstract void fetchServices();

    public abstract void registerObservers();

    public abstract String getModuleName();

    public String getReceiptId(MethodCall call) {
        // Returns null when the call has no receiptId argument.
        return call.argument("receiptId");
    }

    public static ReplyBuilder createReceiptReply(String receiptId, String module) {
        return createReply().put("receiptId", receiptId).put("module", module);
    }

    public static ReplyBuilder createModuleReply(String module) {
        return createReply().put("module", module);
    }

    public static ReplyBuilder createSizedReply(int size) {
        // size only sets the initial capacity of the map, not a limit.
        return new ReplyBuilder(size);
    }

    public static ReplyBuilder createReply() {
        return new ReplyBuilder();
    }

    public static class ReplyBuilder {
        private Map<String, Object> params;

        public ReplyBuilder(int size) {
            params = new HashMap<>(size);
        }

        public ReplyBuilder() {
            params = new HashMap<>();
        }

        public ReplyBuilder put(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Map<String, Object> toMap() {
            // Returns the builder's own map, so any later put also changes the map already
            // returned.
            return params;
        }
    }
}
