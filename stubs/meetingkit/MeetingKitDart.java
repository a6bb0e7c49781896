// Stand-in for the meeting kit's Dart side (its Flutter module): answers the meeting SDK on its channel, in memory.
package meetingkit;

import android.text.TextUtils;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * Calls arrive as "[service.]method" with JSON arguments and are answered {code, msg, key?, data}; status changes
 * go back to the platform as pushes. Accounts, personal meeting ids, the running meeting, scheduled meetings and the
 * join settings are kept here.
 */
public final class MeetingKitDart implements MethodChannel.MethodCallHandler {
    public static final String CHANNEL = "com.netease.meeting/platform_bridge";
    private static final Map<DartExecutor, MeetingKitDart> RUNNING = new WeakHashMap<>();
    // Meeting item statuses (NEMeetingItemStatus ordinals) and meeting statuses as the SDK reads them.
    private static final int INIT = 1, STARTED = 2, ENDED = 3, CANCEL = 4;
    private static final int IDLE = 0, CONNECTING = 2, IN_MEETING = 3, DISCONNECTING = 5;

    private final DartExecutor executor;
    private final Random random = new Random();
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final Map<Long, JSONObject> schedule = new LinkedHashMap<>();
    private final JSONObject settings = new JSONObject();
    private String appKey;
    private String account;
    private String lastAccount;
    private JSONObject meeting;
    private long nextUniqueId = 1;

    public MeetingKitDart(DartExecutor executor) {
        this.executor = executor;
        executor.setDartHandler(CHANNEL, this);
        synchronized (RUNNING) {
            RUNNING.put(executor, this);
        }
    }

    /** The meeting id the kit on a cached engine is in (its meeting page shows it), or null. */
    public static String meetingIdOn(String cachedEngineId) {
        MeetingKitDart kit = on(cachedEngineId);
        return kit == null || kit.meeting == null ? null : kit.meeting.optString("meetingId");
    }

    /** The user leaves the meeting from the kit's meeting page. */
    public static void leaveOn(String cachedEngineId) {
        MeetingKitDart kit = on(cachedEngineId);
        if (kit != null) {
            kit.leave();
        }
    }

    private static MeetingKitDart on(String cachedEngineId) {
        FlutterEngine engine = FlutterEngineCache.getInstance().get(cachedEngineId);
        synchronized (RUNNING) {
            return engine == null ? null : RUNNING.get(engine.getDartExecutor());
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            result.success(answer(call.method, call.arguments));
        } catch (JSONException e) {
            result.error("-1", e.getMessage(), null);
        }
    }

