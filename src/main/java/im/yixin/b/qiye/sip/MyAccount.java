/*
 * PJSUA2 account that reports SIP registration results and accepts incoming calls, forwarding both
 * to the callbacks listed on SipApp through a handler. Registration with a 2xx code marks the
 * account logged in and publishes an online, busy presence. An incoming call is taken only when no
 * undisconnected call exists and the device is not in a phone call, and the accepted call becomes
 * SipApp's current call. Buddies added here are kept in a list so removeBuddy can find and delete
 * them by URI.
 */
package im.yixin.b.qiye.sip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import im.yixin.b.qiye.model.app.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AccountInfo;
import org.pjsip.pjsua2.BuddyConfig;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.OnRegStartedParam;
import org.pjsip.pjsua2.OnRegStateParam;
import org.pjsip.pjsua2.PresenceStatus;

public class MyAccount extends Account {

    public AccountConfig accoutConfig ;

    private SipApp sipContext ;

    /**
     * Bound to the looper of the thread that builds the account; Looper.myLooper() is null on a
     * thread without one, so the account must be created on a looper thread.
     */
    private Handler handler = new Handler(Looper.myLooper());

    private List<MyBuddy> buddyList = new ArrayList<MyBuddy>(8);

    private boolean isSipLogin = false ;


    MyAccount(AccountConfig accountConfig, SipApp context){
        this.accoutConfig = accountConfig ;
        this.sipContext = context ;
    }

    @Override
    public void onRegStarted(OnRegStartedParam prm) {
        System.out.println("onRegStarted");
    }

    @Override
    public void onRegState(OnRegStateParam prm) {
        System.out.println("onRegState changed + " + prm.getCode() + "   " + prm.getReason());

        // Any 2xx code counts as logged in: 200 / 100 == 2, while 403 / 100 == 4 clears the flag
        // again.
        isSipLogin = prm.getCode()/100 == 2;
        if(isSipLogin){
            //SipLogin ok
            PresenceStatus status = new PresenceStatus();
            // online
            status.setStatus(1);
            // busy
            status.setActivity(2);
            status.setNote("On the phone");
            try {
                setOnlineStatus(status);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Runs for every code, so callbacks hear failures as well as successes.
            notifyRegState(getInfo() ,prm.getCode() , prm.getReason() ,prm.getExpiration());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void onIncomingCall(OnIncomingCallParam prm) {

        MyCall call = null;
        // 防止同时有两个电话来电：
        // 在当前电话通话结束以前不会再处理新的电话．
        // 而且如果当前电话已处于断开状态则释放该电话．
        final MyCall currentCall =  SipApp.getInstance().getCurrentCall() ;
        if(currentCall != null && !currentCall.isDisconnect()){
            return ;
        }
        if(phoneIsInUse()){
            return ;
        }

        // Reaching here means any current call is already disconnected, so it is deleted and
        // cleared before the new call takes its place.
        if(currentCall != null && currentCall.isDisconnect()){
            currentCall.delete();
            SipApp.getInstance().setCurrentCall(null);
        }
        int callId = prm.getCallId();
        call = new MyCall(this,callId, false);

        CallOpParam callOpParam = new CallOpParam();
        // We should set the status code to 180 which indicates that we are ringing
        callOpParam.setStatusCode(180);
        try {
            call.answer(callOpParam);
        } catch (Exception e) {
            e.printStackTrace();
            // If answering fails, the native call is deleted and no current call is set.
            call.delete();
            call = null;
        }

        if(call == null){
            return;
        }

        SipApp.getInstance().setCurrentCall(call);

        final MyCall incomingCall = call ;

        // Callbacks run later on the handler's looper, not on the PJSUA2 thread that delivered the
        // call.
        handler.post(() -> {
            for(SipApp.SipCallback callback : sipContext.callbackList){
                callback.onIncomingCall(prm,incomingCall);
            }
        });

    }

    // 判断设备是否正在通话
    private boolean phoneIsInUse() {
        // Ringing and off-hook both count as busy; only CALL_STATE_IDLE lets an incoming SIP call
        // through.
        Context _context = AppContextHolder.getContext();
        TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
        int callState = tm.getCallState();
        if (callState == TelephonyManager.CALL_STATE_IDLE) {
            return false;
        }
        return true;
    }

    /**
     * Incoming IM (SIP MESSAGE) is ignored
     */
    @Override
    public void onInstantMessage(OnInstantMessageParam prm)
    {
    }

    public MyBuddy addBuddy(String uri)
    {
        BuddyConfig budCfg = new BuddyConfig();
        budCfg.setUri(uri);
        budCfg.setSubscribe(true);
        MyBuddy buddy = new MyBuddy(budCfg);
        try {
            // If create throws, the wrapper is deleted and null is returned, so callers must check
            // for null; only created buddies enter the list.
            buddy.create(this, budCfg);
        } catch (Exception e) {
            e.printStackTrace();
            buddy.delete();
            buddy = null;
        }
        if (buddy != null) {
            buddyList.add(buddy);
        }

        return buddy;
    }

    public boolean removeBuddy(String uri) {
        if(TextUtils.isEmpty(uri)){
            return false;
        }

        try {
            // Only the first buddy whose URI matches is deleted and removed. An exception from
            // getInfo or delete ends the search and the method returns false.
            for (int i = 0; i < buddyList.size(); i++) {
                MyBuddy buddy = buddyList.get(i);
                if (TextUtils.equals(buddy.getInfo().getUri(), uri)) {
                    buddy.delete();
                    buddyList.remove(i);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private void notifyRegState(AccountInfo info ,int code , String reason ,long expiration){
        if (code/100 == 2) {
            try {
                getInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no callbacks registered, nothing is posted.
        if (sipContext == null || sipContext.callbackList.size() == 0) {
            return;
        }

        handler.post(() -> {
            for(SipApp.SipCallback callback : sipContext.callbackList){
                callback.onRegStateChange(info,code,reason,expiration);
            }
        });
    }

    public boolean isSipLogin() {
        return isSipLogin;
    }
}
