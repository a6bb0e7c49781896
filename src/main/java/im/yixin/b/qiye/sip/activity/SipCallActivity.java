/*
 * Drives the screen for one SIP voice call, outgoing or incoming, from ringing through connected
 * to hang-up, and hands a call that becomes a conference over to SipMeetingActivity. The static
 * start methods pack the number, direction and an optional saved state into the intent, and
 * onCreate reads them, builds the views, fills in contact details and draws the UI for mState.
 * From then on the SipCallback methods registered with SipApp move the state: onConfirmed switches
 * to the connected view with a once-per-second timer, and onDisconnect tears the call down and
 * closes the screen. Every access to the live call goes through
 * SipApp.getInstance().getCurrentCall() rather than a field kept here. Remote results with codes
 * 2187 and 7041 lead to the meeting screen.
 */
package im.yixin.b.qiye.sip.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.WakeLockUtils;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.util.AppUtils.TimeFormatUtil;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.module.audiovideo.floatwin.FloatWindowManager;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.trans.SipMeetingAddTrans;
import im.yixin.b.qiye.nim.fnpush.msg.PushSipMeetingMsg;
import im.yixin.b.qiye.nim.trans.NimTrans;
import im.yixin.b.qiye.sip.MyCall;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.b.qiye.sip.SipCode;
import im.yixin.b.qiye.sip.SipMeetingDetail;
import im.yixin.b.qiye.sip.helper.BusUtil;
import im.yixin.b.qiye.sip.helper.DialInput;
import im.yixin.b.qiye.sip.helper.DialPanel;
import im.yixin.b.qiye.sip.helper.PbxPhoneKit;
import im.yixin.b.qiye.sip.helper.SipSoundPlayer;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.pjsip.pjsua2.AccountInfo;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallSendDtmfParam;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnIncomingCallParam;

/**
 * Sip Call 界面 主动呼出　被动呼入
 */
public class SipCallActivity extends SipBaseActivity implements SipApp.SipCallback {

    /**
     * Optional starting state. When it is absent, readIntentParams falls back to STATE_RINGING.
     */
    public static final String INTENT_PARAM_STATE = "state";
    public static final String INTENT_PARAM_SIP_NUMBER = "sip_number"; // 呼叫的通话号码　
    public static final String INTENT_PARAM_ISCALLER = "isCaller"; // 是否是呼叫方
    public static final String INTENT_PARAM_STARTMEETING = "start_meeting"; // 是否发起会议
    public static final String INTENT_PARAM_DISPLAY_NUMBER = "sip_display_number"; // 显示匹配的电话信息
    // 参数
    public static final String INTENT_PARAMS_SIP_PHONE_CONTACTS = "sip_meeting_phone_contacts";
    public static final String INTENT_PARAMS_SIP_APP_USERS = "sip_meeting_app_users";
    public static final String INTENT_PARAM_ISCALL_SELF = "isCallSelf";
    public static final String INTENT_PARAM_SIP_MEETING_DETAIL = "sip_meeting_detail"; // 呼叫的会议对象

    /**
     * Only STATE_RINGING and STATE_CONNECTING change the UI in updateByState; STATE_HANGUP matches
     * no case there.
     */
    public static final int STATE_RINGING = 1; // 振铃
    public static final int STATE_CONNECTING = 2; // 计时
    public static final int STATE_HANGUP = 3; // 结束

    // 通话视图
    private TextView mStatusText;
    private HeadImageView mRemoteAvator;
    private TextView mContactNameText;
    private TextView mContactNumberText;
    private AudioManager mAudioManager;
    // 底部面板
    private View mBottomDialRootView; // 底层 通话控制面板视图
    private View mBottomReceivedCallRootView; // 底层 来电接听部分
    private View mReceivedBtn;
    private View mHangupBtn;
    private View mMiniWinBtn;
    private DialPanel mDialPanel;
    private View mSpeakerPanel; // 扬声器选择面板
    private View mDialNumberPanel; // 拨号号码面板
    private TextView mDialNumberText; // 拨号号码/ 通话中号码文本(点击隐藏)
    private DialInput mInputHelper; // 拨号协助输入
    private ImageView mSpeakerIcon; // 扬声器图标
    private TextView mSpeakerText; // 扬声器文本
    /**
     * Tracks which of the two sets of controls toggleDialPan last faded in: true means the keypad
     * and number text, false means the speaker and mute panels.
     */
    private boolean isDialPanShow = false;

