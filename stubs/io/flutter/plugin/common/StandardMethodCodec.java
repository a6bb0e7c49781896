// Stand-in for the Flutter engine's method codec (io.flutter.plugin.common.StandardMethodCodec).
package io.flutter.plugin.common;

/**
 * Calls stay in-process, so arguments and results pass through as the objects they are.
 */
public final class StandardMethodCodec implements MethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    private StandardMethodCodec() {
    }
}
