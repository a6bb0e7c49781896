/*
 * Keeps a local JSON snapshot of the user settings that the Flutter side pushes through
 * onSettingsChanged, and serves the boolean getters from it without a round trip. Setters update
 * the snapshot at once and then send the key as a method name with the new value, ignoring any
 * reply. attach asks for a loadSettings push after the base attach.
 */
package app.meeting.sdk;

import android.content.Context;

import com.netease.meetinglib.sdk.NESettingsService;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsChannel extends BaseService implements NESettingsService {

    public final Object lock = new Object();
    /**
     * Replaced wholesale on each onSettingsChanged; every read and write holds lock, so a swap
     * never interleaves with a put or opt.
     */
    public JSONObject settingsCache = new JSONObject();

    @Override
    public void handleCall(MethodCall call, MethodChannel.Result result) {
        if ("onSettingsChanged".equals(call.method)) {
            synchronized (lock) {
                // A null payload resets the snapshot to an empty object rather than keeping stale
                // values.
                settingsCache = call.arguments() == null ? new JSONObject() : (JSONObject) call.arguments();
            }
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public String serviceName() {
        return "settings";
    }

    @Override
    public void attach(Context context, ServiceRouter router) {
        super.attach(context, router);
        invoke("loadSettings", null, null);
    }

    public final <T> void saveSetting(String key, T value) {
        synchronized (lock) {
            try {
                settingsCache.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The key doubles as the outgoing method name: saveSetting("cameraOpen", true) invokes
        // "cameraOpen" with true, and the null result discards any reply.
        invoke(key, value, null);
    }

    @SuppressWarnings("unchecked")
    public final <T> T loadSetting(String key, T fallback) {
        synchronized (lock) {
            T value = (T) settingsCache.opt(key);
            // A missing key returns the fallback, so each getter reports false until a snapshot
            // containing its key arrives.
            return value == null ? fallback : value;
        }
    }

    @Override
    public void enableShowMyMeetingElapseTime(boolean b) {
        saveSetting("showMeetingTime", b);
    }

    @Override
    public boolean isShowMyMeetingElapseTimeEnabled() {
        return this.<Boolean>loadSetting("showMeetingTime", false);
    }

    @Override
    public boolean isTurnOnMyAudioWhenJoinMeetingEnabled() {
        return this.<Boolean>loadSetting("microphoneOpen", false);
    }

    @Override
    public boolean isTurnOnMyVideoWhenJoinMeetingEnabled() {
        return this.<Boolean>loadSetting("cameraOpen", false);
    }

    @Override
    public void setTurnOnMyAudioWhenJoinMeeting(boolean b) {
        saveSetting("microphoneOpen", b);
    }

    @Override
    public void setTurnOnMyVideoWhenJoinMeeting(boolean b) {
        saveSetting("cameraOpen", b);
    }
}
