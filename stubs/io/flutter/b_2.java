// Stand-in for the Flutter engine's logger (io.flutter, obfuscated name as the caller uses it): writes to the Android log.
package io.flutter;

import android.util.Log;

public final class b_2 {
    public static void b(String tag, String message) {
        Log.d(tag, message);
    }
}
