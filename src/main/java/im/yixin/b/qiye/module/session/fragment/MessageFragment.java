/*
 * Runs one chat session screen. It reads the session arguments, builds a SessionContainer and uses
 * it to create or reload a message list panel (BatchController) and an InputPanel, then observes
 * incoming messages and read receipts through the NIM SDK. onResume and onPause tell MsgService
 * which account is on screen, switch SystemNoticeHelper notifications off or on for it, and set
 * SessionRegistry.currentAccount. Activity results, permission results and Remote events are
 * passed on to the input panel, the list panel and the action objects built in createActions,
 * which is why those actions are kept in fields. While a voice message plays, a proximity sensor
 * listener and a headset-plug receiver switch where the audio goes. Static fields isActive,
 * pendingCallPhone, instances and skipCollapse are shared by every instance.
 */
package im.yixin.b.qiye.module.session.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;

import im.yixin.b.qiye.common.config.switches.FeedbackSwitch;
import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.config.settings.DeviceSettings;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.permision.PermissionCallback;
import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.listview.ListViewHelper;
import im.yixin.b.qiye.common.util.NetworkUtil;
import im.yixin.b.qiye.common.util.PermissionUtils;
import im.yixin.b.qiye.common.util.WakeLockUtils;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.helper.SessionNames;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.audiovideo.AudioVideoHelper;
import im.yixin.b.qiye.module.contact.card.SpecialContactEnum;
import im.yixin.qiye.module.recent.RecentFileAssist;
import im.yixin.contact.qiye.module.selector.SelectorUtils;
import im.yixin.business.qiye.module.session.SessionCustomization;
import im.yixin.b.qiye.module.session.action.AlbumAction;
import im.yixin.b.qiye.module.session.action.AudioVideoCallAction;
import im.yixin.b.qiye.module.session.action.CameraAction;
import im.yixin.b.qiye.module.session.action.CloudDiskAction;
import im.yixin.b.qiye.module.session.action.EmailAction;
import im.yixin.b.qiye.module.session.action.FileAction;
import im.yixin.b.qiye.module.session.action.FavorAction;
import im.yixin.b.qiye.module.session.action.LocationAction;
import im.yixin.b.qiye.module.session.action.PhoneCallAction;
import im.yixin.b.qiye.module.session.action.PhoneMeetingAction;
import im.yixin.b.qiye.module.session.action.QuestionAction;
import im.yixin.b.qiye.module.session.action.SessionAction;
import im.yixin.b.qiye.module.session.action.TeamAvChatAction;
import im.yixin.b.qiye.module.session.activity.BaseMessageActivity;
import im.yixin.b.qiye.module.session.audio.SessionState;
import im.yixin.qiye.module.session.helper.AppAssistantHelper;
import im.yixin.qiye.module.session.helper.BizNewsHelper;
import im.yixin.qiye.module.session.helper.ForwardHelper;
import im.yixin.qiye.module.session.helper.MessageHelper;
import im.yixin.qiye.module.session.helper.SessionRegistry;
import im.yixin.qiye.module.session.helper.SystemNoticeHelper;
import im.yixin.b.qiye.module.session.remote.SessionRemoteHandler;
import im.yixin.b.qiye.module.session.message.BaseMessageItem;
import im.yixin.b.qiye.module.session.message.PhoneUtils;
import im.yixin.b.qiye.module.session.module.InputPanelCallback;
import im.yixin.b.qiye.module.session.module.SessionContainer;
import im.yixin.b.qiye.module.session.module.input.InputPanel;
import im.yixin.b.qiye.module.session.module.menu.BatchController;
import im.yixin.b.qiye.module.session.module.menu.DefaultMessageListPanel;
import im.yixin.b.qiye.module.session.teamMsgReply.attachment.TeamReplyAttachment;
import im.yixin.b.qiye.module.work.AppHelper;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.req.GetAppListReqInfo;
import im.yixin.b.qiye.network.http.trans.GetAppListTrans;
import im.yixin.b.qiye.network.http.trans.SipMeetingAddTrans;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.b.qiye.sip.SipMeetingDetail;
import im.yixin.b.qiye.sip.activity.SipBaseActivity;
import im.yixin.b.qiye.sip.activity.SipMeetingActivity;
import im.yixin.b.qiye.support.LocalService;
import im.yixin.qiye.NetworkStatus;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息收发模块
 */
public class MessageFragment extends TFragment implements InputPanelCallback {

    /**
     * Inflated in onCreateView, then given to both panels in initSession, so it must exist before
     * onActivityCreated runs.
     */
    protected View rootView;

    // 聊天对象
    public String account;
    /**
     * Read from the "link" argument. When it is non-empty, initSession asks the user to confirm
     * sending it as a text message.
     */
    public String link;
    /**
     * Read from the "msg_id" argument. When a stored message has this uuid, the list is built
     * anchored at that message.
     */
    public String msgUuid;

