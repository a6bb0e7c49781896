/*
 * Process-wide singleton that drives the pjsua2 SIP stack. It fetches the SIP server and STUN
 * addresses over HTTP, starts the native endpoint once both are known, registers the user's
 * account, and places, answers and ends one current call at a time. A login made before the
 * library is ready sets needLogin and starts initSip. The config reply then arrives through
 * remoteProxy, which initialises again and replays the login with SipService's credentials. Call
 * state (currentCall plus the meeting fields) is shared by all callers and reset together in
 * hangUp, while sipLoginOut tears everything down and stops SipService.
 */
package im.yixin.b.qiye.sip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.remote.qiye.common.content.RemoteListener;
import im.yixin.b.qiye.common.util.AppUtils.TimeFormatUtil;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.audiovideo.floatwin.FloatWindowManager;
import im.yixin.b.qiye.module.meeting.runtime.MeetingStatusTracker;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.res.SipServerConfigResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.b.qiye.sip.activity.SipCallActivity;
import im.yixin.b.qiye.sip.helper.SipUri;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AccountInfo;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CodecInfo;
import org.pjsip.pjsua2.CodecInfoVector2;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.LogConfig;
import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.UaConfig;
import org.pjsip.pjsua2.pj_log_decoration;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsip_transport_type_e;

public class SipApp {
    /**
     * Applied as both the log level and the console level of the endpoint in initSip.
     */
    private final int LOG_LEVEL;
    public static final String SIP_PROTOCOL = "sip:";
    /**
     * Appended to the server address in the outbound proxy and registrar URIs so signalling goes
     * over TCP.
     */
    public static final String SIP_TRANSPORT_TCP = ";transport=tcp"; //使用的协议
    /**
     * Local port for both the UDP and the TCP transport created in initSip.
     */
    public static final int SIP_PORT = 5068;
    public static final boolean isDebug;
    /**
     * Guards initSip and sipLogin; set true only after libStart succeeds, and reset to false by
     * destory.
     */
    private static boolean sipLibInit;

    /**
     * Both addresses are filled from the config reply in remoteProxy and set to null in
     * sipLoginOut, so the next initSip fetches them again.
     */
    private static String sipServer; //服务器的 IP地址或域名 端口
    private static String sipStun; //Stun服务器的 IP地址或域名 端口

    public static String getSipServer() {
        return sipServer;
    }

    public static String getSipStun() {
        return sipStun;
    }

    private SipApp() {
        LOG_LEVEL = 5;
        // Handles the SIP server config reply (command 2196); whether or not it succeeds,
        // doAfterGetConfig runs so a deferred login is replayed or dropped.
        remoteProxy = new RemoteListener() {
            @Override
            public void onReceive(Remote remote) {
                if (remote.getCmd() == 2196) {
                    FNHttpsTrans trans = (FNHttpsTrans) remote.getTrans();
                    if (trans.isSuccess()) {
                        Object resInfo = trans.getResData();
                        // Only a SipServerConfigResInfo payload updates the addresses; after a
                        // failure the old values stay, and initSip returns early again while
                        // either one is empty.
                        if (resInfo instanceof SipServerConfigResInfo) {
                            sipServer = ((SipServerConfigResInfo) resInfo).getRegInfo();
                            sipStun = ((SipServerConfigResInfo) resInfo).getStunInfo();
                        }
                    }
                    doAfterGetConfig();
                }
            }
        };
        // Bound in the constructor so the reply to the request sent from initSip reaches this
        // instance.
        remoteProxy.bind(true);

        // Read from AppConfig once, when the singleton is built; these values overwrite the static
        // defaults declared below.
        enableStun = AppConfig.isStunEnabled();
        enableIce = AppConfig.isIceEnabled();
    }

    /**
     * Marks a sipLogin that was deferred until the server config arrives.
     */
    private static boolean needLogin = false;
    /**
     * Counts replayed logins across config replies; reset to 0 on logout.
     */
    private static int getConfigRetryCount = 0;