    private View mSliencePanel; // 静音面板
    private ImageView mSlienceIcon; // 静音图标
    private TextView mSlienceText; // 静音文本

    /**
     * Stream id of the looped incoming ring. -1 means no loop was started, so stopRingSound skips
     * it.
     */
    private int mSoundIncomingId = -1;

    private int mSoundPlaybackId = -1;

    /**
     * Bound to the main looper so the delayed timer, speaker refresh and self-call hang-up all run
     * on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    // 通话状态
    private int mState = -1;
    private boolean isCaller = false; // 是否是呼出
    private boolean isCallSelf = false;
    private String mSipNumber;
    private String mDisplayNumber;

    private boolean isStartMeeting = false;

    /**
     * A single instance is kept so removeCallbacks in onDisconnect and onDestroy can cancel the
     * exact Runnable that updateTimer reposts.
     */
    private Runnable mUpdateTimerRunnable = () -> updateTimer();


    /**
     * 主动呼出
     */
    public static void start(Context context, String mSipNumber, boolean isCaller, String displayNumber) {
        // The number is converted by PbxPhoneKit first; the other overload passes its number
        // through unchanged.
        String convertSipNumber = PbxPhoneKit.convert0523NumtoPbxUse(mSipNumber);
        // isCallSelf is always false on this path.
        start(context, convertSipNumber, isCaller, false, displayNumber);
    }

    /**
     * 主动呼出
     */
    public static void start(Context context, String mSipNumber, boolean isCaller, boolean isCallSelf, String displayNumber) {
        Intent intent = new Intent(context, SipCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(INTENT_PARAM_SIP_NUMBER, mSipNumber);
        intent.putExtra(INTENT_PARAM_ISCALLER, isCaller);
        intent.putExtra(INTENT_PARAM_ISCALL_SELF, isCallSelf);
        intent.putExtra(INTENT_PARAM_DISPLAY_NUMBER, displayNumber);
        context.startActivity(intent);
    }

    /**
     * 恢复通话界面
     */
    public static void startResumeCalling(Context context, String mSipNumber, boolean isCaller) {
        Intent intent = new Intent(context, SipCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyCall currentCall = SipApp.getInstance().getCurrentCall();
        if (currentCall != null)
            intent.putExtra(INTENT_PARAM_STATE, currentCall.getCalStartTime() > 0 ? STATE_CONNECTING : STATE_RINGING);
        intent.putExtra(INTENT_PARAM_SIP_NUMBER, mSipNumber);
        intent.putExtra(INTENT_PARAM_ISCALLER, isCaller);
        // No display number or self-call flag is passed, so displaySipNumber falls back to
        // formatting mSipNumber and handleCallSelf does nothing.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sip_call);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Registered before anything else, and removed again only at the very end of onDestroy.
        SipApp.getInstance().addSipCallback(this);

        // The order matters. Intent values must be read before setCustomView and updateByState use
        // them, and setCustomView may turn on isStartMeeting, which later decides the speaker and
        // meeting behaviour.
        readIntentParams();
        initView();
        setCustomView();
        updateByState();
        requestPermission();
        handleCallSelf();
        setHideBar();
        registerObserver();
   }

    private Observer observer = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            // The bus payload is cast to Integer, and only the value 1001 closes this screen; any
            // other value or a null is ignored.
            if (o != null && ((Integer)o).intValue() == 1001){
                finish();
            }
        }
    };

    private void registerObserver(){
        BusUtil.getInstance().addObserver(observer);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setHideBar();
    }

    private void handleCallSelf() {
        if (!isCallSelf)
            return;
        // A call to oneself is ended after one second by simulating a disconnect with status 403.
        // This shows that status's hint text, deletes the current call and closes the screen.
        handler.postDelayed(() -> onDisconnect(403), 1000); // 延迟挂断
    }

