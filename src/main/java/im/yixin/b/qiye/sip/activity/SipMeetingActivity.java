/*
 * Runs the in-call screen of a SIP conference. It reads the meeting id and flags from its Intent,
 * asks the server through FNHttpClient for the member list and the meeting detail, and draws a
 * four-column member grid whose first tile is an add button. Server replies come back through
 * onReceiveRemote, keyed by numeric ids, and update the shared fields mMemberList,
 * mSipMeetingDetail, isAdmin and isAllMute, which the buttons and tiles then read. Invites,
 * removals and mute changes are only sent as requests; the grid changes only when a new user list
 * is handled. Local mute, speaker and elapsed time come from SipApp's current call and the
 * AudioManager.
 */
package im.yixin.b.qiye.sip.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.common.util.AppUtils.TimeFormatUtil;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.util.ui.EmptyTipsHelper;
import im.yixin.b.qiye.common.ui.views.dialog.ActionSheetDialog;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.PhoneContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.b.qiye.module.contact.search.ContactsPermission;
import im.yixin.contact.qiye.module.selector.ContactSelectorFactory;
import im.yixin.contact.qiye.module.selector.SelectedContactsHolder;
import im.yixin.contact.qiye.module.selector.SelectorUtils;
import im.yixin.b.qiye.module.telemeeting.telbean.TelContact;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.trans.SipMeetingDetailTrans;
import im.yixin.b.qiye.network.http.trans.SipMeetingInviteTrans;
import im.yixin.b.qiye.network.http.trans.SipMeetingMuteTrans;
import im.yixin.b.qiye.network.http.trans.SipMeetingQueryUserListTrans;
import im.yixin.b.qiye.network.http.trans.SipMeetingRemoveUserTrans;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.b.qiye.sip.MyCall;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.b.qiye.sip.SipCode;
import im.yixin.b.qiye.sip.SipConfUser;
import im.yixin.b.qiye.sip.SipMeetingDetail;
import im.yixin.b.qiye.sip.SipMeetingUser;
import im.yixin.b.qiye.sip.SipMeetingUserListResp;
import im.yixin.b.qiye.sip.SipMeetingUsersParam;
import im.yixin.b.qiye.sip.fragment.RemoveMemberFragment;
import im.yixin.b.qiye.sip.helper.BusUtil;
import im.yixin.b.qiye.sip.helper.DebugHelper;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.pjsip.pjsua2.AccountInfo;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnIncomingCallParam;

/**
 * Also registered as SipApp's callback; of those callbacks only onDisconnect does any work here,
 * the others have empty bodies.
 */
public class SipMeetingActivity extends SipBaseActivity implements View.OnClickListener, SipApp.SipCallback {
    private final static String INTENT_PARAMS_SIP_MEETING_ID = "sip_meeting_id";
    private final static String INTENT_PARAMS_SIP_ISADMIN = "sip_meeting_isadmin";
    private final static String INTENT_PARAMS_SIP_ALL_MUTE = "sip_meeting_all_mute";

