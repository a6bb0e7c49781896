/*
 * Native side of the meeting service. Java callers start or join meetings by sending JSON requests
 * to Dart through invoke, and Dart calls back into handleCall with status changes, menu clicks and
 * page requests. Status events go out to a snapshot of registered listeners; the listener added by
 * the instance initializer keeps meetingStatus current for getMeetingStatus and returnToMeeting.
 * meetingContext weakly holds the caller's context from the start of a start or join request until
 * its MeetingCallback fires, so an openMeetingPage request in between launches from that context.
 */
package app.meeting.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.netease.meetinglib.sdk.NECallback;
import com.netease.meetinglib.sdk.NEJoinMeetingOptions;
import com.netease.meetinglib.sdk.NEJoinMeetingParams;
import com.netease.meetinglib.sdk.NEMeetingIdDisplayOption;
import com.netease.meetinglib.sdk.NEMeetingInfo;
import com.netease.meetinglib.sdk.NEMeetingMenuItem;
import com.netease.meetinglib.sdk.NEMeetingOnInjectedMenuItemClickListener;
import com.netease.meetinglib.sdk.NEMeetingOptions;
import com.netease.meetinglib.sdk.NEMeetingParams;
import com.netease.meetinglib.sdk.NEMeetingSDK;
import com.netease.meetinglib.sdk.NEMeetingService;
import com.netease.meetinglib.sdk.NEMeetingStatus;
import com.netease.meetinglib.sdk.NEMeetingStatusListener;
import com.netease.meetinglib.sdk.NESettingsService;
import com.netease.meetinglib.sdk.NEStartMeetingOptions;
import com.netease.meetinglib.sdk.NEStartMeetingParams;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.Result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.meeting.service.MeetingInfoJson;

public class MeetingServiceImpl extends BaseService implements NEMeetingService {

  /**
   * Single listener: setting a new one replaces the old, and null turns the callback off.
   */
  public NEMeetingOnInjectedMenuItemClickListener injectedMenuItemClickListener;
  /**
   * Zero-length array passed to toArray so it returns a correctly typed listener array.
   */
  public static final NEMeetingStatusListener[] EMPTY_LISTENERS = new NEMeetingStatusListener[0];
  /**
   * Guarded by synchronizing on the set; as a HashSet, adding the same listener twice keeps one
   * entry, and notification order is unspecified.
   */
  public final Set<NEMeetingStatusListener> statusListeners = new HashSet<>();
  /**
   * Written only by updateMeetingStatus; stays idle until Dart reports a change.
   */
  public NEMeetingStatus meetingStatus = NEMeetingStatus.MEETING_STATUS_IDLE;
  private static final String TAG = "MeetingService#Java";

  @Override
  public String serviceName() {
    return "meeting";
  }

  @Override
  public void handleCall(MethodCall call, Result result) {
    // Requests from Dart are routed by method name, and anything unrecognized gets notImplemented.
    if ("notifyMeetingStatusChanged".equals(call.method)) {
      handleStatusChanged(call, result);
    } else if ("notifyMeetOnInjectedMenuItemClicked".equals(call.method)) {
      JSONObject json = call.arguments();
      NEMeetingMenuItem menuItem = new NEMeetingMenuItem();
      JSONObject menuItemJson = json.optJSONObject("menuItem");
      menuItem.title = menuItemJson.optString("title");
      menuItem.itemId = menuItemJson.optInt("itemId");
      // meetingInfo is optional; when it is absent the listener receives null.
      JSONObject meetingInfoJson = json.optJSONObject("meetingInfo");
      NEMeetingInfo meetingInfo = null;
      if (meetingInfoJson != null) {
        meetingInfo = new MeetingInfoJson(meetingInfoJson);
      }
      Log.i(TAG, "notifyMeetingCustomMenuItemClick: " + menuItem.toString()
          + '#' + ((meetingInfo == null) ? "" : meetingInfo.toString()));
      // Dart is answered before the listener runs, so a slow listener does not delay that reply.
      result.success(null);
      if (injectedMenuItemClickListener != null) {
        injectedMenuItemClickListener.onInjectedMenuItemClick(
            ActivityTracker.getActivity(), menuItem, meetingInfo);
      }
    } else if ("openMeetingPage".equals(call.method)) {
      Context ctx = context;
      // Prefers the context of a start or join still awaiting its result, and falls back to the
      // service context once MeetingCallback has cleared it or it was collected.
      if (meetingContext != null && meetingContext.get() != null) {
        ctx = meetingContext.get();
      }
      MeetingLauncher.launch(ctx);
      result.success(null);
    } else if ("minimize".equals(call.method)) {
      Activity activity = ActivityTracker.getActivity();
      if (activity != null) {
        // Sends the whole task to the background; if no activity is tracked, Dart still gets a
        // success reply.
        activity.moveTaskToBack(false);
      }
      result.success(null);
    } else {
      result.notImplemented();
    }
  }

