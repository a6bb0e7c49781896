/*
 * Bridges the "nim_plugin" Flutter method channel to per-module handlers. Attaching creates the
 * channel and builds a map of handlers keyed by module name. A call that carries a "module"
 * argument goes to that handler. A call without one is accepted only as "config", which
 * initializes the NIM SDK once and then runs every handler's init to fetch services and register
 * observers. Detaching unregisters all observers and drops the map.
 */
package im.netease.nim;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;

import im.netease.nim.attachment.MsgPlugin;
import im.netease.nim.auth.AuthHandler;
import im.netease.nim.base.BaseHandler;
import im.netease.nim.chatroom.ChatRoomHandler;
import im.netease.nim.nos.NosPlugin;
import im.netease.nim.passthrough.PassthroughPlugin;
import im.netease.nim.signalling.SignallingPlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 插件入口，按模块名分发方法调用.
 */
public class NimPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Ensures the SDK and the handlers are initialized only once per engine attachment;
     * onAttachedToEngine resets it.
     */
    private AtomicBoolean configured = new AtomicBoolean(false);
    private Map<String, BaseHandler> handlers;
    private MethodChannel channel2;
    private Context context2;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        configured.set(false);
        // The channel name must match the one used on the Dart side.
        channel2 = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "nim_plugin");
        channel2.setMethodCallHandler(this);
        context2 = binding.getApplicationContext();
        // Handlers are built after channel2 and context2 are set, because each handler's
        // constructor captures both.
        initHandlers();
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        if (channel2 != null) {
            channel2.setMethodCallHandler(null);
            channel2 = null;
        }
        if (handlers != null) {
            for (Map.Entry<String, BaseHandler> entry : handlers.entrySet()) {
                entry.getValue().unregisterObservers();
            }
            handlers.clear();
            handlers = null;
        }
    }

    /**
     * Each handler puts itself under its getModuleName key, so a later handler with the same name
     * would replace an earlier one.
     */
    private void initHandlers() {
        handlers = new HashMap<>();

        new AuthHandler(channel2, context2).register(handlers);
        new SignallingPlugin(channel2, context2).register(handlers);
        new PassthroughPlugin(channel2, context2).register(handlers);
        new MsgPlugin(channel2, context2).register(handlers);
        new NosPlugin(channel2, context2).register(handlers);
        new ChatRoomHandler(channel2, context2).register(handlers);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String moduleName = call.argument("module");
        String methodName = call.method;
        io.flutter.b_2.b("NimPlugin", "moduleName=" + moduleName + " methodName=" + methodName);
        // An unknown module is answered with success(null), not notImplemented; without a module,
        // only "config" is accepted.
        if (!TextUtils.isEmpty(moduleName)) {
            BaseHandler handler = handlers.get(moduleName);
            if (handler != null) {
                handler.handleMethodCall(methodName, call, result);
            } else {
                result.success(null);
            }
        } else {
            if (call.method.equals("config")) {
                // compareAndSet lets only the first "config" call initialize; repeated calls still
                // get success(null).
                if (configured.compareAndSet(false, true)) {
                    NIMClient.initSDK();
                    // Handler init runs right after initSDK and only here, so services are fetched
                    // and observers registered once per attachment.
                    fetchServices();
                }
                result.success(null);
            } else {
                result.notImplemented();
            }
        }
    }

    private void fetchServices() {
        for (Map.Entry<String, BaseHandler> entry : handlers.entrySet()) {
            entry.getValue().init();
        }
    }
}
