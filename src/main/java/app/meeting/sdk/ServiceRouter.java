/*
 * Owns one JSON-coded MethodChannel and multiplexes named services over it. Outgoing calls are
 * posted to the main thread and sent as "service.method", or as the bare method when no service is
 * given. Incoming calls are split at the first dot and looked up in services. They are forwarded
 * with the prefix stripped and the reply wrapped so it is delivered on the main thread.
 * runOnMainThread is the thread gate that setHandler, invoke, invokeWithService and every reply go
 * through.
 */
package app.meeting.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public final class ServiceRouter implements MethodChannel.MethodCallHandler {

    public final MethodChannel channel;
    /**
     * Handlers keyed by the part of an incoming method name before its first dot.
     */
    public final Map<String, MethodChannel.MethodCallHandler> services;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ServiceRouter(BinaryMessenger messenger, String serviceName) {
        channel = new MethodChannel(messenger, serviceName, JSONMethodCodec.INSTANCE);
        services = new HashMap<>();
        // Registering the handler goes through runOnMainThread so the router can be constructed
        // off the main thread.
        runOnMainThread(this::setHandler);
    }

    private void setHandler() {
        channel.setMethodCallHandler(this);
    }

    private void invokeOnChannel(String methodName, Object args, MethodChannel.Result result) {
        channel.invokeMethod(qualifiedName(null, methodName), args, result);
    }

    private void invokeOnChannelWithService(String serviceName, String methodName, Object args, MethodChannel.Result result) {
        channel.invokeMethod(qualifiedName(serviceName, methodName), args, result);
    }

    public final String qualifiedName(String serviceName, String methodName) {
        // For example ("settings", "loadSettings") gives "settings.loadSettings", while a null or
        // empty service name leaves "loadSettings" unchanged.
        return TextUtils.isEmpty(serviceName) ? methodName : (serviceName + "." + methodName);
    }

    /**
     * Runs inline when already on the main looper, so main-thread callers see the effect before
     * this returns; otherwise the runnable is queued on mainHandler and runs later.
     */
    public final void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void invoke(String methodName, Object args, MethodChannel.Result result) {
        runOnMainThread(() -> this.invokeOnChannel(methodName, args, result));
    }

    public void invokeWithService(String serviceName, String methodName, Object args, MethodChannel.Result result) {
        runOnMainThread(() -> this.invokeOnChannelWithService(serviceName, methodName, args, result));
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        Log.i("Messenger", "onMethodCall: " + methodCall.method + " | " + methodCall.arguments);
        // Incoming method names have the form "<service>.<method>" and are routed to the registered service.
        int dot = methodCall.method.indexOf('.');
        // Names without a dot or ending in one cannot be routed, so "premeeting." is rejected
        // here; ".x" passes this check and then fails the lookup below with an empty service name.
        if (dot == -1 || dot == methodCall.method.length() - 1) {
            result.notImplemented();
            Log.e("Messenger", "Unable to dispatch method call due to empty service name");
            return;
        }

        String serviceName = methodCall.method.substring(0, dot);
        String targetName = methodCall.method.substring(dot + 1);
        MethodChannel.MethodCallHandler service = services.get(serviceName);
        if (service != null) {
            try {
                // The forwarded call carries only the part after the first dot, so "a.b.c" reaches
                // service "a" as "b.c".
                service.onMethodCall(new MethodCall(targetName, methodCall.arguments), new MainThreadResult(result));
            } catch (Throwable throwable) {
                Log.e("Messenger", "Dispatch method error", throwable);
                result.error("Dispatch Error", throwable.toString(), null);
            }
        } else {
            Log.e("Messenger", "No service found which named with '" + serviceName + "'");
            result.notImplemented();
            Log.e("Messenger", "Unable to dispatch method call due to empty service name");
        }
    }

    /**
     * Forwards every reply to the delegate on the main thread, so services may answer from
     * background threads.
     */
    public class MainThreadResult implements MethodChannel.Result {

        public MethodChannel.Result delegate;

        public MainThreadResult(MethodChannel.Result result) {
            this.delegate = result;
        }

        @Override
        public void success(Object o) {
            runOnMainThread(() -> this.replySuccess(o));
        }

        @Override
        public void error(String s, String s1, Object o) {
            runOnMainThread(() -> this.replyError(s, s1, o));
        }

        @Override
        public void notImplemented() {
            runOnMainThread(this::replyNotImplemented);
        }

        private void replyNotImplemented() {
            delegate.notImplemented();
        }

        private void replySuccess(Object o) {
            delegate.success(o);
        }

        private void replyError(String s, String s1, Object o) {
            delegate.error(s, s1, o);
        }
    }
}
