// Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngine).
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.HashSet;
import java.util.Set;

/**
 * In-process, no Dart VM; its DartExecutor routes channel calls between the app's own handlers.
 */
public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Set<EngineLifecycleListener> lifecycleListeners = new HashSet<>();

    public FlutterEngine(Context context, String[] dartVmArgs) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    /** Heard before a hot restart, which an engine without Dart never does. */
    public void addEngineLifecycleListener(EngineLifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    public interface EngineLifecycleListener {
        void onPreEngineRestart();
    }
}