  public final void handleStatusChanged(MethodCall call, Result result) {
    JSONObject json = call.arguments();
    // A missing 'status' defaults to 100, which, like any unlisted code, maps to UNKNOWN; for
    // example {status:4} becomes INMEETING_MINIMIZED with arg 0.
    int code = json.optInt("status", 100);
    NEMeetingStatus status;
    switch (code) {
      case -1:
        status = NEMeetingStatus.MEETING_STATUS_FAILED;
        break;
      case 0:
        status = NEMeetingStatus.MEETING_STATUS_IDLE;
        break;
      case 1:
        status = NEMeetingStatus.MEETING_STATUS_WAITING;
        break;
      case 2:
        status = NEMeetingStatus.MEETING_STATUS_CONNECTING;
        break;
      case 3:
        status = NEMeetingStatus.MEETING_STATUS_INMEETING;
        break;
      case 4:
        status = NEMeetingStatus.MEETING_STATUS_INMEETING_MINIMIZED;
        break;
      case 5:
        status = NEMeetingStatus.MEETING_STATUS_DISCONNECTING;
        break;
      default:
        status = NEMeetingStatus.MEETING_STATUS_UNKNOWN;
        break;
    }
    int arg = json.optInt("arg");
    NEMeetingStatusListener.Event ev = new NEMeetingStatusListener.Event(status, arg, null);
    result.success(null);
    Log.i(TAG, "onMeetingStatusChanged: " + ev.status + '#' + ev.arg);
    NEMeetingStatusListener[] listeners;
    synchronized (statusListeners) {
      // The set is copied under the lock and notified outside it, so listeners may add or remove
      // listeners during the callback without concurrent modification.
      listeners = statusListeners.toArray(EMPTY_LISTENERS);
    }
    for (NEMeetingStatusListener listener : listeners) {
      listener.onMeetingStatusChanged(ev);
    }
  }

  @Override
  public void setOnInjectedMenuItemClickListener(
      NEMeetingOnInjectedMenuItemClickListener listener) {
    injectedMenuItemClickListener = listener;
  }

  public WeakReference<Context> meetingContext;

  @Override
  public void joinMeeting(Context context, NEJoinMeetingParams param, NEJoinMeetingOptions options,
                          NECallback<Void> callback) {
    startOrJoinMeeting(context, param, options, "joinMeeting", "Join meeting", callback);
  }

  @Override
  public void startMeeting(Context context, NEStartMeetingParams param, NEStartMeetingOptions options,
                           NECallback<Void> callback) {
    startOrJoinMeeting(context, param, options, "startMeeting", "Start meeting", callback);
  }

