/*
 * Keeps the SIP phone side running in the background. When SipApp reports that login data exists,
 * it adds itself as a SipApp callback, logs in and raises itself to the foreground with an ongoing
 * notification. The notification is raised again on an incoming call or when call audio starts, as
 * long as SipApp holds a current call. It also watches NIM online status and hangs up the current
 * call when the network breaks. On disconnect it frees a finished call, shows a toast with the
 * code's hint unless the float window is showing, and hides the float window. Each receiver,
 * observer and callback added in onCreate or onStartCommand is removed again in onDestroy.
 */
package im.yixin.b.qiye.sip;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.common.util.codec.PasswordCodec;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.audiovideo.floatwin.FloatWindowManager;
import im.yixin.b.qiye.module.main.activity.WelcomeActivity;
import im.yixin.b.qiye.sip.activity.SipCallActivity;
import im.yixin.b.qiye.sip.helper.SipUri;
import im.yixin.qiye.R;

import org.pjsip.pjsua2.AccountInfo;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnIncomingCallParam;

public class SipService extends Service implements SipApp.SipCallback {

    /**
     * Used both as the channel id passed to Notification.Builder and as the id of the channel
     * created in setNotificationChannel, so both must stay equal.
     */
    private static final String CHANNEL_ID = "sip_phone_channelId";
    private Bitmap mIconBitmap;
    private ScreenBroadcastReceiver screenReceiver;
    /**
     * Passed to every startForeground call, so repeated calls replace the one notification instead
     * of adding new ones.
     */
    public static int NOTIFICATION_ID = 1340159131;


