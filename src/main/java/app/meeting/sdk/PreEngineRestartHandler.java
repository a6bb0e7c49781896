package app.meeting.sdk;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Logs when the Flutter engine is about to restart.
 */
public class PreEngineRestartHandler implements FlutterEngine.EngineLifecycleListener {

    /**
     * The host argument is not stored; this listener only writes a log line.
     */
    public PreEngineRestartHandler(MeetingSDKImpl host) {
    }

    @Override
    public void onPreEngineRestart() {
        Log.i("MeetingSDK#Java", "onPreEngineRestart");
    }

}