    private JSONObject answer(String method, Object args) throws JSONException {
        JSONObject a = args instanceof JSONObject ? (JSONObject) args : new JSONObject();
        if (!"initialize".equals(method) && appKey == null) {
            return reply(-100002, "SDK_UN_INITIALIZE");
        }
        switch (method) {
            case "initialize":
                if (TextUtils.isEmpty(a.optString("appKey"))) return reply(-5, "appKey is empty");
                appKey = a.optString("appKey");
                // The kit's IM calls go through the IM plugin on the same engine.
                executor.sendToPlatform("nim_plugin", new MethodCall("config", null), null);
                return reply(0, "SUCCESS");
            case "login":
                // Any non-empty token signs in here, and an account seen for the first time is
                // simply created, with its first password stored and later compared. The real kit
                // has its server check the account and its credentials, so an unknown account or a
                // wrong token fails there.
                return login(a.optString("account"), !TextUtils.isEmpty(a.optString("token")), null);
            case "loginWithNEMeeting":
                return login(a.optString("account"), !TextUtils.isEmpty(a.optString("password")), a.optString("password"));
            case "loginWithSSOToken":
                return login(a.optString("ssoToken").isEmpty() ? "" : "sso-" + a.optString("ssoToken"), true, null);
            case "tryAutoLogin":
                return lastAccount == null ? reply(-1, "no saved account") : login(lastAccount, true, null);
            case "logout":
                leave();
                account = null;
                lastAccount = null;
                return reply(0, "SUCCESS");
            case "settings.loadSettings":
                push("settings.onSettingsChanged", new JSONObject(settings.toString()));
                return reply(0, "SUCCESS");
            case "settings.microphoneOpen":
            case "settings.cameraOpen":
            case "settings.showMeetingTime":
                settings.put(method.substring("settings.".length()), Boolean.TRUE.equals(args));
                return reply(0, "SUCCESS");
        }
        if (account == null) {
            return reply(-7, "not logged in");
        }
        switch (method) {
            case "account.getAccountInfo":
                return reply(0, "SUCCESS").put("key", "getAccountInfo").put("data", accounts.get(account));
            case "meeting.startMeeting":
            case "meeting.joinMeeting":
                return enter(method.equals("meeting.startMeeting"), a.optJSONObject("params"), a.optJSONObject("opts"));
            case "meeting.getCurrentMeetingInfo":
            case "control.getCurrentMeetingInfo":
                if (meeting == null) return reply(-1, "not in a meeting");
                JSONObject info = new JSONObject(meeting.toString())
                        .put("duration", System.currentTimeMillis() - meeting.getLong("startTime"));
                return reply(0, "SUCCESS").put("key", "getCurrentMeetingInfo").put("data", info);
            case "premeeting.scheduleMeeting":
                return scheduleMeeting(a);
            case "premeeting.getMeetingItemById": {
                JSONObject item = mine(args);
                return item == null ? reply(-1, "meeting not found") : reply(0, "SUCCESS").put("data", item);
            }
            case "premeeting.getMeetingList": {
                List<Integer> wanted = new ArrayList<>();
                for (int i = 0; args instanceof JSONArray && i < ((JSONArray) args).length(); i++) {
                    wanted.add(((JSONArray) args).getInt(i));
                }
                JSONArray list = new JSONArray();
                for (JSONObject item : schedule.values()) {
                    if (account.equals(item.optString("owner")) && (wanted.isEmpty() || wanted.contains(item.getInt("status")))) {
                        list.put(item);
                    }
                }
                return reply(0, "SUCCESS").put("data", list);
            }
            case "premeeting.cancelMeeting": {
                JSONObject item = mine(args);
                if (item == null || item.getInt("status") != INIT) return reply(-1, "meeting not found or already started");
                changeItem(item, CANCEL);
                return reply(0, "SUCCESS");
            }
            default:
                return reply(-100001, "API_NOT_IMPLEMENTED");
        }
    }

    /** Signs in; the first sign-in of an account gives it a personal meeting id (and, by name, a password). */
    private JSONObject login(String id, boolean credentials, String password) throws JSONException {
        if (TextUtils.isEmpty(id) || !credentials) return reply(-5, "account or credentials empty");
        JSONObject known = accounts.get(id);
        if (password != null && passwords.containsKey(id) && !password.equals(passwords.get(id))) {
            return reply(-1, "wrong password");
        }
        if (known == null) {
            String personal = newMeetingId();
            known = new JSONObject().put("meetingId", personal).put("shortId", personal.substring(personal.length() - 6))
                    .put("accountName", id);
            accounts.put(id, known);
            if (password != null) passwords.put(id, password);
        }
        account = id;
        lastAccount = id;
        return reply(0, "SUCCESS");
    }