    /**
     * Registered in onCreate for the screen-off, screen-on, user-present and hangup actions, and
     * unregistered in onDestroy.
     */
    private final class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_SCREEN_OFF:
                    onScreenOff();
                    break;
                case Intent.ACTION_SCREEN_ON:
                    onScreenOn();
                    break;
                case Intent.ACTION_USER_PRESENT:
                    onUserPresent();
                    break;
                case "_action_sip_hangup_action":
                    break;
            }
        }
    }

    /**
     * For NET_BROKEN with a call in progress, ends the call with code 0; every other status and
     * the no-call case are ignored.
     */
    private Observer<StatusCode> mNetSatatucObserver = s -> {
        if (s == StatusCode.NET_BROKEN) {
            if (SipApp.getInstance().getCurrentCall() != null) {
                SipApp.getInstance().hangUp(0);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Decoded once here and reused as the large icon of each foreground notification.
        mIconBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.im_ic_launcher);
        screenReceiver = new ScreenBroadcastReceiver();
        if (screenReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction("_action_sip_hangup_action");
            registerReceiver(screenReceiver, filter);
        }
        // The true flag registers the observer; onDestroy passes false with this same field to
        // remove it, so the field must keep the same instance.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(mNetSatatucObserver, true);
        Logger.info("SipService", "SipService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger.info("SipService", "SipService onStartCommand");
        System.out.println("SipService onStartCommand!!");
        if (SipApp.getInstance().canLoginSip()) {
            // Added before sipLogin so that the registration result from this login can reach
            // onRegStateChange.
            SipApp.getInstance().addSipCallback(this);
            SipApp.getInstance().sipLogin(getSipAccount(),getSipPassword());
            startForegroundService();
        } else {
            Logger.error("SipService", "Sip信息为空 无法登录");
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // never read here, so a null redelivery is harmless.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        System.out.println("SipService destoryed!");
        if(screenReceiver!= null) {
            unregisterReceiver(screenReceiver);
        }
        // The false flag removes the observer added in onCreate.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(mNetSatatucObserver, false);
        SipApp.getInstance().removeSipCallback(this);
        super.onDestroy();
    }


    @Override
    public void onRegStateChange(AccountInfo accountInfo, int code, String msg, long expires) {
        // Integer division groups the status by class: 200 gives 2 and counts as success, while
        // 403 gives 4 and is logged with its message.
        if(code/100==2){
            Logger.info("SipService", accountInfo.getUri()+" Sip登录成功~");
        }else{
            Logger.info("SipService", accountInfo.getUri()+" Sip登录成功失败 code = "+code+"  "+msg);
        }
    }

    @Override
    public void onIncomingCall(OnIncomingCallParam prm, MyCall call) {
        if (call == null) return;
        // Only requests that carry request data open the call screen; the number is parsed from
        // the remote URI and stored on the call before SipCallActivity starts.
        if (prm.getRdata() != null) {
            try {
                String number = SipUri.getSipNumber(call.getInfo().getRemoteUri());
                call.setNumber(number);
                SipCallActivity.start(SipService.this, number, false, null);
                if(SipApp.getInstance().getCurrentCall()!=null){
                    startForegroundService();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartAudio(OnCallMediaStateParam prm, MyCall call) {
        //通知栏置顶显示
        if (call == null) return;
        // Raises the foreground notification again once media is active, but only while SipApp
        // still holds a current call.
        if(SipApp.getInstance().getCurrentCall()!=null){
            startForegroundService();
        }
    }


    @Override
    public void onDisconnect(int code) {
        // The pending float window update is cleared first so it does not run against the call
        // that just ended.
        SipApp.getInstance().clearUpdateFloatWindowTask();
        // A call that ended with no call screen open is released here, so the next dial is not refused.
        MyCall call = SipApp.getInstance().getCurrentCall();
        if (call != null && call.isDisconnect()) {
            call.delete();
            SipApp.getInstance().setCurrentCall(null);
        }
        // The toast is shown only when no float window is visible; the float window is then hidden
        // in either case.
        if(!FloatWindowManager.getInstance().isShowing()){
            Toast.makeText(SipService.this,SipCode.findCodeHintText(code),Toast.LENGTH_LONG).show();
        }
        FloatWindowManager.getInstance().hide();
    }

    private void onScreenOff() {
    }

    private void onScreenOn() {
    }
    private void onUserPresent() {
    }

    private void stopForegroundService() {
        stopForeground(true);// 手动调用隐藏Notification
    }

    private void setNotificationChannel(String channelId){
        // IMPORTANCE_LOW lets the notification show without sound. Creating a channel whose id
        // already exists does not add a second one, so this can run before every notification.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, "sip_phone_channelId", NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(2);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    public void startForegroundService() {
        // Below API 26 nothing is posted and the service stays in the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Tapping the notification opens WelcomeActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(SipService.this, WelcomeActivity.class), 0, null);
            Notification.Builder builder = new Notification.Builder(this,CHANNEL_ID);
            // The channel must exist before startForeground posts the notification, because on API
            // 26 and later a notification on a missing channel is not shown.
            setNotificationChannel(CHANNEL_ID);
            builder.setLargeIcon(mIconBitmap).setSmallIcon(R.mipmap.im_ic_launcher)
                    .setContentText("").setOngoing(true).setContentTitle(getString(R.string.app_name))
                    .setContentIntent(pendingIntent);
            startForeground(NOTIFICATION_ID,builder.build());
        }
    }

    /**
     * Each call leads to another onStartCommand, which adds the callback and logs in again.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SipService.class);
        context.startService(intent);
    }

    public static String getSipAccount(){
        // Account and domain are joined into one string and then formatted by SipUri.
        return SipUri.phoneNumberFormat(AppContextHolder.getAccount()+AppContextHolder.getDomain());
    }

    public static String getSipPassword(){
        // The stored password is passed through PasswordCodec.encode before it reaches sipLogin.
        return PasswordCodec.encode(AppContextHolder.getPassword());
    }

    @Override
    public void onConfirmed(CallInfo info) {
        // Refreshes the float window once the call is confirmed, so it shows the connected state.
        SipApp.getInstance().updateFloatWindow();
    }


}
