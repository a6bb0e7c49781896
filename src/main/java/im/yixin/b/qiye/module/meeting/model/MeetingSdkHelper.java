/*
 * Gives the app a single access point to the meeting SDK. getInstance builds the helper lazily
 * with double-checked locking, and the volatile field makes the fully built instance visible to
 * other threads. Each method looks up NEMeetingSDK's meeting service or pre-meeting service on
 * every call and passes its arguments and callback straight through, without changing them or
 * adding state. Results arrive only through the supplied NECallback. registerStatusListener and
 * unregisterStatusListener are meant to be called in pairs with the same listener object.
 */
package im.yixin.b.qiye.module.meeting.model;

import android.content.Context;

import com.netease.meetinglib.sdk.NECallback;
import com.netease.meetinglib.sdk.NEJoinMeetingOptions;
import com.netease.meetinglib.sdk.NEJoinMeetingParams;
import com.netease.meetinglib.sdk.NEMeetingItem;
import com.netease.meetinglib.sdk.NEMeetingItemStatus;
import com.netease.meetinglib.sdk.NEMeetingSDK;
import com.netease.meetinglib.sdk.NEMeetingService;
import com.netease.meetinglib.sdk.NEScheduleMeetingStatusListener;
import com.netease.meetinglib.sdk.NEStartMeetingOptions;
import com.netease.meetinglib.sdk.NEStartMeetingParams;

import java.util.List;

/**
 * @describe 会议操作接口
 */
public class MeetingSdkHelper {

    private static volatile MeetingSdkHelper instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static MeetingSdkHelper getInstance() {
        if (instance == null) {
            synchronized (MeetingSdkHelper.class) {
                if (instance == null) {
                    instance = new MeetingSdkHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The Context and options go to the SDK unchanged; success or failure is reported only through
     * the callback.
     */
    public void startMeeting2(Context activity, NEStartMeetingParams params, NEStartMeetingOptions opts, NECallback<Void> callback) {
        NEMeetingSDK.getInstance().getMeetingService().startMeeting(activity, params, opts, callback);
    }

    public void joinMeeting2(Context activity, NEJoinMeetingParams params, NEJoinMeetingOptions opts, NECallback<Void> callback){
        NEMeetingSDK.getInstance().getMeetingService().joinMeeting(activity, params, opts, callback);
    }

    public NEMeetingService getMeetingService2(){
        return NEMeetingSDK.getInstance().getMeetingService();
    }

    /**
     * Returns a new item from the pre-meeting service; callers fill it and then pass it to
     * scheduleMeeting2.
     */
    public NEMeetingItem createScheduleMeetingItem2(){
        return NEMeetingSDK.getInstance().getPreMeetingService().createScheduleMeetingItem();
    }

    public void scheduleMeeting2(NEMeetingItem item, NECallback<NEMeetingItem> callback) {
        NEMeetingSDK.getInstance().getPreMeetingService().scheduleMeeting(item, callback);
    }

    /**
     * Cancels by the meeting's unique numeric id, the same value MeetingItem keeps as
     * meetingUniqueId.
     */
    public void cancelMeeting2(long meetingUniqueId, NECallback<Void> callback){
        NEMeetingSDK.getInstance().getPreMeetingService().cancelMeeting(meetingUniqueId, callback);
    }

    /**
     * The status list selects which meetings the SDK returns, and the list is delivered through
     * the callback.
     */
    public void getMeetingList2(List<NEMeetingItemStatus> statusList, NECallback<List<NEMeetingItem>> callback){
        NEMeetingSDK.getInstance().getPreMeetingService().getMeetingList(statusList, callback);
    }

    public void registerStatusListener(NEScheduleMeetingStatusListener listener){
        NEMeetingSDK.getInstance().getPreMeetingService().registerScheduleMeetingStatusListener(listener);
    }

    public void unregisterStatusListener(NEScheduleMeetingStatusListener listener){
        NEMeetingSDK.getInstance().getPreMeetingService().unRegisterScheduleMeetingStatusListener(listener);
    }
}