    /**
     * Runs initSip as a retry so it does not request the config itself, then replays a deferred
     * login while the count is 0 to 3, so at most four times. needLogin is cleared first; if the
     * library is still not ready, sipLogin sets it again and requests the config, so the chain
     * repeats until the count passes 3.
     */
    private void doAfterGetConfig() {
        initSip(true);
        if (needLogin) {
            needLogin = false;
            if (getConfigRetryCount <= 3) {
                SipApp.getInstance().sipLogin(SipService.getSipAccount(), SipService.getSipPassword());
                getConfigRetryCount++;
            }
        }
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SipApp instance = null;
    /**
     * Main-thread handler used only for the one-second float-window timer.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private RemoteListener remoteProxy;

    public static SipApp getInstance() {
        if (SipApp.instance == null) {
            synchronized (SipApp.class) {
                if (SipApp.instance == null) {
                    SipApp.instance = new SipApp();
                }
            }
        }
        return (SipApp.instance);
    }

    /**
     * Created on the first sipLogin and modified on later ones; null before that and after logout.
     */
    private MyAccount mMyAccount;
    protected org.pjsip.pjsua2.Endpoint endPoint = null;
    protected org.pjsip.pjsua2.EpConfig epConfig = null;
    protected org.pjsip.pjsua2.TransportConfig sipTpConfig = null;
    /**
     * Listeners from addSipCallback, each held once; emptied by destory.
     */
    protected List<SipCallback> callbackList = new ArrayList<>(4);
    private MyLogWriter logWriter = null;

    /**
     * Dialled for conferences when AppConfig holds no business number.
     */
    public static final String SIP_MEETING_NUMBER = "88888";

    public SipMeetingDetail meetingDetail; //会议的信息
    public boolean sipMeetingIsAdmin; //当前用户是否为会议管理员
    /**
     * -1 means no meeting; hangUp resets it, and SipCallManager sets it from the meeting-add
     * reply.
     */
    public long sipMeetingId = -1; //sip会议Id
    public boolean sipMeetingAllMute; //当前通话用户在会中是否已开启全员静音

    public synchronized MyCall getCurrentCall() {
        return currentCall;
    }

    public synchronized void setCurrentCall(MyCall currentCall) {
        this.currentCall = currentCall;
    }

    protected MyCall currentCall;

    public MyAccount getMyAccount() {
        return mMyAccount;
    }

    /**
     * Sends each native pjsua2 log entry to the app Logger under the SipApp tag; installed on the
     * log config in initSip.
     */
    public static class MyLogWriter extends LogWriter {

        @Override
        public void write(LogEntry entry) {
            Logger.info("SipApp", entry.getMsg());
        }
    }

    /**
     * Does nothing once the library has started. Both the server and STUN addresses must be
     * non-empty; otherwise a first call (isRetry false) requests them once and returns, and the
     * response comes back here through doAfterGetConfig (a retry does not ask again). Every early
     * return leaves sipLibInit false, so the next call repeats the whole sequence.
     */
    public void initSip(boolean isRetry) {
        if (sipLibInit) return;

        if (TextUtils.isEmpty(getSipServer()) || TextUtils.isEmpty(getSipStun())) {
            if (!isRetry) {
                FNHttpClient.getSipServerConfig(); //获取sip服务器Ip和Stun服务Ip
            }
            return;
        }

        // Reuses an Endpoint object left over from a failed earlier attempt; if libCreate throws,
        // init stops with sipLibInit still false.
        try {
            if (endPoint == null) {
                endPoint = new org.pjsip.pjsua2.Endpoint();
            }
            endPoint.libCreate();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Init and start pjsua
        if (sipTpConfig == null) {
            sipTpConfig = new TransportConfig();
        }
        sipTpConfig.setPort(SIP_PORT);

        if (epConfig == null) {
            epConfig = new EpConfig();
        }

        // Override log level setting
        epConfig.getLogConfig().setLevel(LOG_LEVEL);
        epConfig.getLogConfig().setConsoleLevel(LOG_LEVEL);

        // Set log config.
        LogConfig log_cfg = epConfig.getLogConfig();

        // A new writer is built on each attempt and held in a field so it stays reachable while
        // the endpoint uses it.
        logWriter = new MyLogWriter();
        log_cfg.setWriter(logWriter);
        // Clears the carriage-return and newline decoration bits so each entry reaches Logger
        // without trailing line breaks.
        log_cfg.setDecor(log_cfg.getDecor() & ~(pj_log_decoration.PJ_LOG_HAS_CR | pj_log_decoration.PJ_LOG_HAS_NEWLINE));

        // Set ua config.
        UaConfig ua_cfg = epConfig.getUaConfig();

        StringVector stunServerArray = new StringVector();
        // With STUN off no STUN server is set, yet the STUN address is still required by the check
        // above.
        if (enableStun) {
            stunServerArray.add(getSipStun()); //Stun服务器
            ua_cfg.setStunServer(stunServerArray);
        }

        StringVector outProxyArray = new StringVector();
        // Outbound proxy URI. For example, a server value of host:5060 gives
        // sip:host:5060;transport=tcp;lr, so requests are loosely routed through the SIP server
        // over TCP.
        outProxyArray.add(SIP_PROTOCOL + getSipServer() + SIP_TRANSPORT_TCP + ";lr");
        ua_cfg.setOutboundProxies(outProxyArray);

        String userAgent = "sample pjsip useragent " + endPoint.libVersion().getFull();
        ua_cfg.setUserAgent(userAgent);
        ua_cfg.setThreadCnt(1);
        // Callbacks run on pjsua2's own worker thread; MyAccount and MyCall hand them to the main
        // thread themselves.
        ua_cfg.setMainThreadOnly(false);

        epConfig.getMedConfig().setEcTailLen(100);
        epConfig.getMedConfig().setEcOptions(64L);
        // Init the pjsua library
        try {
            // A failure here returns with sipLibInit false, so the next call starts again from
            // libCreate.
            endPoint.libInit(epConfig);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        //修改音频编码
        try {
            // Gives PCMA/8000/1 the top priority 255 and every other codec 0, which pjsua treats
            // as disabled, so only PCMA is offered. An exception part-way through keeps the
            // priorities already set, and init continues.
            CodecInfoVector2 codecInfoVector2 = endPoint.codecEnum2();
            for (int ii = 0; ii < codecInfoVector2.size(); ii++) {
                CodecInfo codecInfo = codecInfoVector2.get(ii);
                if ("PCMA/8000/1".equals(codecInfo.getCodecId())) {
                    endPoint.codecSetPriority(codecInfo.getCodecId(), (short) 255);
                } else {
                    endPoint.codecSetPriority(codecInfo.getCodecId(), (short) 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Both transports bind SIP_PORT; an exception from either is only printed, and init
            // still goes on to start the library.
            endPoint.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, sipTpConfig);
            endPoint.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TCP, sipTpConfig);
            sipTpConfig.setPort(5069);
        } catch (Exception e) {
            System.out.println(e);
        }
        sipTpConfig.setPort(5068);

        final int THREAD_CNT = 10;
        // Handles pending endpoint events, waiting up to THREAD_CNT (10) milliseconds.
        endPoint.libHandleEvents(THREAD_CNT);

        // Start the library (worker threads etc)
        try {
            // Only a successful libStart marks the library ready; on failure sipLibInit stays
            // false.
            endPoint.libStart();
        } catch (Exception e) {
            return;
        }

        sipLibInit = true;
    }

    public Endpoint getEndPoint() {
        return endPoint;
    }

    /**
     * If the library is not ready, the login is deferred: needLogin is set and initSip(false)
     * requests the config, and doAfterGetConfig later replays the login with SipService's stored
     * credentials, not these arguments. Otherwise the calling thread is registered with pjsua and
     * the account is created once, then modified on later calls.
     */
    public void sipLogin(String accountName, String password) {
        if (!sipLibInit) {
            needLogin = true;
            initSip(false); // 未初始化
            return;
        }
        checkThread();

        AccountConfig accountConfig = new AccountConfig();
        // For example, account 1001 with server host:5060 gives the id sip:1001@host:5060 and the
        // registrar sip:host:5060;transport=tcp.
        String uri = SIP_PROTOCOL + accountName + "@" + getSipServer();
        String mSipHost = SIP_PROTOCOL + getSipServer() + SIP_TRANSPORT_TCP;
        accountConfig.setIdUri(uri);

        accountConfig.getRegConfig().setRegistrarUri(mSipHost);
        AuthCredInfoVector creds = accountConfig.getSipConfig().getAuthCreds();
        creds.clear();
        // An empty account name registers without credentials; otherwise digest auth accepts any
        // realm (*) and sends the password as plain-text data (type 0).
        if (accountName.length() != 0)
            creds.add(new AuthCredInfo("Digest", "*", accountName, 0, password));

        // NAT Traversal
        accountConfig.getNatConfig().setSipStunUse(0);
        accountConfig.getNatConfig().setMediaStunUse(0);
        // ICE follows enableIce, and no account-level STUN is used for SIP or media; the Via, SDP
        // and Contact rewrites adjust addresses to what the server sees behind NAT.
        accountConfig.getNatConfig().setIceEnabled(enableIce);
        accountConfig.getNatConfig().setViaRewriteUse(1);
        accountConfig.getNatConfig().setSdpNatRewriteUse(1);
        accountConfig.getNatConfig().setContactRewriteUse(1);
        accountConfig.getNatConfig().setContactUseSrcPort(1);

        // Registration
        accountConfig.getRegConfig().setTimeoutSec(60);

        // Video: auto transmit outgoing and auto show incoming
        accountConfig.getVideoConfig().setAutoTransmitOutgoing(true);
        accountConfig.getVideoConfig().setAutoShowIncoming(true);

        // Media SRTP
        accountConfig.getMediaConfig().setSrtpUse(1);
        // SRTP use 1 makes SRTP optional, and secure signalling 0 does not tie SRTP to a secure
        // SIP transport.
        accountConfig.getMediaConfig().setSrtpSecureSignaling(0);

        try {
            if (mMyAccount == null) {
                mMyAccount = new MyAccount(accountConfig, this);
                mMyAccount.create(accountConfig);
            } else {
                mMyAccount.modify(accountConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before the first login. Otherwise it ends any call with busy status, resets the
     * retry count and cached addresses, deletes the account, destroys the endpoint and stops
     * SipService, so the next login starts again from the config fetch.
     */
    public void sipLoginOut() {
        if (mMyAccount == null) return;

        if (getInstance().getCurrentCall() != null) {
            getInstance().hangUp(0);
        }

        getConfigRetryCount = 0;
        sipServer = null;
        sipStun = null;
        try {
            mMyAccount.shutdown();
            mMyAccount.delete();
            mMyAccount = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        destory();
        Context context = AppContextHolder.getContext();
        context.stopService(new Intent(context, SipService.class));
    }

    //是否登录
    public boolean isSipLogined() {
        if (mMyAccount == null) {
            return false;
        }

        return mMyAccount.isSipLogin();
    }

    /**
     * Broadcast action sent by hangUp after the current call has been ended.
     */
    public static final String ACTION_SIP_HANGUP_ACTION = "_action_sip_hangup_action";

    public interface SipCallback {

        public abstract void onStartAudio(OnCallMediaStateParam onCallMediaStateParam, MyCall call);

        public abstract void onIncomingCall(OnIncomingCallParam onIncomingCallParam, MyCall call);

        public abstract void onDisconnect(int disconnectCode);

        public abstract void onConfirmed(CallInfo info);

        public abstract void onRegStateChange(AccountInfo info, int regCode, String regReason, long expiration);

    }

    /**
     * Defaults only; the constructor overwrites both from AppConfig.
     */
    public static boolean enableStun = true;
    public static boolean enableIce = true;

    static {
        // A missing openh264 library is ignored, but pjsua2 must load or class initialisation
        // fails.
        try {
            System.loadLibrary("openh264");
        } catch (UnsatisfiedLinkError e) {

        }
        System.loadLibrary("pjsua2");
        isDebug = false;
        sipLibInit = false;
    }

    /**
     * Removing first keeps each callback in the list once, so a repeated add moves it to the end.
     */
    public void addSipCallback(SipCallback callback) {
        removeSipCallback(callback);
        callbackList.add(callback);
    }

    public MyBuddy addBuddy(String buddyUri) {
        if (mMyAccount != null) {
            return mMyAccount.addBuddy(buddyUri);
        }
        return null;
    }

    public boolean removeBuddy(String uri) {
        if (mMyAccount != null) {
            return this.mMyAccount.removeBuddy(uri);
        }
        return false;
    }

    /**
     * Returns null for an empty number, while a live call exists, when not registered, or when
     * pjsua rejects the call. A number without @ is addressed at the SIP server; for example, a
     * formatted number 1001 with server host:5060 becomes sip:1001@host:5060. A finished earlier
     * call is deleted first, so only one MyCall is held.
     */
    public MyCall makeCall(String number) {
        checkThread();

        if (TextUtils.isEmpty(number)) {
            return null;
        }
        number = SipUri.phoneNumberFormat(number);
        String uri = number;
        if (uri.indexOf("@") == -1)
            uri = SIP_PROTOCOL + number + "@" + getSipServer();
        if (currentCall != null) {
            if (!currentCall.isDisconnect()) {
                return null;
            }
            currentCall.delete();
            currentCall = null;
        }

        // Calls need a registered sip account
        if (!isSipLogined()) {
            ToastUtil.show(AppContextHolder.getString(R.string.sip_account_empty));
            return null;
        }

        MyCall call = new MyCall(getMyAccount(), -1, true);
        call.setNumber(number);
        CallOpParam prm = new CallOpParam(true);
        try {
            // try to make call
            call.makeCall(uri, prm);
        } catch (Exception e) {
            e.printStackTrace();
            // on error delete the call
            call.delete();
            return null;

        }
        // Stored only after makeCall succeeds; on failure the new call was deleted above and never
        // stored.
        currentCall = call;
        return call;
    }

    public void removeSipCallback(SipCallback callback) {
        if (callbackList.contains(callback)) {
            callbackList.remove(callback);
        }
    }

    /**
     * Deletes the current call, shuts down the account, drops all callbacks and destroys the
     * native library so initSip can run again. Any exception skips the remaining steps and leaves
     * sipLibInit unchanged, including when endPoint is already null.
     */
    public void destory() {
        try {
            if (currentCall != null) {
                currentCall.delete();
                currentCall = null;
            }
            if (mMyAccount != null) {
                mMyAccount.shutdown();
            }
            callbackList.clear();
            endPoint.libDestroy();
            endPoint.delete();
            endPoint = null;
            sipLibInit = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when there is no call or the call is already disconnected. A code of 0 or less
     * sends 486 Busy Here, as sipLoginOut does with 0, and a positive code is sent as given. The
     * call is deleted even if hangup throws, then the call and meeting state are reset and the
     * hang-up broadcast is sent.
     */
    public synchronized void hangUp(int code) {
        MyCall call = currentCall;

        if (call != null) {
            if (call.isDisconnect()) return;
            CallOpParam prm = new CallOpParam();
            if (code <= 0) {
                prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
            } else {
                prm.setStatusCode(code);
            }
            try {
                call.hangup(prm);
                call.delete();
            } catch (Exception e) {
                e.printStackTrace();
                call.delete();
            }
            currentCall = null;
            meetingDetail = null;
            sipMeetingIsAdmin = false;
            sipMeetingId = -1;
            sipMeetingAllMute = false;
            sendHangUpBroadcast();
        }
    }

    private void sendHangUpBroadcast() {
        Intent intentBroadcast = new Intent();
        intentBroadcast.setAction(ACTION_SIP_HANGUP_ACTION);
        AppContextHolder.getContext().sendBroadcast(intentBroadcast);
    }

    /**
     * Answers the current call with 200 OK and needs both a call and an account. If answer throws,
     * the call is deleted and cleared so the line is free, and null is returned.
     */
    public MyCall acceptCall() {
        if (currentCall == null) {
            return null;
        }
        MyAccount acc = mMyAccount;
        if (acc == null) {
            return null;
        }

        MyCall call = getInstance().getCurrentCall();

        CallOpParam prm = new CallOpParam();

        prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);

        try {
            call.answer(prm);
        } catch (Exception e) {
            e.printStackTrace();
            call.delete();
            setCurrentCall(null);
            return null;
        }
        return call;
    }

    //判断号码是否为当前登录账号的号码
    public boolean isConferenceNumber(String number) {
        String myTelNumber = AppContextHolder.getLoginPhone();
        if (TextUtils.equals(remove86Header(SipUri.phoneNumberFormat2(myTelNumber)), remove86Header(SipUri.phoneNumberFormat(number)))) {
            return true;
        }
        return false;
    }

    /**
     * Strips one country prefix: 8613800138000 and +8613800138000 both give 13800138000, and null
     * or empty input is returned as it is.
     */
    private static String remove86Header(String phone) {
        if (TextUtils.isEmpty(phone)) return phone;

        if (phone.startsWith("86")) {
            return phone.substring(2);
        } else if (phone.startsWith("+86")) {
            return phone.substring(3);
        } else {
            return phone;
        }
    }

    /**
     * Calls updateFloatWindow, which posts this same runnable again, giving a one-second tick.
     */
    private Runnable mUpdateTimerRunnable = () -> updateFloatWindow();

    /**
     * Shows the current call's elapsed time in the float window and schedules the next tick one
     * second later. The chain stops when there is no call, the start time is negative or the
     * window is hidden. For example, 75000 ms elapsed gives intspan 75 for formatDuration, and a
     * clock earlier than the start time counts as 0.
     */
    public void updateFloatWindow() {
        if (currentCall == null) {
            return;
        }
        MyCall call = currentCall;
        long calStartTime = call.getCalStartTime();
        if (calStartTime >= 0) {
            if (!FloatWindowManager.getInstance().isShowing()) {
                return;
            }

            long currentTimeMillis = System.currentTimeMillis();
            long curTime = currentCall.getCalStartTime();
            long span = currentTimeMillis - curTime;
            if (span < 0) {
                span = 0;
            }

            int intspan = (int) (span / 1000);
            String formatDuration = TimeFormatUtil.formatDuration(intspan);

            FloatWindowManager.getInstance().setTime(formatDuration);
            mHandler.postDelayed(mUpdateTimerRunnable, 1000L);
        }
    }

    /**
     * Removes any pending tick so the timer chain stops.
     */
    public void clearUpdateFloatWindowTask() {
        mHandler.removeCallbacks(mUpdateTimerRunnable);
    }

    /**
     * Refuses while a meeting is in progress or any SIP call is held, including an answered
     * incoming one; SipCallActivity opens as caller only when makeCall returns a call.
     */
    public void doMakeCall(Activity act, final String number) {
        if (MeetingStatusTracker.getInstance().isInMeeting()) {
            ToastUtil.show(AppContextHolder.getContext().getString(R.string.error_tip));
            return;
        }

        //当前通话中，有时候呼入接听了
        MyCall call = SipApp.getInstance().getCurrentCall();
        if (call != null) {
            return;
        }
        call = SipApp.getInstance().makeCall(number);
        if (call != null) {
            SipCallActivity.start(act, number, true, null);
        }
    }

    public String getConfrerncePhone() {
        // The number the server gave (RemoteDispatcher keeps the 2188 reply), else the usual one.
        String number = AppConfig.getBusinessInfo();
        return TextUtils.isEmpty(number) ? SIP_MEETING_NUMBER : number;
    }

    public boolean canLoginSip() {
        //能SipLogin的情况，已登录 + 有token
        if (TextUtils.isEmpty(NimKit.getAccount())) {
            return false;
        }

        String myApiToken = AppContextHolder.getAccessToken();
        if (TextUtils.isEmpty(myApiToken)) {
            return false;
        }
        return true;
    }

    /**
     * The line counts as busy while any MyCall is held, even a disconnected one that the next
     * makeCall has not yet deleted.
     */
    public boolean isSipLineBusy() {
        return getCurrentCall() != null;
    }


    /**
     * pjsua requires threads it did not create to be registered before they call into it. This
     * registers the calling thread by name once, does nothing while no endpoint exists, and is
     * called first by sipLogin and makeCall.
     */
    public synchronized void checkThread() {
        try {
            if (endPoint != null && !endPoint.libIsThreadRegistered()) {
                String name = Thread.currentThread().getName();
                endPoint.libRegisterThread(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("SIP", "Threading: libRegisterThread failed: " + e.getMessage());
        }
    }

}
