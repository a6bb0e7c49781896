/*
 * Drives sign-in to the meeting SDK as a small state machine published through LiveData.
 * refreshToken sends the account request, and the listener bound in the constructor matches the
 * answer to that request by transaction. onMeetingUser initializes the SDK on first use, and login
 * then moves the status to ready or refused. logout and setLoggedIn drop back to idle. Because
 * logout clears userTrans, a late answer to an earlier request is ignored.
 */
package im.yixin.b.qiye.module.meeting;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.netease.meetinglib.sdk.NEMeetingSDK;
import com.netease.meetinglib.sdk.NEMeetingSDKConfig;
import com.netease.meetinglib.sdk.config.NEForegroundServiceConfig;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.meeting.log.MeetingLog;
import im.yixin.b.qiye.module.meeting.runtime.MeetingStatusTracker;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.trans.GetNimMeetingUserTrans;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.remote.qiye.common.content.RemoteListener;

/**
 * Signs the user in to the meeting service: asks the company server for the meeting account
 * (2197), initializes the meeting SDK on first use and logs in. status: 0 signed out, 2 signing
 * in, 1 ready, -2 sign-in refused. Signing out of the app (setActive(false)) or being signed in
 * elsewhere (logout / setLoggedIn(false)) leaves it signed out until the next refresh.
 */
public class MeetingManager {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_READY = 1;
    public static final int STATUS_LOGGING = 2;
    public static final int STATUS_AUTH_FAILED = -2;

    /**
     * Built eagerly, so its listener is bound once for the process.
     */
    private static final MeetingManager INSTANCE = new MeetingManager();

    /**
     * Starts idle and changes only through setStatus.
     */
    private final MutableLiveData<Integer> status = new MutableLiveData<>(STATUS_IDLE);
    /**
     * The request still awaited; answers for any other transaction, or any arriving after logout
     * cleared this, are dropped.
     */
    private FNHttpsTrans userTrans;
    private final RemoteListener remoteListener = new RemoteListener() {
        @Override
        public void onReceive(Remote remote) {
            // The action, a pending request, the payload type and the same transaction are checked
            // in that order, so the casts below only ever see a matching FNHttpsTrans.
            if (remote.getAction() == 2197 && userTrans != null && remote.getData() instanceof FNHttpsTrans
                    && ((FNHttpsTrans) remote.getData()).same(userTrans)) {
                onMeetingUser((FNHttpsTrans) remote.getData());
            }
        }
    };

    private MeetingManager() {
        remoteListener.bind(true);
    }

    public static MeetingManager getInstance() {
        return INSTANCE;
    }

    public static String getUserName() {
        return ContactsDataCache.getInstance().getContactName(NimKit.getAccount());
    }

    public int getStatus() {
        Integer value = status.getValue();
        // A missing value reads as idle.
        return value == null ? STATUS_IDLE : value;
    }

    public LiveData<Integer> getStatusData() {
        return status;
    }

    /**
     * Starts signing in unless it is under way or done.
     */
    public void refreshToken() {
        // While signing in or ready, a second call sends nothing; only the idle and refused states
        // start a new request.
        if (getStatus() == STATUS_LOGGING || getStatus() == STATUS_READY) {
            return;
        }
        setStatus(STATUS_LOGGING);
        // The returned transaction is kept so the listener can recognise its answer.
        userTrans = FNHttpClient.execute(new GetNimMeetingUserTrans());
    }

    /**
     * Signing out of the app (false) signs out of the meeting service too.
     */
    public void setActive(boolean active) {
        if (!active) {
            logout(true);
        }
    }

    public void setLoggedIn(boolean loggedIn) {
        if (!loggedIn) {
            setStatus(STATUS_IDLE);
        }
    }

    /**
     * Signs out of the meeting service; notify also tells the service.
     */
    public void logout(boolean notify) {
        // Clearing the pending request first means its answer no longer matches and cannot move
        // the status back toward ready.
        userTrans = null;
        setStatus(STATUS_IDLE);
        NEMeetingSDK sdk = NEMeetingSDK.getInstance();
        // The SDK is told only when asked and only if it was initialized; setLoggedIn changes only
        // the local status.
        if (notify && sdk.isInitialized()) {
            sdk.logout((code, msg, data) -> MeetingLog.log("MeetingManager", "logout " + code));
        }
    }

    private void onMeetingUser(FNHttpsTrans trans) {
        // A failed request or an unexpected payload counts as a refused sign-in.
        if (!trans.isSuccess() || !(trans.getResData() instanceof MeetingUser)) {
            setStatus(STATUS_AUTH_FAILED);
            return;
        }
        MeetingUser user = (MeetingUser) trans.getResData();
        NEMeetingSDK sdk = NEMeetingSDK.getInstance();
        // Once initialized, later sign-ins go straight to login.
        if (sdk.isInitialized()) {
            login(user);
            return;
        }
        Context context = AppContextHolder.getContext();
        NEMeetingSDKConfig config = new NEMeetingSDKConfig();
        config.appKey = user.getAppKey();
        config.appName = context.getString(R.string.app_name);
        config.reuseNIM = true;
        NEForegroundServiceConfig foreground = new NEForegroundServiceConfig();
        foreground.contentTitle = config.appName;
        foreground.contentText = "视频会议进行中";
        foreground.channelId = "meeting_channel";
        foreground.channelName = "视频会议";
        config.foregroundServiceConfig = foreground;
        // Login follows only a successful initialize (code 0); any other code marks sign-in
        // refused.
        sdk.initialize(context, config, (code, msg, data) -> {
            if (code == 0) {
                login(user);
            } else {
                MeetingLog.log("MeetingManager", "initialize " + code + " " + msg);
                setStatus(STATUS_AUTH_FAILED);
            }
        });
    }

    private void login(MeetingUser user) {
        NEMeetingSDK.getInstance().login(user.getAccountId(), user.getAccountToken(), (code, msg, data) -> {
            if (code == 0) {
                // Only after a successful login is the status tracker added to the meeting service
                // and the status set to ready.
                NEMeetingSDK.getInstance().getMeetingService().addMeetingStatusListener(MeetingStatusTracker.getInstance());
                setStatus(STATUS_READY);
            } else {
                MeetingLog.log("MeetingManager", "login " + code + " " + msg);
                setStatus(STATUS_AUTH_FAILED);
            }
        });
    }

    private void setStatus(int value) {
        // setValue may be called only on the main thread, so calls from other threads, such as SDK
        // or network callbacks, use postValue, which applies the value later on the main thread.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            status.setValue(value);
        } else {
            status.postValue(value);
        }
    }
}