    /**
     * Together with account, it keys the SDK chatting account and decides which actions
     * createActions adds.
     */
    protected SessionTypeEnum sessionType;
    // modules
    protected InputPanel inputPanel;
    /**
     * Created on the first initSession. Later calls reload it instead of building a new one.
     */
    protected BatchController messageListPanel;

    // state
    private boolean paused = false;

    // customization
    private SessionCustomization customization;
    /**
     * Set only in P2P sessions with another account, when av chat is enabled and this call type is
     * not disabled. Otherwise it stays null and permission results skip it.
     */
    private AudioVideoCallAction audioAction;
    private AudioVideoCallAction videoChatAction;
    // 在线多人
    private TeamAvChatAction teamVideoAction;
    /**
     * Team sessions only. Contact-selection results arrive here under request code 14 (audio) or
     * 15 (video), and every non-null Remote is passed to both team actions.
     */
    private TeamAvChatAction teamAudioAction;

    /**
     * These action fields exist so onRequestPermissionsResult can route codes: 1012 to
     * localAction, 500 to cloudDiskAction, 1013 and 1026 to fileAction, 1014 to pluginAction.
     */
    private AlbumAction localAction;
    private FileAction cloudDiskAction;
    private CameraAction fileAction;
    private PhoneCallAction pluginAction;
    /**
     * Created only when email is enabled and the session is not with the user's own account.
     */
    private EmailAction robotAction;

    /**
     * Team sessions only, and only when AppHelper reports the "conference" app for the current
     * user.
     */
    private PhoneMeetingAction conferenceAction;
    /**
     * Receives onGetPermission when request code 505 ends with the permission allowed.
     */
    private LocationAction musicAction;
    /**
     * Team sessions with the "question" app. It gets each Remote that no earlier branch of
     * onReceiveRemote returned on.
     */
    private QuestionAction questionAction;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the listener stays live while the
     * fragment is paused.
     */
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private ProximitySensorListener proximityListener;
    private boolean proximityNear = false;// 是否处于听筒播放音频模式
    /**
     * Registered on the host activity in onCreate. onDestroy unregisters it from that same
     * activity when it is non-null.
     */
    private HeadsetPlugReceiver headsetReceiver;

    /**
     * SIP会议申请请求是否正在进行
     */
    private boolean sipMeetingPending = false;

    // 消息页面是否存在
    public static boolean isActive;
    // 等待拨打的电话号码
    public static String pendingCallPhone;
    /**
     * Cleared in both onCreate and onDestroy, so a new fragment starts with an empty list.
     */
    public static List<MessageRect> instances = new ArrayList<>(4);

    /**
     * Inflates without attaching to the container and only stores the view. The panels are built
     * later from onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nim_message_fragment, container, false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isActive is static, so it tells other code whether a message screen is up. onDestroy
        // sets it back to false.
        isActive = true;
        instances.clear();

        // Registration uses getActivity(), which is already attached when onCreate runs.
        registerProximitySensor();

        registerHeadsetReceiver();
    }

    /**
     * The receiver uses the activity's context, and its onReceive casts that context to
     * BaseMessageActivity.
     */
    private void registerHeadsetReceiver() {
        headsetReceiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        getActivity().registerReceiver(headsetReceiver, filter);
    }

