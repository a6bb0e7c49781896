/*
 * Bridges the scheduled-meeting API to the Flutter side under the service name "premeeting".
 * Outgoing calls (cancel, fetch by id, list, schedule) go through invoke with a ResultCallback
 * wrapping the caller's NECallback. Where a reply carries items, a convert override turns a
 * JSONObject or JSONArray into MeetingItemJson instances. The one incoming call,
 * onScheduleMeetingStatusChange, is decoded the same way and fanned out to the registered
 * listeners. parseMeetingItems is the shared list decoder, and createScheduleMeetingItem supplies
 * the only item type scheduleMeeting accepts.
 */
package app.meeting.sdk;

import android.text.TextUtils;

import app.meeting.service.MeetingItemJson;

import com.netease.meetinglib.sdk.NECallback;
import com.netease.meetinglib.sdk.NEMeetingItem;
import com.netease.meetinglib.sdk.NEMeetingItemStatus;
import com.netease.meetinglib.sdk.NEPreMeetingService;
import com.netease.meetinglib.sdk.NEScheduleMeetingStatusListener;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreMeetingChannel extends BaseService implements NEPreMeetingService {

    /**
     * Listeners are kept in registration order and can appear more than once, since register does
     * not check for duplicates; each unregister removes one occurrence.
     */
    public List<NEScheduleMeetingStatusListener> scheduleListeners = new ArrayList<>();

    @Override
    public String serviceName() {
        return "premeeting";
    }

    @Override
    public void handleCall(MethodCall methodCall, MethodChannel.Result result) {
        // Any other incoming method is answered notImplemented; this one is always acknowledged
        // with success(null), even when the arguments are not a JSONObject and no listener is
        // called.
        if ("onScheduleMeetingStatusChange".equals(methodCall.method)) {
            if (methodCall.arguments instanceof JSONObject) {
                JSONObject object = (JSONObject) methodCall.arguments();
                List<NEMeetingItem> itemList = Collections.unmodifiableList(parseMeetingItems(object.optJSONArray("itemList")));
                // A missing "incremental" flag is treated as true.
                boolean incremental = object.optBoolean("incremental", true);
                // Iterating over a copy lets a listener register or unregister during its callback
                // without a ConcurrentModificationException; every listener receives the same
                // unmodifiable list.
                for (NEScheduleMeetingStatusListener l : new ArrayList<>(scheduleListeners)) {
                    l.onScheduleMeetingStatusChange(itemList, incremental);
                }
            }
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public NEMeetingItem createScheduleMeetingItem() {
        return new MeetingItemJson();
    }

    @Override
    public void registerScheduleMeetingStatusListener(NEScheduleMeetingStatusListener neScheduleMeetingStatusListener) {
        if (neScheduleMeetingStatusListener != null)
            scheduleListeners.add(neScheduleMeetingStatusListener);
    }

    @Override
    public void unRegisterScheduleMeetingStatusListener(NEScheduleMeetingStatusListener neScheduleMeetingStatusListener) {
        if (neScheduleMeetingStatusListener != null)
            scheduleListeners.remove(neScheduleMeetingStatusListener);
    }

    @Override
    public void cancelMeeting(long l, NECallback<Void> neCallback) {
        invoke("cancelMeeting", l, new ResultCallback<Void>(neCallback));
    }

    @Override
    public void getMeetingItemById(long l, NECallback<NEMeetingItem> neCallback) {
        // A JSONObject reply is wrapped in MeetingItemJson; any other reply is cast as is.
        invoke("getMeetingItemById", l, new ResultCallback<NEMeetingItem>(neCallback) {
            @Override
            public Object convert(Object result) {
                if (result instanceof JSONObject)
                    return new MeetingItemJson(JSONObject.class.cast(result));
                return (NEMeetingItem) result;
            }
        });
    }

    @Override
    public void getMeetingList(List<NEMeetingItemStatus> statusList, NECallback<List<NEMeetingItem>> neCallback) {
        // A null or empty filter is sent as null, not as an empty array. Otherwise the HashSet
        // drops duplicate statuses and null entries are skipped, so [A, A, null] goes out as a
        // single ordinal, in set order rather than input order.
        JSONArray statusArray = statusList == null || statusList.size() == 0 ? null : new JSONArray();
        if (statusArray != null) {
            for (NEMeetingItemStatus status : new HashSet<>(statusList)) {
                if (status != null) statusArray.put(status.ordinal());
            }
        }
        invoke("getMeetingList", statusArray, new ResultCallback<List<NEMeetingItem>>(neCallback) {
            @Override
            public Object convert(Object result) {
                return result instanceof JSONArray ? parseMeetingItems((JSONArray) result) : (List<NEMeetingItem>) result;
            }
        });
    }

    @Override
    public void scheduleMeeting(NEMeetingItem neMeetingItem, NECallback<NEMeetingItem> neCallback) {
        // The serialization below reads MeetingItemJson's public fields directly, so items must
        // come from createScheduleMeetingItem; a null item also fails this check and gets code -5.
        if (!(neMeetingItem instanceof MeetingItemJson)) {
            neCallback.onResult(-5, "NEMeetingItem null or type incorrect, please use NEPreMeetingService.createScheduleMeetingItem() to create NEMeetingItem instance", null);
            return;
        }
        // Rejects an empty subject, non-positive times, or a start that is not strictly before the
        // end: startTime 1000 with endTime 1000 fails here with -5.
        if (TextUtils.isEmpty(neMeetingItem.getSubject()) || neMeetingItem.getStartTime() <= 0 || neMeetingItem.getEndTime() <= 0 || neMeetingItem.getStartTime() >= neMeetingItem.getEndTime()) {
            neCallback.onResult(-5, "NEMeetingItem data invalid", null);
            return;
        }

        MeetingItemJson meetingItemJson = (MeetingItemJson) neMeetingItem;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("meetingUniqueId", meetingItemJson.meetingUniqueId);
            jsonObject.put("meetingId", meetingItemJson.meetingId);
            jsonObject.put("subject", meetingItemJson.subject);
            jsonObject.put("startTime", meetingItemJson.startTime);
            jsonObject.put("endTime", meetingItemJson.endTime);
            jsonObject.put("updateTime", meetingItemJson.updateTime);
            jsonObject.put("createTime", meetingItemJson.createTime);
            jsonObject.put("password", meetingItemJson.password);
            // "settings" is only sent when a setting was attached; a null status is sent as
            // ordinal 0.
            if (meetingItemJson.setting != null) {
                JSONObject settings = new JSONObject();
                settings.put("attendeeAudioOff", meetingItemJson.setting.isAttendeeAudioOff);
                jsonObject.put("settings", settings);
            }
            jsonObject.put("status", null != meetingItemJson.status ? meetingItemJson.status.ordinal() : 0);
        } catch (JSONException e) {
            // Only logged; the call below still goes out with the fields put before the failure.
            e.printStackTrace();
        }
        invoke("scheduleMeeting", jsonObject, new ResultCallback<NEMeetingItem>(neCallback) {
            @Override
            public Object convert(Object result) {
                if (result instanceof JSONObject)
                    return new MeetingItemJson(JSONObject.class.cast(result));
                return (NEMeetingItem) result;
            }
        });
    }

    /**
     * Entries that are not JSON objects are skipped, so the result can be shorter than the array.
     * A null array yields an immutable empty list, while the non-null case returns a new
     * ArrayList.
     */
    public List<NEMeetingItem> parseMeetingItems(JSONArray meetingItems) {
        if (meetingItems != null) {
            List<NEMeetingItem> items = new ArrayList<>(meetingItems.length());
            for (int i = 0; i < meetingItems.length(); i++) {
                JSONObject object = meetingItems.optJSONObject(i);
                if (object != null) items.add(new MeetingItemJson(object));
            }
            return items;
        }
        return Collections.emptyList();
    }
}
