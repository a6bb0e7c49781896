// Stand-in for the Flutter engine's Dart executor (io.flutter.embedding.engine.dart.DartExecutor).
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * No Dart runs; it is the engine's messenger, handing each call to the handler of its channel on the main thread.
 * A call the platform sends goes to the channel's Dart-side handler when one is set (setDartHandler), else to the
 * platform's own handler; sendToPlatform is the Dart side calling the platform's handler.
 */
public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DartEntrypoint entrypoint;

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (entrypoint != null) {
            Log.w(TAG, "Attempted to run a DartExecutor that is already running.");
            return;
        }
        entrypoint = dartEntrypoint;
        // The app's Flutter module is the meeting kit: its main() sets up its side of the channels.
        new meetingkit.MeetingKitDart(this);
    }

    /** Sets, or with null removes, the Dart side's handler of a channel (Dart's setMethodCallHandler). */
    public synchronized void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            dartHandlers.remove(channel);
        } else {
            dartHandlers.put(channel, handler);
        }
    }

    /** A call from the Dart side (Dart's invokeMethod), answered by the platform's handler of the channel. */
    public void sendToPlatform(String channel, MethodCall call, MethodChannel.Result reply) {
        mainHandler.post(() -> deliver(false, channel, call, new Reply(reply)));
    }

    @Override
    public synchronized void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        mainHandler.post(() -> deliver(true, channel, call, new Reply(reply)));
    }

    private void deliver(boolean fromPlatform, String channel, MethodCall call, Reply reply) {
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = fromPlatform && dartHandlers.containsKey(channel) ? dartHandlers.get(channel) : handlers.get(channel);
        }
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, reply);
        } catch (RuntimeException e) {
            Log.e(TAG, "Failed to handle method call " + call.method + " on " + channel, e);
            reply.error("error", e.getMessage(), Log.getStackTraceString(e));
        }
    }

    /** A call is answered once; a second answer is a mistake, as with the real engine. */
    private static final class Reply implements MethodChannel.Result {
        private final MethodChannel.Result target;
        private final AtomicBoolean done = new AtomicBoolean();

        Reply(MethodChannel.Result target) {
            this.target = target;
        }

        private boolean first() {
            if (done.getAndSet(true)) throw new IllegalStateException("Reply already submitted");
            return target != null;
        }

        @Override
        public void success(Object result) {
            if (first()) target.success(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            if (first()) target.error(errorCode, errorMessage, errorDetails);
        }

        @Override
        public void notImplemented() {
            if (first()) target.notImplemented();
        }
    }

    public static class DartEntrypoint {
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }
}