    /**
     * 读取传递参数
     */
    private void readIntentParams() {
        isCaller = getIntent().getBooleanExtra(INTENT_PARAM_ISCALLER, false);
        mState = getIntent().getIntExtra(INTENT_PARAM_STATE, STATE_RINGING);
        mSipNumber = getIntent().getStringExtra(INTENT_PARAM_SIP_NUMBER);
        isCallSelf = getIntent().getBooleanExtra(INTENT_PARAM_ISCALL_SELF, false);
        // 检测是否是发起会议不
        isStartMeeting = getIntent().getBooleanExtra(INTENT_PARAM_STARTMEETING, false);
        mDisplayNumber = getIntent().getStringExtra(INTENT_PARAM_DISPLAY_NUMBER);

        // A number equal to this literal always starts a meeting, whatever the intent flag says.
        if (TextUtils.equals(mSipNumber, "88888")) {
            isStartMeeting = true;
        }
    }

    /**
     * 加载通用视图
     */
    private void initView() {
        // 通话信息视图
        mStatusText = (TextView) findViewById(R.id.status_text);
        mRemoteAvator = (HeadImageView) findViewById(R.id.contact_avatar);
        mContactNameText = (TextView) findViewById(R.id.contact_name_text);
        mContactNumberText = (TextView) findViewById(R.id.contact_phone_text);
        mMiniWinBtn = findViewById(R.id.call_mini_btn);

        // panel
        mBottomDialRootView = findViewById(R.id.dial_root_panel);
        mDialPanel = new DialPanel(mBottomDialRootView);
        mBottomReceivedCallRootView = findViewById(R.id.received_call_panel);

        // dialog and speaker
        mSpeakerPanel = findViewById(R.id.speaker_setting);
        mSliencePanel = findViewById(R.id.slience_setting);
        mDialNumberPanel = findViewById(R.id.dial_number_root_panel);
        mDialNumberText = (TextView) findViewById(R.id.dial_number_text);

        mSpeakerIcon = (ImageView) findViewById(R.id.speaker_icon);
        mSpeakerText = (TextView) findViewById(R.id.speaker_text);
        mSpeakerPanel.setOnClickListener((v) -> {
            toggleSpeakerMode();
        });
        refreshSpeakerUI();
        mMiniWinBtn.setOnClickListener(v -> miniWindow());

        mSliencePanel = findViewById(R.id.slience_setting);
        mSliencePanel.setOnClickListener((v) -> {
            toggleSlienceMode();
        });

        // 号码输入器
        mDialPanel.setDialNumberCallback((key) -> {
            mInputHelper.push(key);
            updateNumberText();
            MyCall currentCall = SipApp.getInstance().getCurrentCall();
            if (null != currentCall) {
                try {
                    CallSendDtmfParam param = new CallSendDtmfParam();
                    param.setDigits(String.valueOf(key));
                    currentCall.sendDtmf(param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mInputHelper = new DialInput();

        // 挂断
        mHangupBtn = findViewById(R.id.sip_hangup_btn);
        mHangupBtn.setOnClickListener((v) -> hangUp());

        // 接听
        mReceivedBtn = findViewById(R.id.sip_received_btn);
        mReceivedBtn.setOnClickListener((v) -> acceptCall());
        // The keypad's delete, hang-up and keypad-toggle buttons are wired to this activity's
        // handlers.
        mDialPanel.setButtonAction(v -> delDialButtonPressed(),
                v -> hangUpButtonPressed(),
                v -> toggleDialPan());

        // slience
        mSlienceIcon = (ImageView) findViewById(R.id.slience_icon);
        mSlienceText = (TextView) findViewById(R.id.slience_text);
    }

    // 切换静音模式
    private void toggleSlienceMode() {
        // With no current call the toggle does nothing. Otherwise the flag is flipped on the call
        // first, then audio sending is stopped or rebuilt to match it.
        MyCall currentCall = SipApp.getInstance().getCurrentCall();
        if (null == currentCall)
            return;
        currentCall.setSlienceMode(!currentCall.isSlienceMode());
        if (currentCall.isSlienceMode())
            currentCall.stopAudioTransmit();
        else
            currentCall.rebuidAudioTransmit();
        refreshSlienceUI();
    }

    /**
     * Draws the mute icon and text from the call's flag rather than from a local copy, so it
     * matches the call even after the screen is reopened.
     */
    private void refreshSlienceUI() {
        MyCall currentCall = SipApp.getInstance().getCurrentCall();
        if (null == currentCall)
            return;
        if (currentCall.isSlienceMode()) {
            mSlienceIcon.setImageResource(R.drawable.slience_selected);
            mSlienceText.setTextColor(getResources().getColor(R.color.dial_calling_text_enable));
        } else {
            mSlienceIcon.setImageResource(R.drawable.slience_unselected);
            mSlienceText.setTextColor(getResources().getColor(R.color.dial_calling_text_disable));
        }
    }

    private void refreshSpeakerUI() {
        if (mAudioManager.isSpeakerphoneOn()) {
            mSpeakerIcon.setImageResource(R.drawable.speaker_selected);
            mSpeakerText.setTextColor(getResources().getColor(R.color.dial_calling_text_enable));
        } else {
            mSpeakerIcon.setImageResource(R.drawable.speaker_unselected);
            mSpeakerText.setTextColor(getResources().getColor(R.color.dial_calling_text_disable));
        }
    }

    // 设置扬声器模式
    private void toggleSpeakerMode() {
        // While a headset is plugged in, the speaker cannot be switched on from here.
        if (isHeadsetOn())
            return;
        boolean speakerphoneOn = !mAudioManager.isSpeakerphoneOn();
        mAudioManager.setSpeakerphoneOn(speakerphoneOn);
        // The icon is redrawn 200 ms later from isSpeakerphoneOn, so it shows what AudioManager
        // reports instead of the value just requested.
        handler.postDelayed(() -> refreshSpeakerUI(), 200);
    }

    private void updateNumberText() {
        String content = mInputHelper.getContent();
        mDialNumberText.setText(content);
        // The delete button is animated out when the buffer becomes empty and back in once it
        // holds any digit.
        if (TextUtils.isEmpty(content)) {
            mDialPanel.animateDismissButton(mDialPanel.getDelButtonView());
        } else
            mDialPanel.animateDisplayButton(mDialPanel.getDelButtonView());
    }

    /**
     * 设置 联系人 头像和 服务号码视图
     */
    private void setCustomView() {
        // 查询联系人数据
        Contact contact = ContactsDataCache.getInstance().findContactBySipNumber(mSipNumber);
        // When no contact matches, a conference number switches the screen into meeting mode; any
        // other number is just shown as digits.
        if (null == contact) {
            mRemoteAvator.setImageResource(R.drawable.sip_contact_default_avator);
            if (SipApp.getInstance().isConferenceNumber(mSipNumber)) {
                isStartMeeting = true;
                mContactNameText.setText(R.string.sip_meeting);
            } else {
                displaySipNumber();
            }
        } else {
            // A contact whose user id is "-1" has no account avatar, so it gets the default image.
            if ("-1".equals(contact.getUserId())) {
                mRemoteAvator.setImageResource(R.drawable.sip_contact_default_avator);
            } else {
                mRemoteAvator.loadBuddyAvatar(contact.getUserId());
            }
            mContactNameText.setText(contact.getName());
            displaySipNumber();
        }
        // Meeting mode overrides everything above, including a matched contact. This also covers a
        // flag set from the intent or from readIntentParams.
        if (isStartMeeting) {
            mRemoteAvator.setImageResource(R.drawable.sip_contact_default_avator);
            mContactNameText.setText(R.string.sip_meeting);
        }
    }

    private void displaySipNumber() {
        // A caller-supplied display number wins. An empty SIP number leaves the number text
        // untouched.
        if (TextUtils.isEmpty(mSipNumber)) {
            return;
        }
        if (!TextUtils.isEmpty(mDisplayNumber)) {
            mContactNumberText.setText(mDisplayNumber);
            return;
        }

        // UI 显示匹配杭州市区号
        String displaySipNumber = mSipNumber;
        // 1 处理 86 开头 号码
        if (displaySipNumber.startsWith("86")) {
            displaySipNumber = displaySipNumber.substring(2);
        }
        // 2 匹配 571 开头
        if (displaySipNumber.startsWith("571"))
            displaySipNumber = "0" + displaySipNumber;

        mContactNumberText.setText(displaySipNumber);
    }

    @Override
    protected void miniWindow() {
        // Back from the float window the screen shows the call as it is then.
        getIntent().putExtra(INTENT_PARAM_STATE, mState == STATE_CONNECTING ? STATE_CONNECTING : STATE_RINGING);
        super.miniWindow();
    }

    private void delDialButtonPressed() {
        mInputHelper.pop();
        updateNumberText();
    }

    private void hangUpButtonPressed() {
        hangUp();
    }

    private void toggleDialPan() {
        // When the keypad is shown, the number text and keypad fade in while the speaker and mute
        // panels fade out; the next press reverses this.
        isDialPanShow = !isDialPanShow;
        if (isDialPanShow) {
            viewShow(mDialNumberText);
            viewShow(mDialNumberPanel);
            viewDismiss(mSpeakerPanel);
            viewDismiss(mSliencePanel);
        } else {
            viewDismiss(mDialNumberText);
            viewDismiss(mDialNumberPanel);
            viewShow(mSpeakerPanel);
            viewShow(mSliencePanel);
        }
    }

    private void viewShow(final View view) {
        if (null == view)
            return;
        // Makes the view visible with alpha 0 as the animation starts, then fades it to fully
        // opaque over 200 ms.
        ViewPropertyAnimator animate = view.animate().alpha(1f).setDuration(200);
        animate.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
                view.setAlpha(0f);
            }
        });
        animate.start();
    }

    private void viewDismiss(final View view) {
        if (null == view)
            return;
        // Fades the view out over 200 ms. It ends INVISIBLE rather than GONE, so the layout keeps
        // its space and nothing around it moves.
        ViewPropertyAnimator animate = view.animate().alpha(0f).setDuration(200);
        animate.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
                view.setAlpha(1f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        animate.start();
    }

    /**
     * 更新界面
     */
    private void updateByState() {
        // Called again for hang-up by onDisconnect; since STATE_HANGUP has no case, the views are
        // left as they were until the activity finishes.
        switch (mState) {
            case STATE_RINGING:
                updateRingingUI();
                break;
            case STATE_CONNECTING:
                updateConnectingUI();
                break;
        }
    }

    private void updateConnectingUI() {
        // Starts the self-reposting timer and holds a wake lock for the whole connected phase.
        updateTimer();
        WakeLockUtils.acquire(this, wakeLock);
        if (isCaller) {
            mBottomDialRootView.setVisibility(View.VISIBLE);
            mMiniWinBtn.setVisibility(View.VISIBLE);
        } else {
            mBottomDialRootView.setVisibility(View.VISIBLE);
            mMiniWinBtn.setVisibility(View.VISIBLE);
            // The callee's answer panel is hidden because the call has already been answered.
            mBottomReceivedCallRootView.setVisibility(View.INVISIBLE);
        }
    }

    private void updateRingingUI() {
        if (isCaller) {
            mStatusText.setText(R.string.is_ringing); // 正在等待对方接受邀请
            // The loop's stream id is kept so stopRingSound can end the ring-back once the call is
            // answered or dropped.
            mSoundPlaybackId = SipSoundPlayer.getInstance().playSoundLoop(R.raw.ring_back);
            mBottomDialRootView.setVisibility(View.VISIBLE);
            mMiniWinBtn.setVisibility(View.VISIBLE);
        } else {
            mStatusText.setText(R.string.ring); // 响铃
            mMiniWinBtn.setVisibility(View.VISIBLE);
            mBottomReceivedCallRootView.setVisibility(View.VISIBLE);
            mSoundIncomingId = SipSoundPlayer.getInstance().playSoundLoop(R.raw.incoming_ring);
        }
    }

    @Override
    protected void hangUp() {
        // The speaker is turned off on hang-up, except in a meeting, where onStartAudio turned it
        // on.
        if (null != mAudioManager && mAudioManager.isSpeakerphoneOn() && !isStartMeeting) {
            mAudioManager.setSpeakerphoneOn(false);
        }
        // 　先关闭界面 在释放通话资源
        finish();
        SipApp.getInstance().hangUp(0);
        // The user sees this toast on every hang-up from the screen, whatever the call state was.
        ToastUtil.showToast(getContext(), "通话结束");
    }

    /**
     * 接听电话
     */
    private void acceptCall() {
        // Only asks SipApp to answer. The screen changes only when onConfirmed is delivered.
        SipApp.getInstance().acceptCall();
    }

    @Override
    public void onIncomingCall(OnIncomingCallParam prm, MyCall call) {
    }

    @Override
    public void onDisconnect(int lastStatusCode) {
        // Order matters: sounds stop and the timer is cancelled before the toast, and the call is
        // deleted and cleared from SipApp so no stale call object is left there. The toast text is
        // looked up from the final SIP status code.
        stopRingSound();
        mState = STATE_HANGUP;
        updateByState();
        handler.removeCallbacks(mUpdateTimerRunnable);
        Toast.makeText(this, SipCode.findCodeHintText(lastStatusCode), Toast.LENGTH_LONG).show();

        if (SipApp.getInstance().getCurrentCall() != null) {
            SipApp.getInstance().getCurrentCall().delete();
            SipApp.getInstance().setCurrentCall(null);
        }
        finish();
    }

    @Override
    public void onConfirmed(CallInfo ci) {
        stopRingSound();
        // Moving to connected stops the ringing sound and starts the duration timer through
        // updateByState.
        mState = STATE_CONNECTING;
        updateByState();
        // A call to the conference number that starts a meeting creates it now (2187 opens the meeting screen).
        if (isStartMeeting && isCaller) {
            requestQuerySipMeeting();
        }
    }

    @Override
    public void onRegStateChange(AccountInfo ai, int lastStatusCode, String status, long expires) {
    }


    /**
     * 生成会议
     */
    private void requestQuerySipMeeting() {
        // The answer arrives asynchronously in onReceiveRemote under code 2187.
        FNHttpClient.sipMeetingAddInstant(0);
    }

    private void onGetMeetingDetail(SipMeetingDetail sipMeetingDetail) {
        // A null detail is ignored, and the call stays on this screen.
        if (null == sipMeetingDetail)
            return;
        // The detail is stored on SipApp before the meeting screen opens.
        SipApp.getInstance().meetingDetail = sipMeetingDetail;
        startSipMeetingActivity(sipMeetingDetail.getId());
    }

    private void startSipMeetingActivity(long meetingDetailId) {
        MyCall currentCall = SipApp.getInstance().getCurrentCall();
        // Nothing happens if the call has already ended, so a late meeting result does not open an
        // empty meeting.
        if (null == currentCall)
            return;
        SipApp.getInstance().sipMeetingIsAdmin = isCaller; // 会议角色 主动呼出( 模拟创建会议)　被动呼入（模拟加入会议）
        SipApp.getInstance().sipMeetingId = meetingDetailId;
        ArrayList<String> app_users = getIntent().getStringArrayListExtra(INTENT_PARAMS_SIP_APP_USERS);
        ArrayList phone_contacts = (ArrayList) getIntent().getSerializableExtra(INTENT_PARAMS_SIP_PHONE_CONTACTS);
        SipMeetingActivity.start(this, SipApp.getInstance().sipMeetingId,
                                 app_users, phone_contacts,
                                 isCaller, false);
        // This screen is closed once the meeting screen takes over the call.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer, stops listening to the bus and ends any ringing loop, so nothing
        // keeps running for a destroyed screen.
        handler.removeCallbacks(mUpdateTimerRunnable);
        BusUtil.getInstance().deleteObserver(observer);
        stopRingSound();
        super.onDestroy();
        SipApp.getInstance().removeSipCallback(this);
    }

    private void stopRingSound() {
        // A negative id means that sound was never started.
        if (mSoundPlaybackId >= 0)
            SipSoundPlayer.getInstance().stopSoundLoop(mSoundPlaybackId);
        if (mSoundIncomingId >= 0)
            SipSoundPlayer.getInstance().stopSoundLoop(mSoundIncomingId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 102 is handled. A single denied permission is enough to show the
        // alert, and an empty result array shows nothing.
        if (requestCode != 102)
            return;
        if (null == grantResults)
            return;
        int len = grantResults.length;
        for (int i = 0; i < len; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                handleOnNoPermission();
                return;
            }
        }
    }

    private void handleOnNoPermission() {
        // Confirming the alert hangs up the call and closes the screen.
        ConfirmDialog.showAlert(this,
                        R.string.permission_dialog_title,
                        R.string.sip_permission_hint,
                        R.string.i_know,
                        false, (v -> {SipApp.getInstance()
                                            .hangUp(0);
                                      finish();}));
    }

    /**
     * Back does nothing, so the screen can only be left through hang-up, the mini-window button or
     * a finish triggered by the call.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The floating window is removed while the full call screen is in front.
        FloatWindowManager.getInstance().dismiss();
        setHideBar();
    }

    private void hideSystemNavigationBar() {
        // On KitKat and later, the status and navigation bars are hidden in sticky immersive mode,
        // so a swipe brings them back only for a moment.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    // 通话中每秒刷新通话时长
    public void updateTimer() {
        // The loop ends on its own once the state is no longer connecting or there is no current
        // call.
        if (mState != STATE_CONNECTING)
            return;
        MyCall currentCall = SipApp.getInstance().getCurrentCall();
        if (null == currentCall)
            return;
        // Example: a start time 65,400 ms ago gives 65 seconds after integer division. A negative
        // difference, with the start time after the device clock, is shown as 0.
        long time = System.currentTimeMillis() - currentCall.getCalStartTime();
        if (time < 0) {
            time = 0;
        }
        mStatusText.setText(TimeFormatUtil.formatDuration((int) (time / 1000)));
        handler.postDelayed(mUpdateTimerRunnable, 1000);
    }

    @Override
    public void onReceiveRemote(Remote o) {
        if (o == null) {
            return;
        }
        // Code 2187 carries the result of the instant-meeting request. Code 7041 carries a pushed
        // meeting message whose id opens the meeting screen directly. Payloads of any other type
        // are ignored.
        switch (o.getCode()) {
            case 2187:
                if (o.getData() instanceof SipMeetingAddTrans) {
                    SipMeetingAddTrans sipMeetingAddTrans = (SipMeetingAddTrans)o.getData();
                    if (sipMeetingAddTrans.isSuccess()) {
                        onGetMeetingDetail((SipMeetingDetail)sipMeetingAddTrans.getResData());
                    }
                }
                break;
            case 7041:
                if (o.getData() instanceof NimTrans) {
                    NimTrans nimTrans = (NimTrans)o.getData();
                    if (nimTrans.getResData() != null && nimTrans.getResData() instanceof PushSipMeetingMsg) {
                        PushSipMeetingMsg pushSipMeetingMsg = (PushSipMeetingMsg)nimTrans.getResData();
                        startSipMeetingActivity(pushSipMeetingMsg.getConfId());
                    }
                }
                break;
        }
    }

    @Override
    protected void onHeadSetOn(boolean isOn) {
        // Plugging in a headset forces the speaker off and redraws its icon; unplugging changes
        // nothing here.
        if (isOn) {
            boolean speakerphoneOn = mAudioManager.isSpeakerphoneOn();
            if (speakerphoneOn) {
                mAudioManager.setSpeakerphoneOn(false);
                refreshSpeakerUI();
            }
        }
    }

    @Override
    public void onStartAudio(OnCallMediaStateParam prm, MyCall call) {
        // In meeting mode the speaker is switched on when audio starts. toggleSpeakerMode still
        // does nothing while a headset is plugged in.
        if (isStartMeeting) {
            boolean speakerphoneOn = mAudioManager.isSpeakerphoneOn();
            if (!speakerphoneOn)
                toggleSpeakerMode();
        }
    }
}
