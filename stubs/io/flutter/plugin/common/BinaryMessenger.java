// Stand-in for the Flutter engine's messenger (io.flutter.plugin.common.BinaryMessenger).
package io.flutter.plugin.common;

/**
 * Carries method calls between the channels of one engine as objects, with no Dart VM and no byte encoding.
 */
public interface BinaryMessenger {
    /** Sets, or with null removes, the handler that answers calls sent to the channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Hands the call to the channel's handler later on the main thread; reply may be null. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
