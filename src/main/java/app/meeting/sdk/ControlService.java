/*
 * Bridges the meeting control UI. Outgoing calls for the current meeting info and for opening the
 * control UI go out on the "control" channel. Incoming channel events go either to a single
 * menu-item click listener or to the list of registered control listeners. openControlUI
 * serializes params and menu options to JSON and, on a zero result code, launches the meeting
 * activity before reporting back. Events this class does not recognize fall through to
 * BaseService.
 */
package app.meeting.sdk;

import android.content.Context;

import com.netease.meetinglib.sdk.NECallback;
import com.netease.meetinglib.sdk.NEMeetingInfo;
import com.netease.meetinglib.sdk.control.NEControlListener;
import com.netease.meetinglib.sdk.control.NEControlMenuItem;
import com.netease.meetinglib.sdk.control.NEControlMenuItemClickListener;
import com.netease.meetinglib.sdk.control.NEControlOptions;
import com.netease.meetinglib.sdk.control.NEControlParams;
import com.netease.meetinglib.sdk.control.NEControlResult;
import com.netease.meetinglib.sdk.control.NEControlService;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.meeting.service.MeetingInfoJson;

public class ControlService extends BaseService implements NEControlService {

    /**
     * An ArrayList, so registering the same listener twice delivers each event twice, and one
     * unregister removes only one occurrence.
     */
    public List<NEControlListener> listeners = new ArrayList<>();
    public NEControlMenuItemClickListener menuItemClickListener;

    @Override
    public String serviceName() {
        return "control";
    }

    @Override
    public void getCurrentMeetingInfo(NECallback<NEMeetingInfo> callback) {
        invoke("getCurrentMeetingInfo", null, new ResultCallback<>(callback));
    }

    @Override
    public void openControlUI(Context context, NEControlParams params, NEControlOptions options, NECallback<Void> callback) {
        JSONObject args = new JSONObject();
        try {
            // Builds {"params":{"displayName":...},"opts":{"settingMenu":...,"shareMenu":...}};
            // opts is left out when options is null, and each menu key is left out when that menu
            // is null.
            JSONObject p = new JSONObject();
            p.put("displayName", params.displayName);
            args.put("params", p);
            if (options != null) {
                JSONObject o = new JSONObject();
                if (options.settingMenu != null) {
                    o.put("settingMenu", options.settingMenu.toJson());
                }
                if (options.shareMenu != null) {
                    o.put("shareMenu", options.shareMenu.toJson());
                }
                args.put("opts", o);
            }
        } catch (JSONException e) {
            // A JSON failure is only printed, so the call still goes out with whatever was built
            // so far.
            e.printStackTrace();
        }
        invoke("openControlUI", args, new ResultCallback<Void>((d, m, o) -> {
            // Code 0 means success; the activity is launched before the caller's callback runs,
            // and the callback gets the same code, message and data.
            if (d == 0) {
                MeetingLauncher.launch(context);
            }
            callback.onResult(d, m, o);
        }));
    }

    @Override
    public void handleCall(MethodCall call, MethodChannel.Result result) {
        boolean handled = true;
        if ("onSettingMenuItemClick".equals(call.method)) {
            if (menuItemClickListener != null) {
                // Arguments are cast straight to JSONObject here, unlike the result events below,
                // which check the type first.
                menuItemClickListener.onSettingMenuItemClick(NEControlMenuItem.fromJson(((JSONObject)call.arguments()).optJSONObject("menuItem")));
            }
        } else if ("onShareMenuItemClick".equals(call.method)) {
            if (menuItemClickListener != null) {
                menuItemClickListener.onShareMenuItemClick(NEControlMenuItem.fromJson(((JSONObject)call.arguments()).optJSONObject("menuItem")),
                        new MeetingInfoJson(((JSONObject)call.arguments()).optJSONObject("meetingInfo")));
            }
        } else if ("onJoinMeetingResultChanged".equals(call.method)) {
            if (call.arguments instanceof JSONObject) {
                NEControlResult result2 = NEControlResult.fromJson((JSONObject) call.arguments());
                // Iterating a copy lets a listener unregister itself during the callback.
                for (NEControlListener listener : new ArrayList<>(listeners)) {
                    listener.onJoinMeetingResult(result2);
                }
            }
        } else if ("onStartMeetingResultChanged".equals(call.method)) {
            if (call.arguments instanceof JSONObject) {
                NEControlResult result2 = NEControlResult.fromJson((JSONObject) call.arguments());
                for (NEControlListener listener : new ArrayList<>(listeners)) {
                    listener.onStartMeetingResult(result2);
                }
            }
        } else {
            handled = false;
        }
        // Handled events reply success(null) even when no listener is set or the arguments were
        // not a JSONObject.
        if (handled) {
            result.success(null);
        } else {
            super.handleCall(call, result);
        }
    }

    @Override
    public void registerControlListener(NEControlListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void unRegisterControlListener(NEControlListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void setOnCustomMenuItemClickListener(NEControlMenuItemClickListener listener) {
        // Only one click listener is kept; a new one replaces the old one, and null clears it.
        menuItemClickListener = listener;
    }

}
