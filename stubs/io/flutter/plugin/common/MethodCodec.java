// Stand-in for the Flutter engine's method codec type (io.flutter.plugin.common.MethodCodec).
package io.flutter.plugin.common;

/**
 * What a channel encodes its calls with. Calls stay in-process, so no codec changes what passes.
 */
public interface MethodCodec {
}