    /**
     * Holds the last batch sent by onSelectedAddMembers; it is replaced only when an invite with
     * at least one user goes out.
     */
    private List<SipConfUser> mNewAddMemberList;
    /**
     * Backing list of the member grid. After any updateMeetingUserList call, index 0 is the
     * synthetic add tile (ui type -1) and the rest are server members, which is why member counts
     * subtract one.
     */
    private List<SipMeetingUser> mMemberList = new ArrayList<>(8);
    private AudioManager mAudioManager;
    private View mQuitBtn;
    private TextView mMeetingTitleText;
    private TextView mOnlineNumText;
    private TextView mMeetingIdText;
    private TextView mMuteAllBtn;
    private TextView mRemoveMemberBtn;
    private TextView mMuteBtn;
    private TextView mSpeakerBtn;
    private RemoveMemberFragment mRemoveMemberFragment;
    private GridLayoutManager mGridLayout;
    private RecyclerView mMemberListView;
    private long mMeetingId;
    private TextView mStatusText;
    /**
     * Starts true, is then set from the Intent in readIntentParams, and finally from the detail's
     * creator in onGetMeetingDetail; it gates the admin buttons, tile actions, auto-mute and the
     * unmute on hang-up.
     */
    private boolean isAdmin = true;
    private DebugHelper mDebugHelper;
    private MemberListAdapter mMemberAdapter;
    /**
     * Bound to the main looper so the timer runnable updates views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Self-repeating tick: updateTimer posts this runnable again each second, and onDestroy
     * removes it.
     */
    private Runnable mUpdateTimerRunnable = () -> updateTimer();
    private View mMiniWindow;
    /**
     * Meeting-wide mute flag; only the Intent or a successful mute reply (id 2184) changes it,
     * never the mute-all click itself.
     */
    private boolean isAllMute = false;
    private ArrayList<String> appUsers;
    private ArrayList<PhoneContact> phoneContacts;
    /**
     * Listens on the app-wide BusUtil; arg is unboxed as an int, so only Integer arguments work
     * here. A value of 1001 finishes this screen and any other value is ignored.
     */
    private Observer observer = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (arg != null) {
                int type = (int) arg;
                if (type == 1001) {
                    // 退出当前会话
                    SipMeetingActivity.this.finish();
                }
            }
        }
    };

    /**
     * Null until the first successful detail reply; fliterUserList and the admin badge on tiles
     * both treat null as no detail.
     */
    private SipMeetingDetail mSipMeetingDetail;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context.
     */
    public static void start(Context context, long sipMeetingId, boolean isAdmin, boolean isAllMute) {
        Intent intent = new Intent(context, SipMeetingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(INTENT_PARAMS_SIP_MEETING_ID, sipMeetingId);
        intent.putExtra(INTENT_PARAMS_SIP_ISADMIN, isAdmin);
        intent.putExtra(INTENT_PARAMS_SIP_ALL_MUTE, isAllMute);
        context.startActivity(intent);
    }

    /**
     * Same as the short form plus people to invite on open; each list is put only when non-empty,
     * so readIntentParams sees null for an empty list and addInitialMembers sends nothing for it.
     */
    public static void start(Context context, long sipMeetingId, ArrayList<String> appUsers, ArrayList<PhoneContact> phoneContacts, boolean isAdmin, boolean isAllMute) {
        Intent intent = new Intent(context, SipMeetingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(INTENT_PARAMS_SIP_MEETING_ID, sipMeetingId);
        intent.putExtra(INTENT_PARAMS_SIP_ISADMIN, isAdmin);
        intent.putExtra(INTENT_PARAMS_SIP_ALL_MUTE, isAllMute);
        if (appUsers != null && appUsers.size() > 0) {
            intent.putStringArrayListExtra("sip_meeting_app_users",
                    appUsers);
        }
        if (phoneContacts != null && phoneContacts.size() > 0) {
            intent.putExtra("sip_meeting_phone_contacts",
                    phoneContacts);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPromixty();
        setContentView(R.layout.activity_sip_meeting);
        setImmerseWindow();
        this.requestPermission();
        // Order matters: readIntentParams fills mMeetingId, isAdmin and isAllMute before initView
        // draws the admin panel and mute-all button, the views must exist before updateMeetingInfo
        // writes the timer text, and the invites in addInitialMembers need the meeting id.
        readIntentParams();
        initView();
        updateMeetingInfo();
        requestMeetingData();
        addInitialMembers();
        registerObserver();
    }

    private void registerObserver() {
        BusUtil.getInstance().addObserver(observer);
    }

    /**
     * Sends invites for people passed in through the long start form; with both lists null or
     * empty nothing is sent. An empty external list fills the third argument.
     */
    private void addInitialMembers() {
        boolean apps = appUsers != null && appUsers.size() > 0;
        boolean phones = phoneContacts != null && phoneContacts.size() > 0;
        if (apps || phones) {
            this.onSelectedAddMembers(appUsers, phoneContacts, new ArrayList<>());
        }
    }

    /**
     * Turns the speaker on at start unless it is already on or a headset is in; toggleSpeaker
     * would refuse with a headset anyway.
     */
    private void tryOpenSpeakerMode() {
        if (!mAudioManager.isSpeakerphoneOn() && !isHeadsetOn()) {
            toggleSpeaker();
        }
    }

    /**
     * The icon follows the AudioManager's real speaker state, not a local flag.
     */
    private void updateSpeakerUI() {
        if (mAudioManager.isSpeakerphoneOn()) {
            EmptyTipsHelper.setDrawables(mSpeakerBtn, -1, R.drawable.sip_meeting_speaker_selected, -1, -1);
        } else {
            EmptyTipsHelper.setDrawables(mSpeakerBtn, -1, R.drawable.sip_meeting_speaker_unselected, -1, -1);
        }
    }

    /**
     * 请求远端数据
     */
    private void requestMeetingData() {
        // Both queries return at once; their results come back into onReceiveRemote as ids 2185
        // and 2186.
        FNHttpClient.sipMeetingQueryList(mMeetingId);
        FNHttpClient.sipMeetingQueryDetail(mMeetingId);
    }

    @Override
    public void onReceiveRemote(Remote r) {
        if (r == null) {
            return;
        }
        switch (r.getId()) {
            // Id 7040 triggers a fresh fetch of both the member list and the detail.
            case 7040:
                requestMeetingData();
                break;
            case 2185:
                onGetMeetingUserList((SipMeetingQueryUserListTrans) r.getData());
                break;
            case 2186: {
                if (r.getData() instanceof SipMeetingDetailTrans) {
                    SipMeetingDetailTrans trans = (SipMeetingDetailTrans) r.getData();
                    if (trans.isSuccess()) {
                        this.onGetMeetingDetail((SipMeetingDetail) trans.getResData());
                    }
                }
            }
            break;
            case 2182: {
                if (r.getData() instanceof SipMeetingRemoveUserTrans) {
                    SipMeetingRemoveUserTrans trans = (SipMeetingRemoveUserTrans) r.getData();
                    if (trans.isSuccess()) {
                        System.out.println("删除成员请求成功!!!!");
                    } else if (!TextUtils.isEmpty(trans.getResMsg())) {
                        ToastUtil.showToast(SipMeetingActivity.this, trans.getResMsg());
                    }
                }
            }
            break;
            case 2183:
                if (r.getData() instanceof SipMeetingInviteTrans) {
                    SipMeetingInviteTrans trans = (SipMeetingInviteTrans) r.getData();
                    if (trans.isSuccess()) {
                        System.out.println("添加会议成员请求成功!!!!");
                    } else {
                        Logger.e("-->>", JSON.toJSONString(trans));
                    }
                }
                break;
            case 2184:
                if (r.getData() instanceof SipMeetingMuteTrans) {
                    SipMeetingMuteTrans trans = (SipMeetingMuteTrans) r.getData();
                    if (trans.isSuccess()) {
                        if (trans.getReqData() instanceof SipMeetingUsersParam) {
                            SipMeetingUsersParam param = (SipMeetingUsersParam) trans.getReqData();
                            // The new flag is taken from the request that was sent: type 1 turns
                            // all-mute on and any other type turns it off. Per-member mutes from
                            // makeNewMemberMute also use type 1, so their success keeps the flag
                            // on.
                            isAllMute = param.getType() == 1;
                        }
                        updateAllMuteButton();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void onGetMeetingDetail(SipMeetingDetail detail) {
        if (detail == null) {
            return;
        }
        mSipMeetingDetail = detail;
        // Shows the PBX room id from the detail, not mMeetingId.
        mMeetingIdText.setText("会议ID:" + mSipMeetingDetail.getPbxConfRoomId());
        mMeetingTitleText.setText(mSipMeetingDetail.getSubject());
        // 根据会议详情判断是否是创建者
        isAdmin = TextUtils.equals(String.valueOf(detail.getCreator()), NimKit.getAccount());
        // Shows or hides mute-all and remove according to the new isAdmin.
        updateAdminPanel();
    }

    private void onGetMeetingUserList(SipMeetingQueryUserListTrans trans) {
        if (trans == null) {
            return;
        }
        if (trans.isSuccess()) {
            if (trans.getResData() instanceof SipMeetingUserListResp) {
                SipMeetingUserListResp listResp = (SipMeetingUserListResp) trans.getResData();
                List<SipMeetingUser> userList = listResp.getList();
                // Redraws first, then asks the server to mute joined members if all-mute is on.
                // This runs on every list reply, so anyone still in state 2 gets the mute request
                // again.
                updateMeetingUserList(userList);

                makeNewMemberMute(userList);
            }
        }
    }

    /**
     * 新进来的成员，如果会议是全员静音，那么让其默认全部静音
     */
    private void makeNewMemberMute(List<SipMeetingUser> userList) {
        if (userList == null || userList.size() == 0) {
            return;
        }
        // Only the creator enforces all-mute, and only while the flag is on.
        if (!isAdmin) {
            return;
        }
        if (!isAllMute) {
            return;
        }
        List<SipConfUser> confUsers = new ArrayList<>(4);
        for (SipMeetingUser user : userList) {
            // Skips the current user so the creator is not muted by this request.
            if (TextUtils.equals(String.valueOf(user.getUserId()), NimKit.getAccount())) {
                continue;
            }
            if (user.getUserState() == 2) {
                // 已经加入会议的成员
                SipConfUser u = new SipConfUser();
                u.setUserType(user.getUserType());
                u.setUserId(user.getUserId());
                u.setUserName(user.getUserName());
                u.setExtraNum(user.getExtraNum());
                confUsers.add(u);
            }
        }
        if (confUsers.size() > 0) {
            // 有上线的成员，默认全部静音
            FNHttpClient.sipMeetingMute(mMeetingId, confUsers, 1);
        }
    }

    /**
     * 会议类型为 2 时，过滤掉状态为 0 的成员，其它类型原样返回
     */
    private List<SipMeetingUser> fliterUserList(List<SipMeetingUser> userList) {
        if (userList == null || userList.size() == 0) {
            return userList;
        }
        // Without detail the conference type is unknown, so the list passes through unchanged; a
        // list handled before the detail therefore shows members in state 0 until the next list
        // reply.
        if (mSipMeetingDetail == null) {
            return userList;
        }
        int confType = mSipMeetingDetail.getConfType();
        // Example: type 2 with states [0, 2, 3] keeps the members in states 2 and 3, and null
        // entries are dropped too. Other types return the same list object, nulls included.
        if (confType == 2) {
            List<SipMeetingUser> list = new ArrayList<>();
            for (SipMeetingUser user : userList) {
                if (user == null) {
                    continue;
                }
                if (user.getUserState() != 0) {
                    list.add(user);
                }
            }
            return list;
        } else {
            return userList;
        }
    }

    private void updateMeetingUserList(List<SipMeetingUser> userList) {
        // Rebuilds from scratch; the add tile goes in first so it always takes grid position 0.
        mMemberList.clear();

        SipMeetingUser addMember = new SipMeetingUser();
        addMember.setUiType(-1);
        mMemberList.add(addMember);

        // Filtering runs before name fixing, so dropped members are not looked up.
        userList = this.fliterUserList(userList);
        userList = handleExternalContactName(userList);
        if (userList != null) {
            mMemberList.addAll(userList);
        }
        // initView creates the adapter before its own call here, so this guard only covers calls
        // made before it.
        if (mMemberAdapter == null) {
            mMemberAdapter = new MemberListAdapter();
        }
        mMemberAdapter.notifyDataSetChanged();

        // 参会人数
        int conferenceNum = mMemberList.size() - 1;

        // 在线人数
        int onlineNum = 0;
        // Counts states 2 (joined) and 4 (muted) as online across the whole list, add tile
        // included in the loop. Example: add tile plus members in states 2, 4 and 3 shows 2 online
        // out of 3.
        int size = mMemberList.size();
        for (int i = 0; i < size; ++i) {
            int state = mMemberList.get(i).getUserState();
            if (state == 2 || state == 4) {
                onlineNum++;
            }
        }

        mOnlineNumText.setText("在线 " + onlineNum + "/" + conferenceNum);

        // Remove is enabled only when at least one member besides the current user exists; with
        // just the add tile or just yourself it is dimmed to half opacity.
        List<SipConfUser> removedMemberList = fliterCanRemovedMemberList();
        if (removedMemberList.size() == 0) {
            mRemoveMemberBtn.setEnabled(false);
            mRemoveMemberBtn.setAlpha(0.5f);
        } else {
            mRemoveMemberBtn.setEnabled(true);
            mRemoveMemberBtn.setAlpha(1f);
        }

        // Re-checked here because the current user's muted state comes from this list.
        updateMuteButton();
    }

    /**
     * Rewrites names in place for phone-number members (user type 2) only; other members keep the
     * server name. The contacts permission is checked once for the whole list.
     */
    private List<SipMeetingUser> handleExternalContactName(List<SipMeetingUser> userList) {
        if (userList == null) {
            return null;
        }
        boolean hasPermission = ContactsPermission.hasReadContactsPermission();
        for (int i = 0; i < userList.size(); i++) {
            SipMeetingUser user = userList.get(i);
            if (user.getUserType() == 2) {
                String phone = user.getExtraNum();
                String name = getDisplayName(hasPermission, phone);
                user.setUserName(name);
            }

        }
        return userList;
    }

    /**
     * Lookup order: ContactsDataCache's internal contact, then its external contact, then the
     * device phone book if contacts may be read, then the last four digits. Example: "13800001234"
     * with no match anywhere becomes "1234"; an empty number gives null, as does a number shorter
     * than four characters with no match.
     */
    private String getDisplayName(boolean hasPermission, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        // 先通过内部联系人查看
        String name = null;
        Contact contact = ContactsDataCache.getInstance().findContactByBindMobileAndPbxNum(phone);
        if (contact != null) {
            name = contact.getName();
        }
        if (TextUtils.isEmpty(name)) {
            // 再通过外部联系人查看
            ExternContact externContact = ContactsDataCache.getInstance().findExternContactByNum(phone);
            if (externContact != null) {
                name = externContact.getName();
            }
        }
        if (TextUtils.isEmpty(name) && hasPermission) {
            PhoneContact phoneContact = PhoneContactsDataCache.getInstance().getPhoneContactByNum(phone);
            if (phoneContact != null) {
                name = phoneContact.getDisplayName();
            }
        }
        if (TextUtils.isEmpty(name) && phone != null && phone.length() >= 4) {
            name = phone.substring(phone.length() - 4);
        }
        return name;
    }

    /**
     * Sets the name to the last four characters of the extra number; a null number or one shorter
     * than four leaves the name as it was.
     */
    private void obtainPhoneLastFour(SipMeetingUser user) {
        String phone = user.getExtraNum();
        if (phone == null || phone.length() < 4) {
            return;
        }
        String endFour = phone.substring(phone.length() - 4);
        user.setUserName(endFour);
    }

    /**
     * Dims and disables the mute toggle when a non-creator's own entry is in state 4, so they
     * cannot unmute themselves over the server-side mute.
     */
    private void updateMuteButton() {
        if (isYourSelfMuted()) {
            mMuteBtn.setEnabled(false);
            mMuteBtn.setAlpha(0.5f);
        } else {
            mMuteBtn.setEnabled(true);
            mMuteBtn.setAlpha(1f);
        }
    }

    /**
     * 非创建者被静音时，不能取消自己的静音
     */
    private boolean isYourSelfMuted() {
        // An empty list, or one without the current user, counts as not muted.
        if (mMemberList == null || mMemberList.size() == 0) {
            return false;
        }
        if (isAdmin) {
            // 如果是会议创建者，是可以mute 自己的
            return false;
        }
        // 如果是参会成员，如果是被禁言的，就不能取消自己的禁言
        for (SipMeetingUser user : mMemberList) {
            if (TextUtils.equals(String.valueOf(user.getUserId()), NimKit.getAccount())) {
                // 只看第一个与自己账号相同的成员
                return user.getUserState() == 4;
            }
        }
        return false;
    }

    private void readIntentParams() {
        // A missing id reads as -1, which updateMeetingInfo treats as no meeting and skips the
        // timer.
        mMeetingId = getIntent().getLongExtra(INTENT_PARAMS_SIP_MEETING_ID, -1);
        isAdmin = getIntent().getBooleanExtra(INTENT_PARAMS_SIP_ISADMIN,
                true);
        isAllMute = getIntent().getBooleanExtra(INTENT_PARAMS_SIP_ALL_MUTE,
                false);
        // 从通话界面过来邀请时，填充人员
        this.appUsers = getIntent().getStringArrayListExtra("sip_meeting_app_users");
        // Unchecked cast of the Serializable extra; it is null when the short start form was used
        // or the list was empty.
        this.phoneContacts = (ArrayList<PhoneContact>) getIntent().getSerializableExtra("sip_meeting_phone_contacts");
    }

    private void updateMeetingInfo() {
        // Ids of zero or below skip the timer, so the status text stays as laid out.
        if (mMeetingId <= 0) {
            return;
        }
        // 更新提示信息
        updateTimer();
    }

    private void initView() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mDebugHelper = new DebugHelper(findViewById(R.id.debug_panel));
        mMiniWindow = findViewById(R.id.mini_window_btn);
        mStatusText = (TextView) findViewById(R.id.sip_meeting_status);
        mMeetingTitleText = (TextView) findViewById(R.id.sip_meeting_title);
        mMeetingIdText = (TextView) findViewById(R.id.sip_meeting_id);
        mOnlineNumText = (TextView) findViewById(R.id.sip_meeting_online_nums);
        mMemberListView = (RecyclerView) findViewById(R.id.sip_meeting_member_list);
        mMuteBtn = (TextView) findViewById(R.id.sip_meeting_mute);
        mMuteBtn.setOnClickListener(this);
        mMuteAllBtn = (TextView) findViewById(R.id.sip_meeting_mute_all);
        mMuteAllBtn.setOnClickListener(this);

        mRemoveMemberBtn = (TextView) findViewById(R.id.sip_meeting_remove_member);
        mRemoveMemberBtn.setOnClickListener(this);
        mSpeakerBtn = (TextView) findViewById(R.id.sip_meeting_toggle_speaker);
        mSpeakerBtn.setOnClickListener(this);
        mQuitBtn = (View) findViewById(R.id.sip_meeting_quit);
        mQuitBtn.setOnClickListener(this);
        // 成员列表
        mGridLayout = new GridLayoutManager(SipMeetingActivity.this, 4);
        mMemberListView.setLayoutManager(mGridLayout);
        if (mMemberAdapter == null) {
            mMemberAdapter = new MemberListAdapter();
        }
        mMemberListView.setAdapter(mMemberAdapter);

        // Seeds the UI before any server reply: mute icon from the current call, admin buttons
        // from the Intent flag, and a grid holding just the add tile with remove dimmed.
        refreshMuteButton();
        updateAdminPanel();
        updateMeetingUserList(null);

        // Registers for SIP events such as onDisconnect; onDestroy removes this callback.
        SipApp.getInstance().addSipCallback((SipApp.SipCallback) this);
        mMiniWindow.setOnClickListener((v) -> {
            // Stores the flag on the SipApp singleton before the mini window opens.
            SipApp.getInstance().sipMeetingAllMute = isAllMute;
            // Back from the float window the screen takes the meeting up as it is, inviting nobody again.
            getIntent().putExtra(INTENT_PARAMS_SIP_ALL_MUTE, isAllMute).putExtra(INTENT_PARAMS_SIP_ISADMIN, isAdmin);
            getIntent().removeExtra("sip_meeting_app_users");
            getIntent().removeExtra("sip_meeting_phone_contacts");
            miniWindow();
        });
        // Drawn after the Intent flags are read, so the button matches isAllMute from the start.
        updateAllMuteButton();
        updateSpeakerUI();
        tryOpenSpeakerMode();
    }

    private void updateAdminPanel() {
        mRemoveMemberBtn.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        mMuteAllBtn.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
    }

    /**
     * The label shows the action the next tap requests: when everything is muted it offers unmute,
     * otherwise mute all.
     */
    private void updateAllMuteButton() {
        if (isAllMute) {
            EmptyTipsHelper.setDrawables(mMuteAllBtn, -1, R.drawable.sip_meeting_mute_all, -1, -1);
            mMuteAllBtn.setText("取消静音");
        } else {
            EmptyTipsHelper.setDrawables(mMuteAllBtn, -1, R.drawable.sip_meeting_mute_all_unselected, -1, -1);
            mMuteAllBtn.setText("全员静音");
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes each registration from onCreate and initView and stops the timer, so the bus,
        // SipApp and the handler stop calling into this screen; the shared contact selection is
        // also cleared.
        BusUtil.getInstance().deleteObserver(observer);
        handler.removeCallbacks(mUpdateTimerRunnable);
        SipApp.getInstance().removeSipCallback(this);
        SelectedContactsHolder.getInstance().clearSelection();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sip_meeting_mute:
                toggleMute();
                break;
            case R.id.sip_meeting_mute_all:
                toggleMuteAll();
                break;
            case R.id.sip_meeting_quit:
                hangUp();
                break;
            case R.id.sip_meeting_remove_member:
                removeMember();
                break;
            case R.id.sip_meeting_toggle_speaker:
                toggleSpeaker();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing while a headset is in, keeping audio in the headset.
     */
    private void toggleSpeaker() {
        if (isHeadsetOn()) {
            return;
        }
        boolean isOn = !mAudioManager.isSpeakerphoneOn();
        mAudioManager.setSpeakerphoneOn(isOn);
        updateSpeakerUI();
    }

    private void toggleMuteAll() {
        boolean isMute = isAllMute;
        // Requests the opposite of the current flag: type 2 when all-muted, type 1 otherwise, with
        // a null user list for the whole meeting.
        FNHttpClient.sipMeetingMute(mMeetingId, null, isMute ? 2 : 1);
    }

    private void toggleMute() {
        // Local mute acts only on this device's outgoing audio through the current call; without a
        // call the tap does nothing.
        MyCall call = SipApp.getInstance().getCurrentCall();
        if (call == null) {
            return;
        }
        // 切换静音状态
        call.setSlienceMode(!call.isSlienceMode());

        // Reads the flag back after setting it, so stopping or rebuilding the transmit matches the
        // new state.
        if (call.isSlienceMode()) {
            call.stopAudioTransmit();
        } else {
            call.rebuidAudioTransmit();
        }
        refreshMuteButton();
    }

    /**
     * Also used at startup, where a missing call shows the unmuted icon.
     */
    private void refreshMuteButton() {
        MyCall call = SipApp.getInstance().getCurrentCall();
        if (call != null && call.isSlienceMode()) {
            EmptyTipsHelper.setDrawables(mMuteBtn, -1, R.drawable.sip_meeting_mute, -1, -1);
        } else {
            EmptyTipsHelper.setDrawables(mMuteBtn, -1, R.drawable.sip_meeting_mute_unselected, -1, -1);
        }
    }

    @Override
    protected void onHeadSetOn(boolean on) {
        // Plugging in a headset forces the speaker off; unplugging does not turn it back on.
        if (on && mAudioManager.isSpeakerphoneOn()) {
            mAudioManager.setSpeakerphoneOn(false);
            updateSpeakerUI();
        }
    }

    /**
     * 挂断电话
     */
    @Override
    protected void hangUp() {
        // 结束会议
        if (isAdmin && isAllMute) {
            // 解除会议静音
            FNHttpClient.sipMeetingMute(mMeetingId, null, 2);
        }
        // When the creator leaves with all-mute on, the unmute-all request (type 2) above is sent
        // first; the speaker is also switched off before leaving.
        if (mAudioManager.isSpeakerphoneOn()) {
            mAudioManager.setSpeakerphoneOn(false);
        }
        finish();

        // finish() only schedules the close, so the SIP hang-up through SipApp still runs here,
        // followed by the toast.
        SipApp.getInstance().hangUp(0);

        ToastUtil.showToast(getContext(), "通话结束");
    }

    /**
     * Back is swallowed, so the screen closes only through quit, a disconnect, the bus signal or
     * the permission dialog, or moves to the mini window.
     */
    @Override
    public void onBackPressed() {
        // do nothing!
    }

    @Override
    public void onDisconnect(int code) {

        // The current call is deleted and cleared before finishing, so later getCurrentCall
        // lookups see no call.
        if (SipApp.getInstance().getCurrentCall() != null) {
            SipApp.getInstance().getCurrentCall().delete();
            SipApp.getInstance().setCurrentCall(null);
        }

        // The disconnect code is turned into hint text by SipCode and shown as a long toast.
        Toast.makeText(this, SipCode.findCodeHintText(code), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * 添加成员
     */
    private void addMeetingMember() {
        // Clears any earlier selection before building the exclusion lists.
        SelectedContactsHolder stack = SelectedContactsHolder.getInstance();
        stack.clearSelection();

        ArrayList<String> excludeIds = new ArrayList<>();// 需要排除的账号的id
        ArrayList<String> excludePhoneNums = new ArrayList<>();// 需要排除的外部联系人手机号

        // Members in any state except 3 (hung up) and 5 (call failed) are excluded from the
        // picker, account users (type 1) by id and everyone else by phone number. The add tile has
        // ui type -1 and is skipped.
        for (SipMeetingUser item : mMemberList) {
            if (item.getUiType() == 1) {
                // 未挂断的人员都在不可操作列表
                if (item.getUserState() != 5 && item.getUserState() != 3) {
                    if (item.getUserType() == 1) {
                        excludeIds.add("" + item.getUserId());
                    } else {
                        excludePhoneNums.add(item.getExtraNum());
                    }
                }

            }
        }
        // The holder gets the full list, add tile included.
        stack.setMeetingUsers(mMemberList);
        // Request code 202 is matched in onActivityResult.
        ContactSelectorFactory.startSelectorActivity(this,
                ContactSelectorFactory.createMeetingInviteConfig(excludeIds, excludePhoneNums), 202);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Selections are read from SelectorUtils rather than from the returned Intent, though a
        // non-null Intent is still required. The shared selection is cleared whatever the result
        // code.
        if (requestCode == 202) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> accounts = SelectorUtils.getResultDataIds();
                List<PhoneContact> phones = SelectorUtils.getResultPhoneContacts();
                ArrayList<ExternContact> extras = SelectorUtils.getResultExternalContacts();
                onSelectedAddMembers(accounts, phones, extras);
            }
            SelectedContactsHolder.getInstance().clearSelection();
        }
    }

    /**
     * 选择新增成员结果
     */
    public void onSelectedAddMembers(ArrayList<String> selectedAccounts,
            List<PhoneContact> phones,
            ArrayList<ExternContact> externContactList) {
        // Builds one SipConfUser per chosen person: accounts as type 1 with id and name,
        // phone-book and external contacts as type 2 with number and name.
        List<SipConfUser> userList = new ArrayList<>(8);
        try {
            if (selectedAccounts != null) {
                int l = selectedAccounts.size();
                for (int i = 0; i < l; i++) {
                    String id = selectedAccounts.get(i);
                    if (TextUtils.equals(id, NimKit.getAccount())) {
                        // 自己不能添加到列表中
                        continue;
                    }
                    SipConfUser u = new SipConfUser();
                    u.setUserType(1);
                    // A non-numeric id throws here; the catch below then drops the whole batch
                    // without a toast.
                    u.setUserId(Long.parseLong(id));
                    u.setContactId(id);
                    // When the cache has no name, the selector's result names are used at the same
                    // index i, and the name stays unset if that list is shorter.
                    String contactRealName = ContactsDataCache.getInstance().getContactRealName(id);
                    if (TextUtils.isEmpty(contactRealName)) {
                        // 通讯录数据获取，失败了
                        ArrayList<String> names = SelectorUtils.getResultNames();
                        if (names != null && names.size() > 0) {
                            if (names.size() > i) {
                                u.setUserName(names.get(i));
                            }
                        }
                    } else {
                        u.setUserName(contactRealName);
                    }
                    userList.add(u);
                }
            }

            if (phones != null) {
                for (PhoneContact phoneContact : phones) {
                    if (phoneContact == null) {
                        continue;
                    }
                    SipConfUser u = new SipConfUser();
                    u.setUserType(2);
                    u.setExtraNum(phoneContact.getTelContact().getPhone());
                    u.setUserName(phoneContact.getTelContact().getName());
                    userList.add(u);
                }
            }

            if (externContactList != null) {
                for (ExternContact ec : externContactList) {
                    if (ec == null) {
                        continue;
                    }
                    SipConfUser u = new SipConfUser();
                    u.setUserType(2);
                    u.setExtraNum(ec.getMobile());
                    u.setUserName(ec.getName());
                    userList.add(u);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();


            return;
        }

        // Reached when every input was null, empty or the current user; e.g. choosing only
        // yourself ends here with the failure toast.
        if (userList.size() == 0) {
            ToastUtil.showToast(SipMeetingActivity.this, "添加参会人员失败");
            return;
        }

        this.mNewAddMemberList = userList;
        // The invite reply comes back as id 2183; new members appear only with the next list
        // reply.
        FNHttpClient.sipMeetingInvite(mMeetingId, userList);
    }

    /**
     * 打开删除成员页面
     */
    private void removeMember() {
        // Each tap adds a new fragment into frg_container with a back-stack entry;
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        mRemoveMemberFragment = new RemoveMemberFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.sip_slide_right_in, R.anim.sip_slide_right_out, R.anim.sip_slide_right_in, R.anim.sip_slide_right_out)
                .add(R.id.frg_container, mRemoveMemberFragment)
                .addToBackStack("RemoveMemberFragment")
                .commitAllowingStateLoss();
    }

    /**
     * 过滤出可删除的成员
     */
    public List<SipConfUser> fliterCanRemovedMemberList() {
        // Only ui type 1 entries count, so the add tile is never included, and the current user is
        // skipped. The size of this result drives the remove button's enabled state.
        List<SipConfUser> list = new ArrayList<>(16);
        for (SipMeetingUser item : mMemberList) {
            if (item.getUiType() == 1) {
                if (TextUtils.equals(NimKit.getAccount(), item.getUserId() + "")) {
                    // 排除自己
                    continue;
                }
                SipConfUser u = new SipConfUser();
                u.setUserType(item.getUserType());
                u.setContactId(item.getUserId() + "");
                u.setUserId(item.getUserId());
                u.setUserName(item.getUserName());
                u.setExtraNum(item.getExtraNum());
                list.add(u);
            }
        }
        return list;
    }

    public void onSelectedRemovedContacts(List<SipConfUser> selectedContacts) {
        // A null or empty selection sends nothing.
        if (selectedContacts == null || selectedContacts.size() == 0) {
            return;
        }
        // 删除参会成员
        FNHttpClient.sipMeetingRemoveMember(mMeetingId, selectedContacts);
    }

    public void updateTimer() {
        // With no current call the tick stops, since nothing is posted again.
        if (SipApp.getInstance().getCurrentCall() == null) {
            return;
        }
        MyCall call = SipApp.getInstance().getCurrentCall();
        long nowMS = System.currentTimeMillis();
        // Example: a start time 10,400 ms ago gives 10 seconds after integer division; a start
        // time in the future is clamped to zero.
        long costTimeMS = nowMS - call.getCalStartTime();
        if (costTimeMS < 0) {
            costTimeMS = 0;
        }
        int totalTimeS = (int) (costTimeMS / 1000);
        mStatusText.setText(TimeFormatUtil.formatDuration(totalTimeS));
        // Each tick schedules the next one second later, so the interval also includes the time
        // spent in this method.
        handler.postDelayed(mUpdateTimerRunnable, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 102 is checked; a single denied permission among the results ends the
        // meeting.
        if (requestCode == 102) {
            if (grantResults != null) {

                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        handleOnNoPermission();
                        return;
                    }
                }
            }
        }
    }

    /**
     * SipApp callbacks that need no action on this screen are left empty.
     */
    @Override
    public void onConfirmed(CallInfo callInfo) {
    }

    private void handleOnNoPermission() {
        // The dialog's button hangs up the SIP call and closes the screen.
        ConfirmDialog.showAlertDialog(this, R.string.permission_dialog_title,
                R.string.sip_permission_hint,
                R.string.i_know, false, v -> {
                    SipApp.getInstance().hangUp(0);
                    finish();
                });
    }

    @Override
    public void onIncomingCall(OnIncomingCallParam iprm, MyCall call) {

    }

    @Override
    public void onStartAudio(OnCallMediaStateParam prm, MyCall call) {

    }

    @Override
    public void onRegStateChange(AccountInfo info, int code, String reason, long expires) {
    }

    private final class MemberListAdapter extends RecyclerView.Adapter<MemberViewHolder> {
        /**
         * The inflater is taken once from the activity context.
         */
        private LayoutInflater mInflater = LayoutInflater.from(getContext());

        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = mInflater.inflate(R.layout.view_sip_meeting_member_item, parent, false);
            MemberViewHolder holder = new MemberViewHolder(root);
            return holder;
        }

        @Override
        public void onBindViewHolder(MemberViewHolder holder, int position) {
            // The bounds check skips any position outside the current list.
            if (position >= 0 && position < mMemberList.size()) {
                holder.refresh(mMemberList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return mMemberList.size();
        }
    }

    private final class MemberViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        HeadImageView avatarImg;
        TextView nameText;
        TextView statusText;

        public MemberViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatarImg = (HeadImageView) itemView.findViewById(R.id.avatar_img);
            nameText = (TextView) itemView.findViewById(R.id.name_text);
            statusText = (TextView) itemView.findViewById(R.id.status_text);
        }

        public void refresh(SipMeetingUser item) {
            // Views are recycled, so the click listener, status text and name icon are reset
            // before drawing this item.
            itemView.setOnClickListener(null);
            statusText.setVisibility(View.INVISIBLE);
            statusText.setText(null);
            EmptyTipsHelper.setDrawables(nameText, -1, -1, -1, -1);

            // Ui type -1 is the add tile and opens the contact picker; ui type 1 is a member; any
            // other type keeps only the reset state.
            if (item.getUiType() == -1) {
                avatarImg.setImageResource(R.drawable.sip_meeting_add_member);
                nameText.setText("添加");
                itemView.setOnClickListener((v) -> addMeetingMember());
            } else if (item.getUiType() == 1) {
                // Phone-number members (type 2) get the default avatar; others load theirs by user
                // id.
                if (item.getUserType() == 2) {
                    avatarImg.setImageResource(R.drawable.ic_avatar_def);
                } else {
                    avatarImg.loadAvatar(item.getUserId() + "");
                }
                if (TextUtils.equals(NimKit.getAccount(), item.getUserId() + "")) {
                    nameText.setText("我");
                } else {
                    nameText.setText(item.getUserName());
                }

                // The creator's tile gets the admin badge once the detail is known.
                if (mSipMeetingDetail != null && mSipMeetingDetail.getCreator() == item.getUserId()) {
                    EmptyTipsHelper.setDrawables(nameText, -1, -1, R.drawable.sip_meeting_admin, -1);
                } else {
                    EmptyTipsHelper.setDrawables(nameText, -1, -1, -1, -1);
                }
                // States 0 and 1 both show calling, 2 shows nothing, 3 hung up, 4 muted, 5 call
                // failed, and unknown states hide the label.
                switch (item.getUserState()) {
                    case 0:
                        // 拨打中
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("呼叫中");
                        break;
                    case 1:
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("呼叫中");
                        break;
                    case 2:
                        // 已加入会议
                        statusText.setVisibility(View.INVISIBLE);
                        statusText.setText("");
                        break;
                    case 3:
                        // 挂断
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("挂断");
                        break;
                    case 4:
                        // 静音
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("静音");
                        break;
                    case 5:
                        // 呼叫失败
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("呼叫失败");
                        break;
                    default:
                        statusText.setVisibility(View.INVISIBLE);
                        break;
                }
                clickAvator(item);
            }
        }

        private void clickAvator(SipMeetingUser item) {
            // Your own tile never gets a click action, and a non-creator gets none on members that
            // isOnline reports as online.
            if (TextUtils.equals(NimKit.getAccount(), item.getUserId() + "")) {
                // 点击自身头像时不需要具体操作
                return;
            }
            if (isAdmin == false) {
                // 如果不是会议创建者身份
                if (item.isOnline()) {
                    // 如果是其它在线成员，点击时，不进行任何操作
                    return;
                }
            }
            // The sheet reads isAdmin at tap time but uses the member item captured when this tile
            // was bound.
            itemView.setOnClickListener((v) -> {
                final ActionSheetDialog actionSheet = new ActionSheetDialog(SipMeetingActivity.this);
                actionSheet.setCancelable(true);
                actionSheet.setCanceledOnTouchOutside(true);

                // Removal, after a confirm dialog naming the member, is offered to the creator
                // only.
                if (isAdmin) {
                    actionSheet.addItem(getString(R.string.sip_meeting_remove_member), () -> {
                        ConfirmDialog.createConfirmDialog(SipMeetingActivity.this, null,
                                getString(R.string.sip_meeting_remove_member_confirm, item.getUserName()),
                                true, new ConfirmDialog.ConfirmDialogListener() {
                                    @Override
                                    public void doOkAction() {
                                        doRemoveMember(item);
                                    }

                                    @Override
                                    public void doCancelAction() {

                                    }
                                }).show();
                    });
                }
                // Redial is offered for members who hung up (3) or whose call failed (5).
                if (item.getUserState() == 3
                        || item.getUserState() == 5) {
                    // 重拨
                    actionSheet.addItem(getString(R.string.sip_meeting_recall), () -> doRecall(item));
                }

                // Cancel is always the last entry, so a sheet may hold only it.
                actionSheet.addItem(getString(R.string.cancel), () -> actionSheet.cancel());
                actionSheet.show();
            });
        }

        private void doRecall(SipMeetingUser item) {
            if (item == null) {
                return;
            }
            ArrayList<PhoneContact> phoneContactArrayList = null;
            ArrayList<String> userAccids = null;

            // Redial reuses the invite path: a phone member becomes a one-entry phone contact list
            // and an account member a one-entry id list. Any other user type leaves both null, so
            // onSelectedAddMembers shows the failure toast.
            if (item.getUserType() == 2) {
                // 通过手机号重拨
                phoneContactArrayList = new ArrayList<>(1);
                TelContact external = new TelContact();
                external.setPhone(item.getExtraNum());
                external.setName(item.getUserName());
                phoneContactArrayList.add(new PhoneContact(external));
            } else if (item.getUserType() == 1) {
                // 通过id重拨
                userAccids = new ArrayList<>(1);
                userAccids.add(item.getUserId() + "");
            }
            onSelectedAddMembers(userAccids, phoneContactArrayList, null);
        }

        private void doRemoveMember(SipMeetingUser item) {
            if (item == null) {
                return;
            }
            List<SipConfUser> removeUserList = new ArrayList<>(1);
            // The member is converted by its own createSipConfUser and sent as a one-item removal
            // request.
            removeUserList.add(item.createSipConfUser());
            SipMeetingActivity.this.onSelectedRemovedContacts(removeUserList);
        }
    }
}
