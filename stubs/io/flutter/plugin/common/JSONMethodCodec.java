// Stand-in for the Flutter engine's JSON method codec (io.flutter.plugin.common.JSONMethodCodec).
package io.flutter.plugin.common;

/**
 * The codec for channels whose arguments and results are org.json values; calls stay in-process, so
 * they pass through as the objects they are.
 */
public final class JSONMethodCodec implements MethodCodec {
    public static final JSONMethodCodec INSTANCE = new JSONMethodCodec();

    private JSONMethodCodec() {
    }
}
