// Stand-in for the Flutter engine's start-up (io.flutter.view.FlutterMain): there is no Dart VM or asset bundle to load.
package io.flutter.view;

import android.content.Context;
import android.os.Looper;

public class FlutterMain {
    public static void startInitialization(Context applicationContext) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("startInitialization must be called on the main thread");
        }
    }
}