  public final void startOrJoinMeeting(Context context, NEMeetingParams param, NEMeetingOptions options,
                                       String method, String actionName, NECallback<Void> callback) {
    // Kept weakly so a pending request does not hold the caller's context alive; MeetingCallback
    // clears it.
    meetingContext = new WeakReference<>(context);
    JSONObject args = new JSONObject();

    // Without options, defaults come from the user's settings: video and audio are off unless the
    // matching join setting is enabled, and elapsed time follows its setting.
    // NEStartMeetingOptions is used for joins too.
    if (options == null) {
      NESettingsService settingService = NEMeetingSDK.getInstance().getSettingsService();
      options = new NEStartMeetingOptions();
      options.noVideo = !settingService.isTurnOnMyVideoWhenJoinMeetingEnabled();
      options.noAudio = !settingService.isTurnOnMyAudioWhenJoinMeetingEnabled();
      options.showMeetingTime = settingService.isShowMyMeetingElapseTimeEnabled();
    }

    try {
      JSONObject paramsJson = new JSONObject();
      paramsJson.put("displayName", param.displayName);
      paramsJson.put("meetingId", param.meetingId);
      // Only join requests carry a password.
      if (param instanceof NEJoinMeetingParams) {
        paramsJson.put("password", ((NEJoinMeetingParams) param).password);
      }
      args.put("params", paramsJson);

      JSONObject opts = new JSONObject();
      opts.put("noVideo", options.noVideo);
      opts.put("noAudio", options.noAudio);
      opts.put("showMeetingTime", options.showMeetingTime);
      opts.put("noInvite", options.noInvite);
      opts.put("noChat", options.noChat);
      opts.put("noMinimize", options.noMinimize);
      opts.put("noGallery", options.noGallery);
      // The display option is sent as its enum ordinal and defaults to DISPLAY_ALL when unset.
      NEMeetingIdDisplayOption displayOption = (options.meetingIdDisplayOption != null)
          ? options.meetingIdDisplayOption : NEMeetingIdDisplayOption.DISPLAY_ALL;
      opts.put("meetingIdDisplayOption", displayOption.ordinal());
      List<NEMeetingMenuItem> injectedMoreMenuItems = options.injectedMoreMenuItems;
      if (injectedMoreMenuItems != null) {
        // At most the first three injected items are sent; with five items, only items 0 to 2 are
        // validated and serialized, and the rest are ignored.
        int count = Math.min(injectedMoreMenuItems.size(), 3);
        JSONArray menuItems = new JSONArray();
        NEMeetingMenuItem item;
        for (int i = 0; i < count; i++) {
          item = injectedMoreMenuItems.get(i);
          // One invalid item rejects the whole request with code -5 before anything is sent to
          // Dart.
          if (!item.isValid()) {
            callback.onResult(-5, "menu param not valid ", null);
            return;
          }
          JSONObject itemJson = new JSONObject();
          itemJson.put("itemId", item.itemId);
          itemJson.put("title", item.title.trim());
          menuItems.put(itemJson);
        }
        opts.put("injectedMoreMenuItems", menuItems);
      }
      args.put("opts", opts);

    } catch (JSONException e) {
      e.printStackTrace();
    }
    // MeetingCallback wraps the caller's callback so a successful reply opens the meeting page
    // first.
    invoke(method, args, new ResultCallback(new MeetingCallback(context, actionName, callback)));
  }

  @Override
  public synchronized void addMeetingStatusListener(NEMeetingStatusListener listener) {
    synchronized (statusListeners) {
      statusListeners.add(listener);
    }
  }

  @Override
  public synchronized void removeMeetingStatusListener(NEMeetingStatusListener listener) {
    synchronized (statusListeners) {
      statusListeners.remove(listener);
    }
  }

  @Override
  public void getCurrentMeetingInfo(NECallback<NEMeetingInfo> callback) {
    // No arguments are needed; the meeting info comes back to the callback through ResultCallback.
    invoke("getCurrentMeetingInfo", null, new ResultCallback(callback));
  }

  @Override
  public NEMeetingStatus getMeetingStatus() {
    return meetingStatus;
  }

  @Override
  public boolean returnToMeeting(Context context) {
    // When ActivityTracker reports active, the page is relaunched whatever the status. Otherwise
    // only INMEETING or INMEETING_MINIMIZED allows it, so CONNECTING returns false.
    if (!ActivityTracker.isActive()) {
      if (meetingStatus != NEMeetingStatus.MEETING_STATUS_INMEETING
          && meetingStatus != NEMeetingStatus.MEETING_STATUS_INMEETING_MINIMIZED) {
        Log.e(TAG, "Cannot return to meeting due to no no-going meeting.");
        return false;
      }
    }
    MeetingLauncher.launch(context);
    return true;
  }

  private void updateMeetingStatus(NEMeetingStatusListener.Event event) {
    meetingStatus = event.status;
  }

  {
    // Runs on every construction, so each instance tracks its own status before any outside
    // listener is added.
    addMeetingStatusListener(this::updateMeetingStatus);
  }

  /**
   * Reply handler for one start or join request; it is created per request, so startTime measures
   * that request's round trip.
   */
  public class MeetingCallback implements NECallback {

    public final long startTime = System.currentTimeMillis();
    public final String action;
    public final Context context;
    public NECallback<Void> callback;

    public MeetingCallback(Context context, String action, NECallback<Void> cb) {
      this.context = context;
      this.action = action;
      this.callback = cb;
    }

    @Override
    public void onResult(int i, String s, Object o) {
      Void value = (Void) o;
      // Clears the pending context on any result, so later openMeetingPage requests fall back to
      // the service context.
      meetingContext = null;
      boolean success = i == 0;
      Log.e(TAG, action + ((success) ? " success" : " error") + ", elapsed=" + (System.currentTimeMillis() - startTime) + "ms");
      if (success) {
        // The page is launched with the context given to start or join, before the caller hears of
        // success.
        MeetingLauncher.launch(context);
      }
      NECallback<Void> cb = callback;
      if (cb != null) {
        cb.onResult(i, s, value);
      }
    }

  }

}