    /**
     * 注册距离器传感器
     */
    private void registerProximitySensor() {
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        proximityListener = new ProximitySensorListener();
        // SENSOR_DELAY_NORMAL is enough here: the listener only acts when a reading crosses the
        // sensor's maximum range.
        sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initSession runs at this point because it needs the fragment arguments and the rootView
        // inflated in onCreateView.
        initSession();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the SDK's chatting account to none so this session is no longer marked as on
        // screen. The null check covers a fragment whose initSession returned early.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        if (inputPanel != null) inputPanel.onPause();

        // Turns system notices back on and clears the registry account, undoing what onResume set
        // for this session.
        SystemNoticeHelper.enableNotify();
        SessionRegistry.currentAccount = "";
        // While paused is true, flushPendingMessages does nothing, so new messages are added to
        // the panel without notifying the adapter.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this account and session type as the one being chatted with; onPause undoes this.
        NIMClient.getService(MsgService.class).setChattingAccount(account, sessionType);

        // Refreshes the list on every resume. reloadMessages does nothing before initSession has
        // built the panel.
        reloadMessages();

        SessionRemoteHandler.getInstance().setSessionActive(account, true);

        // Makes the volume keys adjust the voice-call stream while this screen is shown, matching
        // earpiece playback of voice messages.
        getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        SystemNoticeHelper.setNotifyForSession(account);
        SessionRegistry.currentAccount = account;

        // The first resume after creation has paused false, so only a resume that follows onPause
        // forces an adapter refresh.
        if (paused) {
            paused = false;
            flushPendingMessages();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The input panel receives the list panel's target before the list panel is destroyed on
        // the next line.
        if (inputPanel != null) {
            inputPanel.onDestroy(messageListPanel.target);
        }

        if (messageListPanel != null) messageListPanel.onDestroy();
        // Unregisters the same observer instances that initSession registered, so no events reach
        // a destroyed fragment.
        observeMessages(false);

        isActive = false;
        instances.clear();

        // sensorManager is set in onCreate. The receiver is removed from the activity it was
        // registered on.
        sensorManager.unregisterListener(proximityListener);
        if (headsetReceiver != null) {
            getActivity().unregisterReceiver(headsetReceiver);
        }
    }

    /**
     * 判断是否处理back事件
     */
    public boolean handleBackPressed() {
        // 首先判断inputPanel,messageListPanel是否处理了back事件,是则返回true,
        // 未处理继续向下传递事件
        if (inputPanel.collapse(true)) {
            return true;
        } else if (messageListPanel.onBackPressed()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hook for subclasses. Here every message is accepted; when it returns false, sendMessage
     * sends nothing and returns false.
     */
    protected boolean canSendMessage(IMMessage message) {
        return true;
    }

    /**
     * Empty in this class; it takes the message so a subclass can react to a send.
     */
    public void onMessageSent(IMMessage message) {
    }

    /**
     * 重新加载消息
     */
    public void reloadMessages() {
        // Null check: before initSession creates the panel, or when there were no arguments, this
        // does nothing.
        if (messageListPanel != null) messageListPanel.refreshMessageList();
    }

    private void initSession() {
        // Without arguments nothing is set up: account, sessionType and both panels keep their
        // current values.
        if (getArguments() == null) {
            return;
        }

        account = getArguments().getString("account");
        sessionType = (SessionTypeEnum) getArguments().getSerializable("type");
        link = getArguments().getString("link");
        msgUuid = getArguments().getString("msg_id");
        customization = (SessionCustomization) getArguments().getSerializable("customization");

        // container
        SessionContainer container = new SessionContainer(getActivity(), account, sessionType, this);
        // One container carries account, session type and this fragment as callback, and it is
        // shared by both panels.
        container.setSessionConfig(AppConfig.getSessionConfig());

        // 检查uuid的消息是否存在，如果存在就定位到此消息
        IMMessage entryMessage = null;
        // queryMessageListByUuidBlock queries synchronously on the calling thread. Only the first
        // hit is used. When nothing matches, entryMessage stays null and the list is built without
        // an anchor.
        if (!TextUtils.isEmpty(msgUuid)) {
            List<String> uuids = new ArrayList<>(1);
            uuids.add(msgUuid);
            List<IMMessage> messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
            if (messages != null && messages.size() > 0) {
                entryMessage = messages.get(0);
            }
        }

        if (messageListPanel == null) {
            // App assistant, biz news and system notice sessions get no bottom tab bar. The value
            // is passed as needMenuBar, with showCheck and needContainer both false.
            boolean hasBottomTabBar = !AppAssistantHelper.isAppAssistant(account) && !BizNewsHelper.isBizNews(account)
                    && !SystemNoticeHelper.isSystemNoticeSession(account);
            messageListPanel = createMessageListPanel(container, rootView, entryMessage, false, false,
                    hasBottomTabBar);
        } else {
            messageListPanel.reload(container, entryMessage, false);
        }

        if (inputPanel == null) {
            // Building the panel calls createActions, so the action fields are set only on the
            // first initSession. reload keeps the actions from that first build.
            inputPanel = new InputPanel(container, rootView, createActions(container));
            inputPanel.setCustomization(customization);
        } else {
            inputPanel.reload(container, customization);
        }

        // System notice sessions hide the input layout completely.
        if (SystemNoticeHelper.isSystemNoticeSession(container.account) && inputPanel != null) {
            inputPanel.getInputLayout().setVisibility(View.GONE);
        }

        if (SpecialContactEnum.isSpecialAccount(container.account)) {
            SpecialContactEnum en = SpecialContactEnum.getSpecialContactByUid(container.account);
            // Special contacts whose enum entry does not support input also hide the input layout.
            if (!en.isSupprtInput()) {
                inputPanel.getInputLayout().setVisibility(View.GONE);
            }
        }

        // 注册监听
        observeMessages(true);

        // 设置背景
        if (customization != null) {
            // Applies the background URI and color only when a customization was passed in the
            // arguments.
            messageListPanel.setChattingBackground(customization.backgroundUri, customization.backgroundColor);
        }

        // 确认后将链接作为文本消息发送
        if (!TextUtils.isEmpty(link)) {
            // The confirmation is shown on every initSession whose arguments carry a non-empty
            // link.
            confirmSendLink(link);
        }

        // After setup, any entryMessage held by the host activity switches the list into locate
        // mode.
        bindInputPanel();
    }

    public void bindInputPanel() {
        // Only a BaseMessageActivity host can supply an entryMessage; any other host skips
        // locating.
        if (getActivity() instanceof BaseMessageActivity) {
            BaseMessageActivity baseMessageActivity = (BaseMessageActivity) getActivity();
            if (baseMessageActivity.entryMessage != null) {
                locateMessage(baseMessageActivity.entryMessage);
            }
        }
    }

    /**
     * Factory hook so a subclass can supply its own BatchController; the default is a
     * DefaultMessageListPanel.
     */
    public BatchController createMessageListPanel(SessionContainer container, View rootView, IMMessage anchor,
                                                  boolean showCheck, boolean needContainer, boolean needMenuBar) {
        return new DefaultMessageListPanel(container, rootView, anchor, showCheck, needContainer, needMenuBar);
    }

    private void confirmSendLink(final String link) {
        // The prompt text comes from a string resource. On OK the link becomes the body of a plain
        // text message; on cancel nothing is sent.
        final String content = AppContextHolder.getString(R.string.auto_gen_stringid272);
        ConfirmDialog.create(getActivity(), null, content, true, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void doOkAction() {
                IMMessage message = MessageBuilder.createTextMessage(account, sessionType, link);
                // Goes through sendMessage, so canSendMessage and reply clearing apply just as for
                // typed messages.
                MessageFragment.this.sendMessage(message);
            }

            @Override
            public void doCancelAction() {

            }
        }).show();
    }

    /**
     * Called with true in initSession and with false in onDestroy. It always passes the same two
     * observer fields, so unregistering removes exactly what was registered.
     */
    private void observeMessages(boolean enable) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(messageObserver, enable);
        service.observeMessageReceipt(receiptObserver, enable);
    }

    // observer
    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // Null or empty batches are ignored. For other batches the list adds them, the adapter
            // is notified unless paused, and the host activity is told, which assumes a
            // BaseMessageActivity host.
            if (messages != null && !messages.isEmpty()) {
                messageListPanel.onIncomingMessage(messages);
                flushPendingMessages();
                ((BaseMessageActivity)getActivity()).onMessagesLoaded(messages);
            }
        }
    };

    /**
     * 已读回执监听
     */
    private Observer<List<MessageReceipt>> receiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> messageReceipts) {
            // The receipt contents are not inspected: any batch makes the list panel refresh its
            // receipts.
            refreshReceipts();
        }
    };

    @Override
    public boolean sendMessage(IMMessage message) {
        // Returns true once the message is handed to MessageHelper and added to the list. It does
        // not report delivery.
        boolean sent = false;

        if (message != null && canSendMessage(message)) {
            // 团队情况下，发送"@回复"消息
            if (MsgTypeEnum.custom == message.getMsgType()) {
                // A custom message carrying a TeamReplyAttachment is an @reply, so the reply draft
                // in the input panel is cleared before sending.
                MsgAttachment attachment = message.getAttachment();
                if (attachment instanceof TeamReplyAttachment) {
                    inputPanel.clearReply();
                }
            }
            MessageHelper.sendMessage2(message, false);
            // The list shows the outgoing message right away through onMsgSend.
            messageListPanel.onMsgSend(message);
            sent = true;
        }

        return sent;
    }

    @Override
    public void onInputPanelExpand() {
        // 2: 定位消息模式, 1: 普通模式
        if (messageListPanel.listType == 2) {
            messageListPanel.listType = 1;
            SessionContainer container = new SessionContainer(getActivity(), account, sessionType,this);
            messageListPanel.reload(container, null, false);
        }
        messageListPanel.scrollToBottom();
    }

    /**
     * Static and shared. shouldCollapseInputPanel collapses only while this is true and then sets
     * it back to true, so setting it to false skips exactly the next collapse.
     */
    public static boolean skipCollapse = true;
    @Override
    public void shouldCollapseInputPanel() {
        if (skipCollapse) {
            inputPanel.collapse(false);
            inputPanel.toggleActionPanel(false);
        }
        skipCollapse = true;
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long clicks on messages are turned off while the input panel is recording.
        return !inputPanel.isRecording();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both panels see every result before the fragment handles contact selection and the SIP
        // request code.
        super.onActivityResult(requestCode, resultCode, data);
        inputPanel.onActivityResult(requestCode, resultCode, data);
        messageListPanel.onActivityResult(requestCode, resultCode, data);

        handleSelectedAccounts(requestCode, resultCode, data);
    }

    /**
     * 处理选择联系人的结果
     */
    private void handleSelectedAccounts(int requestCode, int resultCode, Intent data) {
        // Codes 14 and 15 both carry ForwardHelper results, and only the first element of each
        // pair is kept. For example, [("a",0),("b",1)] gives ["a","b"], which goes to
        // teamAudioAction for 14 or teamVideoAction for 15. A result other than RESULT_OK reports
        // failure to the same action.
        if (requestCode == 14 || requestCode == 15) {
            if (resultCode == Activity.RESULT_OK) {
                List<Pair<String, Integer>> selected = ForwardHelper.parseResult(data);
                ArrayList<String> selectedIds = new ArrayList<>(6);
                for (Pair<String, Integer> pair : selected) {
                    selectedIds.add(pair.first);
                }

                if (requestCode == 14) {
                    if (teamAudioAction != null) {
                        teamAudioAction.onSelectedAccountsResult(selectedIds);
                    }
                } else if (requestCode == 15) {
                    if (teamVideoAction != null) {
                        teamVideoAction.onSelectedAccountsResult(selectedIds);
                    }
                }
            } else {
                if (requestCode == 14) {
                    if (teamAudioAction != null) {
                        teamAudioAction.onSelectedAccountFail();
                    }
                } else if (requestCode == 15) {
                    if (teamVideoAction != null) {
                        teamVideoAction.onSelectedAccountFail();
                    }
                }
            }
        }

        // Code 204 with RESULT_OK starts an instant meeting with tag 3. That tag is checked again
        // when the 2187 Remote answers.
        if (requestCode == 204 && resultCode == Activity.RESULT_OK) {
            startSipMeeting(3);
        }
    }

    /**
     * SIP:发起电话会议
     */
    private void startSipMeeting(int tag) {
        // Checks run in order: a request already pending, no network (toast), checkCallPermission
        // returning true, then an active SIP call (toast). Any of them stops the request.
        if (sipMeetingPending) {
            return;
        }
        if (!NetworkUtil.hasNetwork(getActivity())) {
            ToastUtil.show(getActivity(), R.string.net_broken);
            return;
        }
        if (checkCallPermission()) {
            return;
        }
        if (SipApp.getInstance().getCurrentCall() != null) {
            ToastUtil.show(getActivity(), R.string.sip_call_busy);
            return;
        }

        // The flag blocks repeated requests until the 2187 Remote clears it, whether the request
        // succeeded or failed.
        sipMeetingPending = true;
        FNHttpClient.sipMeetingAddInstant(tag);
    }

    /**
     * SIP:检查调用权限
     */
    protected boolean checkCallPermission() {
        // Asks for SipBaseActivity.mPermissions with request code 102. onRequestPermissionsResult
        // passes code 102 to PermissionUtils.handleRequestResult.
        return PermissionUtils.requestIfDenied(getActivity(),
                SipBaseActivity.mPermissions.toArray(new String[SipBaseActivity.mPermissions.size()]),
                102);
    }
    private void startSipConference(Intent data) {
        // A busy SIP line stops here too, because time may pass between the request and the server
        // reply.
        if (SipApp.getInstance().getCurrentCall() != null) {
            ToastUtil.show(getContext(), R.string.sip_call_busy);
            return;
        }

        // Selected ids come from SelectorUtils.getResultIntent(). SipMeetingActivity opens only
        // when makeCall to the conference phone returns non-null.
        ArrayList<String> acids = SelectorUtils.getResultIntent().getStringArrayListExtra("RESULT_DATA_ID");
        String conferecnePhone = SipApp.getInstance().getConfrerncePhone();
        if (SipApp.getInstance().makeCall(conferecnePhone) != null) {
            SipMeetingActivity.start(getActivity(), SipApp.getInstance().sipMeetingId, acids, null, true, false);
        }
    }

    // 操作面板集合
    protected List<SessionAction> createActions(SessionContainer container) {
        // Actions appear in the order they are added. For a P2P chat with another user, with av
        // chat enabled and nothing disabled, the list is Album, File, CloudDisk when allowed,
        // Camera, video, audio, PhoneCall, Email when enabled, Location, Favor, then any custom
        // actions.
        List<SessionAction> actions = new ArrayList<>();

        localAction = new AlbumAction();
        actions.add(localAction);

        if (SessionTypeEnum.P2P == sessionType || SessionTypeEnum.Team == sessionType) {
            cloudDiskAction = new FileAction();
            actions.add(cloudDiskAction);
        }

        // Cloud disk needs three things: it is not disabled, the session is P2P or Team or
        // RecentFileAssist matches the account, and the user has the visible app for that URI.
        if (!LocalService.getService(NetworkStatus.class).isCloudDiskDisabled() && (SessionTypeEnum.P2P == sessionType || SessionTypeEnum.Team == sessionType || RecentFileAssist.isCurrentAccount(account))
                && AppHelper.hasVisibleApp(AppContextHolder.getUserId(), "yixinwork://local_actions/clouddisk_v2")) {
            actions.add(new CloudDiskAction());
        }

        fileAction = new CameraAction();
        actions.add(fileAction);

        // A chat with the user's own account gets no audio or video call actions.
        if (sessionType == SessionTypeEnum.P2P && !TextUtils.equals(account, NimKit.getAccount())) {
            if (FeedbackSwitch.isAvChatEnabled()) {
                if (!LocalService.getService(NetworkStatus.class).isVideoCallDisabled()) {
                    videoChatAction = new AudioVideoCallAction(AVChatType.VIDEO);
                    actions.add(videoChatAction);
                }

                if (!LocalService.getService(NetworkStatus.class).isAudioCallDisabled()) {
                    audioAction = new AudioVideoCallAction(AVChatType.AUDIO);
                    actions.add(audioAction);
                }
            }

        } else if (sessionType == SessionTypeEnum.Team) {
            if (FeedbackSwitch.isAvChatEnabled()) {
                if (!LocalService.getService(NetworkStatus.class).isVideoCallDisabled()) {
                    teamVideoAction = new TeamAvChatAction(AVChatType.VIDEO);
                    actions.add(teamVideoAction);
                }
                if (!LocalService.getService(NetworkStatus.class).isAudioCallDisabled()) {
                    teamAudioAction = new TeamAvChatAction(AVChatType.AUDIO);
                    actions.add(teamAudioAction);
                }
            }
        }

        // The phone call action is added in every session type; it is built from the container.
        pluginAction = new PhoneCallAction(container);
        actions.add(pluginAction);

        if (AppContextHolder.isEmailEnabled() && !TextUtils.equals(container.account, NimKit.getAccount())) {
            robotAction = new EmailAction();
            actions.add(robotAction);
        }

        if (sessionType == SessionTypeEnum.Team) {
            if (AppHelper.hasApp(AppContextHolder.getUserId(), "conference")) {
                conferenceAction = new PhoneMeetingAction(container);
                actions.add(conferenceAction);
            }
        }

        musicAction = new LocationAction();
        actions.add(musicAction);
        SessionAction imageAction = new FavorAction();
        actions.add(imageAction);

        // Custom actions come after Favor and before the team-only question action.
        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }

        if (sessionType == SessionTypeEnum.Team) {
            if (AppHelper.hasApp(AppContextHolder.getUserId(), "question")) {
                questionAction = new QuestionAction();
                actions.add(questionAction);
            }
        }
        return actions;
    }

    private void flushPendingMessages() {
        // While paused, no adapter refresh happens; onResume does it once on return.
        if (paused) {
            return;
        }
        messageListPanel.notifyDataSetChanged();
    }

    public void refreshReceipts() {
        // Asks the list panel to re-read receipts. Called for every receipt event.
        messageListPanel.receiveReceipt();
    }

    public InputPanel getInputPanel() {
        return inputPanel;
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        // A null Remote is dropped. Every other Remote first goes to the input panel, the phone
        // call action and both team actions, whatever its ids.
        if (remote == null) {
            return;
        }
        if (inputPanel != null) {
            inputPanel.onReceiveRemote(remote);
        }

        if (pluginAction != null) {
            pluginAction.onReceiveRemote(remote);
        }

        if (teamAudioAction != null) {
            teamAudioAction.onReceived(remote);
        }

        if (teamVideoAction != null) {
            teamVideoAction.onReceived(remote);
        }

        // Module 20000 with action 20002 locates the message in the body, and this return keeps
        // the Remote from the list panel and the question action.
        if (remote.getModuleId() == 20000 && remote.getActionId() == 20002) {
            IMMessage message = (IMMessage) remote.getBody();
            locateMessage(message);
            return;
        }
        // Actions 20003 (send), 20005 (text passed to the list) and 20008 (insert into the list)
        // also need module 20000 and the right body type, and each returns early.
        if (remote.getModuleId() == 20000 && remote.getActionId() == 20003 && remote.getBody() instanceof IMMessage) {
            IMMessage message = (IMMessage) remote.getBody();
            sendMessage(message);
            return;
        }
        if (remote.getModuleId() == 20000 && remote.getActionId() == 20005 && remote.getBody() instanceof String) {
            String text = (String) remote.getBody();
            messageListPanel.handleRemoteText(text);
            return;
        }
        if (remote.getModuleId() == 20000 && remote.getActionId() == 20008 && remote.getBody() instanceof IMMessage) {
            IMMessage message = (IMMessage) remote.getBody();
            messageListPanel.insertMessage(message);
            return;
        }
        // Actions 2073 and 2025 are matched by action id alone, from any module.
        if (remote.getActionId() == 2073) {
            messageListPanel.refreshMessageList();
            return;
        }
        if (remote.getActionId() == 2025) {
            // Dismisses the loading dialog first. The loaded item is told only when the request's
            // position is 0 or more and the list view holds a BaseMessageItem at that position.
            DialogManager.dismissDialog();
            if (remote.getBody() instanceof GetAppListTrans) {
                GetAppListTrans tran = (GetAppListTrans) remote.getBody();
                if (tran.getReqData() instanceof GetAppListReqInfo) {
                    GetAppListReqInfo req = (GetAppListReqInfo) tran.getReqData();
                    if (req.getPosition() >= 0) {
                        Object tag = ListViewHelper.getTagAt(messageListPanel.getListView(), req.getPosition());
                        if (tag instanceof BaseMessageItem) {
                            BaseMessageItem item = (BaseMessageItem) tag;
                            item.onAppListLoaded(req.getPosition());
                        }
                    }
                }
            }
            return;
        }
        if (remote.getActionId() == 2187) {
            // The pending flag is cleared for any 2187 reply. Only tag 3 is handled: on success
            // the admin flag and meeting id are stored on SipApp before the call is placed; on
            // failure a toast is shown.
            sipMeetingPending = false;
            if (remote.getBody() instanceof SipMeetingAddTrans) {
                SipMeetingAddTrans tran = (SipMeetingAddTrans) remote.getBody();
                if (tran.getTag() == 3) {
                    if (tran.isSuccess()) {
                        SipMeetingDetail detail = (SipMeetingDetail) tran.getResData();
                        SipApp.getInstance().sipMeetingIsAdmin = true;
                        SipApp.getInstance().sipMeetingId = detail.getId();
                        startSipConference(null);
                    } else {
                        ToastUtil.show(getActivity(), R.string.download_fail);
                    }
                }
            }
        }
        // A 2187 Remote does not return early, so it also reaches the question action and the list
        // panel.
        if (questionAction != null) {
            questionAction.onReceiveRemote(remote);
        }

        messageListPanel.onReceiveRemote(remote);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // All four call actions see every permission result, whatever the request code, before the
        // switch below.
        if (audioAction != null) {
            audioAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (videoChatAction != null) {
            videoChatAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (teamAudioAction != null) {
            teamAudioAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (teamVideoAction != null) {
            teamVideoAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        switch (requestCode) {
            case 102:
                PermissionUtils.handleRequestResult(getActivity(), requestCode, permissions, grantResults);
                break;
            case 500:
                if (cloudDiskAction != null) {
                    cloudDiskAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            case 505:
                // Code 505 tells musicAction only when the permission was allowed; a denial does
                // nothing.
                PermissionUtils.handleRequestResultWithCallback(getActivity(), requestCode, permissions, grantResults,
                        new PermissionCallback() {
                    @Override
                    public void onPermissionAllowed() {
                        if (musicAction != null) {
                            musicAction.onGetPermission(requestCode);
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                    }
                });
                break;
            case 1010:
                if (inputPanel != null) {
                    inputPanel.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            case 1013:
            case 1026:
                if (fileAction != null) {
                    fileAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            case 1012:
                if (localAction != null) {
                    localAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            case 1014:
                // Code 1014 goes to pluginAction first. When it returns false, the fragment places
                // the pending phone call itself.
                if (pluginAction != null && !pluginAction.onRequestPermissionsResult(requestCode,
                        permissions, grantResults)) {
                    handleCallPermissionResult(permissions, grantResults);
                }
                break;
            case 1022:
                // Codes 1022 and 1023 start an audio or a video call once the permission is
                // allowed.
                PermissionUtils.checkRequestResult(getActivity(), permissions, grantResults, null, new PermissionCallback() {
                    @Override
                    public void onPermissionAllowed() {
                        startAvChat(AVChatType.AUDIO);
                    }

                    @Override
                    public void onPermissionDenied() {
                    }
                });
                break;
            case 1023:
                PermissionUtils.checkRequestResult(getActivity(), permissions, grantResults, null, new PermissionCallback() {
                    @Override
                    public void onPermissionAllowed() {
                        startAvChat(AVChatType.VIDEO);
                    }

                    @Override
                    public void onPermissionDenied() {
                    }
                });
                break;

            default:
                break;
        }
    }

    private void startAvChat(AVChatType type) {
        // The display name is looked up only when the network is available. With no network a
        // toast is shown and no call starts.
        FragmentActivity activity = getActivity();
        String userName = account;
        if (NetworkUtil.isNetworkAvailable(activity)) {
            userName = SessionNames.getDisplayName(userName, sessionType);
            AudioVideoHelper.startCall(activity, account, userName, type.getValue(), 1);
        } else {
            ToastUtil.show(activity, R.string.network_is_not_available);
        }
    }

    /**
     * 拨打电话权限管理回调
     */
    private void handleCallPermissionResult(String[] permissions, int[] grantResults) {
        // Only the first grant result is checked. A missing or empty array counts as denied and
        // shows the dialog that asks the user to turn on the call permission.
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Dials only when pendingCallPhone is non-empty, passes PhoneUtils.isPhoneNumber and
            // CALL_PHONE is granted. resolveActivity keeps startActivity from running when no app
            // handles ACTION_CALL.
            if (!TextUtils.isEmpty(pendingCallPhone)
                    && PhoneUtils.isPhoneNumber(pendingCallPhone)
                    && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                // directly make the call
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + pendingCallPhone));
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    getActivity().startActivity(intent);
                }
            }
        } else {
            ConfirmDialog.showDialog(getActivity(), R.string.permission_dialog_title, R.string.open_call_permission,
                    R.string.login_kickout_ok, true, null);
        }
    }

    /**
     * 更新input
     */
    public void refreshInputState() {
        // Asks the list panel to update the input state.
        messageListPanel.updateInputState();
    }

    protected void locateMessage(IMMessage message) {
        // Switches to locate mode (listType 2) and reloads anchored at the message, then scrolls
        // to position 0, the top of the reloaded list. onInputPanelExpand switches back.
        SessionContainer container = new SessionContainer(getActivity(), account, sessionType,this);
        messageListPanel.listType = 2;
        messageListPanel.reload(container, message, true);
        messageListPanel.scrollToPosition(0);
    }

    // 获取消息列表控件
    public BatchController getMessageListPanel() {
        return messageListPanel;
    }

    public TeamAvChatAction getTeamVideoAction() {
        return teamVideoAction;
    }

    public TeamAvChatAction getTeamAudioAction() {
        return teamAudioAction;
    }

    /**
     * Pairs a message with a screen rectangle; the static instances list holds these.
     */
    public static class MessageRect {
        public IMMessage message;
        public Rect bounds;
    }

    /**
     * 监听距离传感器
     */
    public final class ProximitySensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float value = event.values[0]; // 距离值
            // Readings count only while a voice message is playing and the screen is off; when
            // WakeLockUtils reports the screen on, the reading is ignored.
            if (SessionState.getInstance(getContext()).isPlaying()) {
                if (WakeLockUtils.isScreenOn(getActivity())) {
                    return;
                }
                // When DeviceSettings.isEarpieceMode() is true, neither branch switches audio;
                // only proximityNear is updated.
                boolean hasEarphone = DeviceSettings.isEarpieceMode();
                float range = event.values[0];// 返回一个距离值
                // Only the change between near and far acts, and proximityNear records the last
                // side. Repeated readings on the same side change nothing. A value below the
                // sensor's maximum range counts as near.
                if (value < event.sensor.getMaximumRange() && !proximityNear) { // 靠近
                    proximityNear = true;
                    if (!hasEarphone) {
                        SessionState.getInstance(getContext()).switchAudioStream(0);
                    }
                } else if (value >= event.sensor.getMaximumRange() && proximityNear) {
                    proximityNear = false;
                    if (!hasEarphone) {
                        // The output is restored and the input panel's audio mode refreshed only
                        // when SessionState.headsetFlag is false.
                        if (!SessionState.headsetFlag) {
                            SessionState.getInstance(getContext()).switchAudioOutput(false);
                            messageListPanel.inputPanel.refreshAudioMode();
                        }
                    }
                }
            }

        }

        /**
         * Accuracy changes play no part in the near and far decision.
         */
        @Override
        public void onAccuracyChanged(Sensor arg0, int accuracy) {

        }
    }

    /**
     * 监听耳机插拔
     */
    private final class HeadsetPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context cxt, Intent intent) {
            // Only headset-plug broadcasts that carry a "state" extra are handled; other state
            // values are ignored.
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.hasExtra("state")) {
                int state = intent.getIntExtra("state", 0);
                if (state == 1) { // 耳机插上
                    // State 1 releases the activity's wake lock. The cast relies on the receiver
                    // being registered on a BaseMessageActivity.
                    WakeLockUtils.release(((BaseMessageActivity) cxt).wakeLock);
                } else if (state == 0) { // 耳机拔掉
                    // State 0 while audio is playing takes the wake lock, sets headsetFlag and
                    // switches playback with switchAudioStream(0).
                    if (SessionState.getInstance(getContext()).isPlaying()) {
                        BaseMessageActivity bma = (BaseMessageActivity) cxt;
                        WakeLockUtils.acquire((bma), ((BaseMessageActivity) cxt).wakeLock);
                        SessionState.headsetFlag = true;
                        SessionState.getInstance(getContext()).switchAudioStream(0);
                    }
                }
            }
        }

    }
}
