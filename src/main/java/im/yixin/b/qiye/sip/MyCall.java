/*
 * PJSUA2 call that tracks whether it has been confirmed or disconnected, wires its audio to the
 * device capture and playback ports once media is active, and lets callers mute the outgoing side.
 * State events set calStartTime on confirm and isDisconnect on disconnect, and each change is
 * posted to SipApp's callbacks on the main looper. slienceMode is the mute flag: it can be set
 * before media starts and is applied on confirm or when audio is connected, while
 * stopAudioTransmit and rebuidAudioTransmit toggle the capture-to-call link afterwards.
 */
package im.yixin.b.qiye.sip;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;

public class MyCall extends Call {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean isDisconnect ;

    private String number ;
    /**
     * -1 means not yet confirmed; isEstablish treats any value of 0 or more as an established
     * call.
     */
    private long calStartTime = -1 ;
    private SipApp context ;
    private AudioMedia audMed ;
    private boolean slienceMode = false ;

    public MyCall(Account account, int CallId, boolean isCaller) {
        super(account, CallId);
        this.isCaller = isCaller ;

        context = SipApp.getInstance();

    }

    public boolean isCaller ;


    @Override
    public void onCallState(OnCallStateParam prm)
    {
        super.onCallState(prm);

        try {
            final CallInfo ci = this.getInfo();
            // 5: confirmed
            if(ci.getState() == 5){

                // A repeated confirmed event is ignored, so the start time and the onConfirmed
                // callback happen once per connection.
                if(calStartTime >= 0){
                    return ;
                }

                this.calStartTime = System.currentTimeMillis();

                if(slienceMode){
                    this.stopAudioTransmit();
                }

                handler.post(() -> {
                    for(SipApp.SipCallback callback : context.callbackList){
                        callback.onConfirmed(ci);
                    }
                });
            // 6: disconnected
            }else if(ci.getState() == 6){

                int disconnectCode = ci.getLastStatusCode();
                String reason = ci.getLastReason();
                // Only the reason "Software caused connection abort" replaces the code, with -1;
                // every other reason, including normal clearing and decline, keeps the last SIP
                // status code.
                if(!TextUtils.isEmpty(reason) &&
                        !"Normal call clearing".equals(reason) && !"Decline".equals(reason)){

                    if("Software caused connection abort".equals(reason)){
                        disconnectCode = -1 ;
                    }
                }


                isDisconnect = true;
                final int disconnetCode = disconnectCode ;
                // Resetting the start time makes isEstablish false after hang-up and lets a later
                // confirmed state record a new start.
                calStartTime = -1 ;
                handler.post(() -> {
                    for(SipApp.SipCallback callback : context.callbackList){
                        callback.onDisconnect(disconnetCode);
                    }
                });
                return ;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isEstablish(){
        return  calStartTime >= 0;
    }

    public boolean isDisconnect(){
        return isDisconnect ;
    }

    @Override
    public void onCallMediaState(OnCallMediaStateParam prm)
    {
        SipApp.getInstance().checkThread();
        CallInfo ci ;
        try {
            ci = getInfo();
        } catch (Exception e) {
            return ;
        }

        try {
            audMed = getAudioMedia(-1);
        } catch (Exception e) {
            // On failure audMed becomes null, so the wiring and the onStartAudio callback below
            // are skipped.
            try {
                e.printStackTrace();
                audMed = null;
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
        }

        try{
            if(audMed != null){
                ci.getMedia();

                AudioMedia capDev = SipApp.getInstance().endPoint.audDevManager().getCaptureDevMedia();

                // Capture feeds the call and call audio feeds playback, giving two-way audio; a
                // stored mute then cuts only the capture link.
                capDev.startTransmit(audMed);

                AudioMedia playDev = SipApp.getInstance().endPoint.audDevManager().getPlaybackDevMedia();

                audMed.startTransmit(playDev);

                if(slienceMode){
                    stopAudioTransmit();
                }

                handler.post(() -> {
                    for(SipApp.SipCallback callback : context.callbackList){
                        callback.onStartAudio(prm,MyCall.this);
                    }
                });

            }
        }catch(Exception e){
            e.printStackTrace();
            return;
        }
    }

    public boolean stopAudioTransmit(){

        // With no media there is nothing to mute and false is returned. Otherwise the mute flag is
        // returned, and it keeps its prior value if stopTransmit throws.
        if(audMed == null){
            return false;
        }

        try {
            SipApp.getInstance().endPoint.audDevManager().getCaptureDevMedia().stopTransmit(audMed);
            slienceMode = true ;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return slienceMode ;
    }

    public void stop(){
        // Does nothing before media has started. Otherwise it tears down both audio directions and
        // deletes the call's audio media and the capture device media.
        if(audMed == null){
            return ;
        }

        try {
            SipApp.getInstance().endPoint.audDevManager().getCaptureDevMedia().stopTransmit(audMed);
            audMed.stopTransmit(SipApp.getInstance().endPoint.audDevManager().getPlaybackDevMedia());
            audMed.delete();
            SipApp.getInstance().endPoint.audDevManager().getCaptureDevMedia().delete();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void delete()
    {
        super.delete();
    }

    public boolean rebuidAudioTransmit(){

        // With no media there is nothing to reconnect, so the flag is simply cleared. Otherwise
        // false means reconnected, and a failing startTransmit leaves the flag as it was.
        if(audMed == null){
            slienceMode = false ;
            return slienceMode;
        }

        try {
            SipApp.getInstance().endPoint.audDevManager().getCaptureDevMedia().startTransmit(audMed);
            slienceMode = false ;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return slienceMode ;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getCalStartTime() {
        return calStartTime;
    }

    public boolean isSlienceMode() {
        return slienceMode;
    }

    public void setSlienceMode(boolean slienceMode) {
        this.slienceMode = slienceMode;
    }
}