    /** Starts (a new, the personal or a scheduled meeting) or joins a running or scheduled meeting. */
    private JSONObject enter(boolean start, JSONObject params, JSONObject opts) throws JSONException {
        if (meeting != null) return reply(-6, "already in a meeting");
        if (params == null) params = new JSONObject();
        String id = params.optString("meetingId");
        JSONObject item = null;
        for (JSONObject s : schedule.values()) {
            if (s.getString("meetingId").equals(id) && (s.getInt("status") == INIT || s.getInt("status") == STARTED)) item = s;
        }
        boolean personal = id.equals(accounts.get(account).getString("meetingId"));
        if (!start && item == null && !personal) return reply(-1, "meeting " + id + " does not exist");
        if (start && !id.isEmpty() && item == null && !personal) return reply(-5, "not your meeting id");
        String password = item == null ? "" : item.optString("password");
        if (!start && !password.isEmpty() && !password.equals(params.optString("password"))) {
            return reply(-8, "wrong meeting password");
        }
        long now = System.currentTimeMillis();
        meeting = new JSONObject().put("meetingId", id.isEmpty() ? newMeetingId() : id).put("startTime", now)
                .put("shortId", "").put("password", password).put("isHost", start).put("isLocked", false)
                .put("displayName", params.optString("displayName"))
                .put("subject", item != null ? item.optString("subject") : params.optString("displayName") + "的会议")
                .put("audio", opts == null || !opts.optBoolean("noAudio")).put("video", opts != null && !opts.optBoolean("noVideo"));
        if (item != null) {
            meeting.put("uniqueId", item.getLong("meetingUniqueId"))
                    .put("scheduleStartTime", item.getLong("startTime")).put("scheduleEndTime", item.getLong("endTime"));
            if (item.getInt("status") == INIT) changeItem(item, STARTED);
        }
        status(CONNECTING, 0);
        status(IN_MEETING, 0);
        return reply(0, "SUCCESS");
    }

    private void leave() {
        if (meeting == null) return;
        JSONObject item = schedule.get(meeting.optLong("uniqueId", -1));
        meeting = null;
        status(DISCONNECTING, 0);
        status(IDLE, 0);
        if (item != null) changeItem(item, ENDED);
    }

    private JSONObject scheduleMeeting(JSONObject a) throws JSONException {
        long now = System.currentTimeMillis();
        JSONObject item = mine(a.optLong("meetingUniqueId"));
        if (item == null) {
            item = new JSONObject().put("meetingUniqueId", nextUniqueId++).put("meetingId", newMeetingId())
                    .put("createTime", now).put("status", INIT).put("owner", account);
            schedule.put(item.getLong("meetingUniqueId"), item);
        } else if (item.getInt("status") != INIT) {
            return reply(-1, "meeting already started");
        }
        item.put("subject", a.optString("subject")).put("startTime", a.getLong("startTime")).put("endTime", a.getLong("endTime"))
                .put("password", a.optString("password")).put("updateTime", now)
                .put("settings", a.optJSONObject("settings") != null ? a.optJSONObject("settings") : new JSONObject());
        push("premeeting.onScheduleMeetingStatusChange", new JSONObject().put("itemList", new JSONArray().put(item)).put("incremental", true));
        return reply(0, "SUCCESS").put("data", item);
    }

    private JSONObject mine(Object uniqueId) {
        JSONObject item = uniqueId instanceof Number ? schedule.get(((Number) uniqueId).longValue()) : null;
        return item != null && account.equals(item.optString("owner")) ? item : null;
    }

    private void changeItem(JSONObject item, int status) {
        try {
            item.put("status", status).put("updateTime", System.currentTimeMillis());
            push("premeeting.onScheduleMeetingStatusChange", new JSONObject().put("itemList", new JSONArray().put(item)).put("incremental", true));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void status(int status, int arg) {
        try {
            push("meeting.notifyMeetingStatusChanged", new JSONObject().put("status", status).put("arg", arg));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void push(String method, JSONObject args) {
        executor.sendToPlatform(CHANNEL, new MethodCall(method, args), null);
    }

    /** A 9-digit meeting id that no account or meeting holds yet. */
    private String newMeetingId() {
        List<String> taken = new ArrayList<>();
        for (JSONObject a : accounts.values()) taken.add(a.optString("meetingId"));
        for (JSONObject s : schedule.values()) taken.add(s.optString("meetingId"));
        String id;
        do {
            id = String.valueOf(100000000 + random.nextInt(900000000));
        } while (taken.contains(id));
        return id;
    }

    private static JSONObject reply(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}
