/*
 * Shows the phone tab: a list of SIP call records topped by a header row with meeting buttons, a
 * search entry and an empty-list tip. onInit first renders the record list cached as JSON in
 * AppConfig, and onCurrent then fires HTTP requests whose results come back through
 * onReceiveRemote under numeric codes (2181 records, 2198 waiting list, 2187 meeting created, 2185
 * meeting members). Tapping a one-to-one record redials its number. Tapping a multi-party record
 * creates an instant meeting, queries the old conference's members, dials the conference phone and
 * opens SipMeetingActivity with those members. The fragment is a SipApp callback from onCreateView
 * until onDestroy, and only a disconnect triggers work (a record refetch).
 */
package im.yixin.b.qiye.sip.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.config.server.ServerConfig;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.DensityUtil;
import im.yixin.b.qiye.common.util.NetworkUtil;
import im.yixin.b.qiye.common.util.PermissionUtils;
import im.yixin.b.qiye.common.util.StatusBarUtil;
import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.common.util.AppUtils.TimeFormatUtil;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.module.barcode.activity.CaptureQRCodeActivity;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.b.qiye.module.contact.search.GlobalSearchActivity;
import im.yixin.b.qiye.module.main.tab.MainTab;
import im.yixin.b.qiye.module.main.fragment.MainTabFragment;
import im.yixin.b.qiye.module.meeting.runtime.MeetingStatusTracker;
import im.yixin.b.qiye.module.telemeeting.telbean.TelContact;
import im.yixin.b.qiye.module.webview.WebViewActivity;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.trans.FetchConversationListTrans;
import im.yixin.b.qiye.network.http.trans.SipMeetingAddTrans;
import im.yixin.b.qiye.network.http.trans.SipMeetingQueryUserListTrans;
import im.yixin.b.qiye.network.http.trans.SipQueryAwaitListTrans;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.b.qiye.sip.MyCall;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.b.qiye.sip.SipMeetingDetail;
import im.yixin.b.qiye.sip.SipMeetingUser;
import im.yixin.b.qiye.sip.SipMeetingUserListResp;
import im.yixin.b.qiye.sip.SipRecord;
import im.yixin.b.qiye.sip.SipRecordList;
import im.yixin.b.qiye.sip.activity.SipBaseActivity;
import im.yixin.b.qiye.sip.activity.SipConDetailActivity;
import im.yixin.b.qiye.sip.activity.SipDialActivity;
import im.yixin.b.qiye.sip.activity.SipMeetingActivity;
import im.yixin.b.qiye.sip.helper.PbxPhoneKit;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

import org.pjsip.pjsua2.AccountInfo;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnIncomingCallParam;

/**
 * Of the SipCallback methods, only onDisconnect does anything; the other callbacks are empty.
 */
public class PhoneFragment extends MainTabFragment implements SipApp.SipCallback {
    private static final String TAG = "PhoneFragment";
    /**
     * Both URLs are built once, when the class loads, from the server base URL at that moment.
     */
    private static final String APPOINTMENT_MEETING_URL = ServerConfig.getBaseUrl() + "/pbxConference/createConf";
    private static final String WAIT_MEETING_LIST_URL = ServerConfig.getBaseUrl() + "/pbxConference/waitList";
    private ConversationListAdapter mAdapter;

    /**
     * Backing list for the adapter; record i is drawn at adapter position i + 1 because position 0
     * is the header.
     */
    private List<SipRecord> mRecordList = new ArrayList<>(8);

    private RecyclerView mMainListView;
    private ImageButton mCallSipBtn;

    private boolean isDataInit = true;

    /**
     * The last instant-meeting transaction sent; 2187 responses are matched against it with
     * same(), so responses to other requests are ignored.
     */
    private HttpTrans httpTrans;
    /**
     * Blocks repeated meeting requests while one is pending; set just before sending and cleared
     * when a 2187 response arrives.
     */
    private boolean isSipMeetingRequest = false;
    /**
     * Record tapped for a multi-party redial; it is read when the meeting-creation response with
     * tag 1 arrives.
     */
    private SipRecord currentRecord;

    private TextView unread_number_tip;

    public PhoneFragment() {
        // Binds this fragment to the phone tab's container id.
        setContainerId(MainTab.PHONE.fragmentId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Registration is paired with removeSipCallback in onDestroy, so callbacks can arrive
        // while the view is gone.
        SipApp.getInstance().addSipCallback(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        SipApp.getInstance().removeSipCallback(this);
        super.onDestroy();
    }

    /**
     * Wires the title-bar buttons and the list, then shows cached records so the list is filled
     * before any network reply.
     */
    @Override
    protected void onInit() {
        unread_number_tip = findView(R.id.unread_number_tip);

        findView(R.id.right).setOnClickListener(v -> {
            CaptureQRCodeActivity.start(getActivity());
        });

        findView(R.id.iv_meeting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startExcept(getActivity(), WAIT_MEETING_LIST_URL);
            }
        });

        mCallSipBtn = findView(R.id.make_call_btn);
        mCallSipBtn.setOnClickListener(v -> {
            startMakeCall();
        });

        mMainListView = findView(R.id.main_list_view);
        mMainListView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mMainListView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is reused if it already exists, so records and the cached header holder
        // survive a second init.
        if (mAdapter == null) {
            mAdapter = new ConversationListAdapter();
        }
        mMainListView.setAdapter(mAdapter);

        // Null means there was no cache or it failed to parse; the list then stays as it is.
        SipRecordList oldRListData = loadReocrdsCache();
        if (null != oldRListData) onGetRecords(oldRListData);
    }

    private void startMakeCall() {
        SipDialActivity.start(getActivity());
    }

    @Override
    public void onCurrent() {
        // Runs each time the tab becomes current, so records, the waiting-list badge and the
        // conference phone are refreshed on every visit.
        super.onCurrent();

        FNHttpClient.fetchConversationList();

        // The title view id is taken from the pjsip library's R class, not the app's.
        TextView tv_title = findView(org.pjsip.R.id.title);
        tv_title.getPaint().setFakeBoldText(true);

        StatusBarUtil.setTitleBarPadding(getActivity(), findView(R.id.titlebar));
        StatusBarUtil.setStatusBarDarkMode(getActivity(), true);

        FNHttpClient.getQueryAwaitList();

        FNHttpClient.sipGetConferencePhone();
    }

    /**
     * Called from the CvHeaderViewHolder constructor, so listeners and icons are set once for each
     * header holder created.
     */
    private void initHeadView(final CvHeaderViewHolder vh) {
        final View view = vh.itemView;

        vh.startMeetingBtn = view.findViewById(R.id.start_meeting_btn);
        vh.startMeetingBtn.setOnClickListener(v -> {
            // Type 0 is an instant meeting from the header; its response takes the non-tag-1
            // branch in onReceiveRemote and starts the meeting from the returned detail.
            sipMeetingRequest(0);
        });

        vh.appoinentMeetingBtn = view.findViewById(R.id.appointment_meeting_btn);
        vh.appoinentMeetingBtn.setOnClickListener(v -> {
            startAppointMeeting();
        });

        vh.headTitleView = view.findViewById(R.id.recent_conversation_title);
        vh.emptyTipView = view.findViewById(R.id.record_empty_tips);

        View searchBtn = view.findViewById(R.id.conversation_search_text);
        searchBtn.setOnClickListener((v) -> {
            GlobalSearchActivity.startForContactCompose(getActivity(), getString(R.string.conversation_search));
        });

        vh.tv_start_meeting = view.findViewById(R.id.tv_start_meeting);
        // setCompoundDrawables draws a drawable only at bounds set beforehand, so both icons are
        // given a 28dp square first.
        int dp2Px = DensityUtil.dp2px(getContext(), 28.0F);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.start_meeting_icon);
        drawable.setBounds(0, 0, dp2Px, dp2Px);
        vh.tv_start_meeting.setCompoundDrawables(drawable, null, null, null);

        vh.tv_appointment_meeting = view.findViewById(R.id.tv_appointment_meeting);
        Drawable drawable2 = getContext().getResources().getDrawable(R.drawable.appointment_meeting);
        drawable2.setBounds(0, 0, dp2Px, dp2Px);
        vh.tv_appointment_meeting.setCompoundDrawables(drawable2, null, null, null);

    }

    /**
     * Request code 102; every caller stops its action when this returns true.
     */
    protected boolean requestPermission() {
        return PermissionUtils.checkPermissions(getActivity(), SipBaseActivity.mPermissions.toArray(new String[SipBaseActivity.mPermissions.size()]), 102);
    }

    /**
     * Checks run in order (network, bound SIP account, permissions, SIP login, no active meeting),
     * and the first failure shows its message and stops; only when all pass is the appointment web
     * page opened.
     */
    private void startAppointMeeting() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showToast(getActivity(), R.string.net_broken);
            return;
        }

        if (TextUtils.isEmpty(AppContextHolder.getSipAccount())) {
            ConfirmDialog.show(getActivity(), R.string.no_bind_sip_title, R.string.no_bind_sip, R.string.iknow, true, v -> {
            });
            return;
        }

        if (requestPermission()) {
            return;
        }
        //判断sip是否登录
        if (!SipApp.getInstance().isSipLogined()) {
            ToastUtil.showToast(AppContextHolder.getString(R.string.sip_account_empty));
            return;
        }

        if (MeetingStatusTracker.getInstance().isInMeeting()) {
            ToastUtil.showToast(getString(R.string.error_tip));
            return;
        }

        WebViewActivity.startExcept(getActivity(), APPOINTMENT_MEETING_URL);
    }

    /**
     * The pending flag is checked first, so taps while a request is in flight are dropped without
     * a message. Otherwise the same account, network, permission and busy checks as elsewhere
     * apply, and then the flag is set and the transaction kept for matching.
     */
    private void sipMeetingRequest(int meetingType) {
        if (isSipMeetingRequest) {
            return;
        }
        if (TextUtils.isEmpty(AppContextHolder.getSipAccount())) {
            ConfirmDialog.show(getActivity(), R.string.no_bind_sip_title, R.string.no_bind_sip, R.string.iknow, true, v -> {
            });
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showToast(getActivity(), R.string.net_broken);
            return;
        }

        if (requestPermission()) {
            return;
        }

        if (SipApp.getInstance().getCurrentCall() != null) {
            ToastUtil.showToast(getActivity(), R.string.sip_call_busy);
            return;
        }

        if (MeetingStatusTracker.getInstance().isInMeeting()) {
            ToastUtil.showToast(getString(R.string.error_tip));
            return;
        }

        isSipMeetingRequest = true;
        httpTrans = FNHttpClient.sipMeetingAddInstant(meetingType);
    }

    /**
     * Dials the conference phone; only when makeCall returns a call are the admin flag and meeting
     * id recorded and the meeting screen opened, with no member lists.
     */
    private void startSipMeeting(SipMeetingDetail item) {
        if (null == item) return;
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showToast(getActivity(), R.string.net_broken);
            return;
        }

        if (requestPermission()) {
            return;
        }
        if (SipApp.getInstance().getCurrentCall() != null) {
            ToastUtil.showToast(getActivity(), R.string.sip_call_busy);
            return;
        }

        String phone = SipApp.getInstance().getConfrerncePhone();
        MyCall call = SipApp.getInstance().makeCall(phone);
        if (call != null) {
            SipApp.getInstance().sipMeetingIsAdmin = true;
            SipApp.getInstance().sipMeetingId = item.getId();

            SipMeetingActivity.start(getActivity(), item.getId(), null, null,
                    true, false);
        }
    }

    /**
     * Returns null for an empty cache or for any parse exception, which is printed and swallowed.
     */
    private SipRecordList loadReocrdsCache() {
        String oldDataString = AppConfig.getSipRecordsCache();
        if (TextUtils.isEmpty(oldDataString)) {
            return null;
        }
        try {
            SipRecordList rList = JSON.parseObject(oldDataString, SipRecordList.class);
            return rList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        if (remote == null) return;
        // Each code is handled only when the transaction has the expected type; other codes fall
        // through to default.
        switch (remote.getCode()) {
            case 2181: { // 获取通话记录
                if (remote.getTrans() instanceof FetchConversationListTrans) {
                    FetchConversationListTrans fetchConversationListTrans = (FetchConversationListTrans) remote.getTrans();
                    if (fetchConversationListTrans.isSuccess()) {
                        Object data = fetchConversationListTrans.getResData();
                        if (data instanceof SipRecordList) {
                            SipRecordList rList = (SipRecordList) data;
                            onGetRecords(rList);
                            // Saved after rendering, so the next onInit starts from this list.
                            AppConfig.saveSipRecordsCache(JSON.toJSONString(rList));
                        }
                    }
                }
            }
            break;
            case 2198: {
                if (remote.getTrans() instanceof SipQueryAwaitListTrans) {
                    SipQueryAwaitListTrans fetchConversationListTrans = (SipQueryAwaitListTrans) remote.getTrans();
                    if (fetchConversationListTrans.isSuccess()) {
                        // Only the size of the list is used; null or empty gives 0, which hides
                        // the badge.
                        ArrayList data = (ArrayList) fetchConversationListTrans.getResData();

                        if (null != data && data.size() > 0) {
                            setRedDotCount(data.size());
                        } else {
                            setRedDotCount(0);
                        }
                    } else {
                        ToastUtil.showToast(fetchConversationListTrans.getResMsg());
                    }
                }
                break;
            }
            case 2187:
                // Cleared before any type or transaction check, so any 2187 response re-enables
                // meeting requests.
                isSipMeetingRequest = false;
                if (remote.getTrans() instanceof SipMeetingAddTrans) {
                    SipMeetingAddTrans fetchConversationListTrans = (SipMeetingAddTrans) remote.getTrans();
                    if (fetchConversationListTrans.same(httpTrans)) {
                        SipMeetingDetail detail = (SipMeetingDetail) fetchConversationListTrans.getResData();
                        // Returns without a message when there is no detail or the request failed,
                        // so the admin flag and meeting id are set only for a created meeting.
                        if (null == detail || !fetchConversationListTrans.isSuccess()) return;
                        SipApp.getInstance().sipMeetingIsAdmin = true;
                        SipApp.getInstance().sipMeetingId = detail.getId();

                        // Tag 1 is the record-redial path: the members of the record's old
                        // conference are queried with request type 142, and the dial happens when
                        // code 2185 arrives.
                        if (fetchConversationListTrans.getTag() == 1) {

                            if (null != currentRecord) {
                                // 拨通当前语音通话
                                FNHttpClient.sipMeetingQueryList(currentRecord.getConfId(), 142);
                            } else {
                                ToastUtil.showToast("拨打的通话记录不存在！");
                            }
                        } else {
                            if (fetchConversationListTrans.isSuccess()) {
                                onGetMeetingDetail((SipMeetingDetail) fetchConversationListTrans.getResData());
                            } else {
                                ToastUtil.showToast(getActivity(), R.string.download_fail);
                            }
                        }
                    }
                }
                break;
            case 2185:
                // Only request type 142, the one sent from the redial path, is handled; other
                // member queries are ignored here.
                SipMeetingQueryUserListTrans trans = (SipMeetingQueryUserListTrans) remote.getTrans();
                if (trans.getReqType() == 142) {
                    onGetMeetingUserList(trans);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Visibility is decided before clamping: 150 gives a visible badge reading "99", and 0 hides
     * it while setting "0".
     */
    private void setRedDotCount(int count) {
        unread_number_tip.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        if (count > 99) count = 99;

        unread_number_tip.setText(String.valueOf(count));
    }

    private void onGetMeetingDetail(SipMeetingDetail meeting) {
        startSipMeeting(meeting);
    }

    /**
     * Splits members into two lists: userType 2 becomes a phone contact built from user name and
     * extra number, and any other type adds its user id as a string, skipping the own account. For
     * example, users (id 5, type 1), (type 2, extra "8001") and (own id, type 1) give accounts
     * ["5"] and one phone contact.
     */
    private void onGetMeetingUserList(SipMeetingQueryUserListTrans fetchConversationListTrans) {
        if (null != fetchConversationListTrans && fetchConversationListTrans.isSuccess()) {
            Logger.e("-->>PhoneFragment", "会议成员 " + JSON.toJSONString(fetchConversationListTrans));
            if (!(fetchConversationListTrans.getResData() instanceof SipMeetingUserListResp)) {
                return;
            }
            SipMeetingUserListResp result = (SipMeetingUserListResp) fetchConversationListTrans.getResData();
            ArrayList<String> accountList = new ArrayList<>();
            ArrayList<PhoneContact> phoneList = new ArrayList<>();

            List<SipMeetingUser> users = result.getList();

            for (int i = 0; i < users.size(); i++) {
                SipMeetingUser user = users.get(i);
                if (user.getUserType() == 2) {
                    TelContact contact = new TelContact();
                    contact.setName(user.getUserName());
                    contact.setPhone(user.getExtraNum());
                    phoneList.add(new PhoneContact(contact));
                } else {
                    // 需要去掉自己
                    if (!TextUtils.equals(String.valueOf(user.getUserId()), NimKit.getAccount())) {
                        accountList.add(String.valueOf(user.getUserId()));
                    }
                }
            }

            startSipMeeting(accountList, phoneList);
        } else {
            ToastUtil.showToast("拨打电话会议失败，请稍后再试！");
        }
    }

    /**
     * Uses the meeting id stored when the 2187 response was handled; only the busy-call check is
     * repeated, because network and permission checks ran before the request.
     */
    private void startSipMeeting(ArrayList<String> accountList, ArrayList<PhoneContact> phoneList) {

        if (SipApp.getInstance().getCurrentCall() != null) {
            ToastUtil.showToast(getContext(), R.string.sip_call_busy);
            return;
        }

        String phone = SipApp.getInstance().getConfrerncePhone();
        MyCall call = SipApp.getInstance().makeCall(phone);
        if (call != null) {
            SipMeetingActivity.start(getActivity(), SipApp.getInstance().sipMeetingId, accountList, phoneList,
                    true, false);
        }
    }

    /**
     * Replaces the list contents; a response with a null inner list leaves the list empty, and the
     * header then shows the empty tip.
     */
    private void onGetRecords(SipRecordList rList) {
        if (null == rList) return;
        mRecordList.clear();
        if (rList != null && rList.getList() != null) {
            mRecordList.addAll(rList.getList());
        }

        mAdapter.notifyDataSetChanged();

        // 更新header head
        if (null != mAdapter.getVhHeader()) mAdapter.getVhHeader().refreshView();
    }

    @Override
    public void onDisconnect(int sipCode) {
        // A call that ends reloads the records so it shows in the list.
        FNHttpClient.fetchConversationList();
    }

    @Override
    public void onRegStateChange(AccountInfo info, int regStateCode, String regStateText, long expiration) {
    }

    @Override
    public void onIncomingCall(OnIncomingCallParam prm, MyCall call) {
    }

    @Override
    public void onStartAudio(OnCallMediaStateParam prm, MyCall call) {
    }

    @Override
    public void onConfirmed(CallInfo callInfo) {
    }

    /**
     * Position 0 is always the header and every later position is a record, so the count is
     * records plus one and the header stays even with no records.
     */
    private final class ConversationListAdapter extends RecyclerView.Adapter {
        CvHeaderViewHolder vhHeader;
        public static final int TYPE_HEADER = 1;
        public static final int TYPE_RECORD = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            RecyclerView.ViewHolder holder = null;
            if (viewType == TYPE_HEADER) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.view_conversation_header, parent, false);
                holder = new CvHeaderViewHolder(view);
            } else if (viewType == TYPE_RECORD) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.view_conversation_record_item, parent, false);
                holder = new RecordHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == TYPE_HEADER) {
                // Kept so onGetRecords can refresh the empty tip and title directly.
                vhHeader = (CvHeaderViewHolder) holder;
                vhHeader.refreshView();
            } else if (type == TYPE_RECORD) {
                // Converts adapter position to a record index, so position 3 gives index 2; the
                // bounds check skips a stale position after the list changes.
                int p = position - 1;
                if (p >= 0 && p < mRecordList.size()) {
                    RecordHolder rh = (RecordHolder) holder;
                    rh.refreshView(p, mRecordList.get(p));
                }
            }
        }

        @Override
        public int getItemCount() {
            return mRecordList.size() + 1;
        }

        public CvHeaderViewHolder getVhHeader() {
            return vhHeader;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            } else {
                return TYPE_RECORD;
            }
        }

    }

    /**
     * Type 3 is a one-to-one record: an outgoing call (callGuid equal to the own account) redials
     * the answer number and an incoming one redials the caller number. Dashes are stripped, so
     * "86-10-1234" dials "86101234". Any other type is kept as currentRecord and an instant
     * meeting of type 1 is requested.
     */
    private void sipRecordItemClick(SipRecord item) {
        if (requestPermission()) {
            return;
        }

        if (item.getCallType() == 3) {
            if (TextUtils.equals(NimKit.getAccount(), String.valueOf(item.getCallGuid()))) {
                //呼出电话：用被叫号码
                if (TextUtils.isEmpty(item.getAnswerNum())) {
                    ToastUtil.showToast("无法拨打未知号码!");
                    return;
                }
                String phone = item.getAnswerNum().replace("-", "");
                SipApp.getInstance().doMakeCall(getActivity(), phone);
            } else {
                //呼入电话：用主叫号码
                if (TextUtils.isEmpty(item.getCallNum())) {
                    ToastUtil.showToast("无法拨打未知号码!");
                    return;
                }
                String phone = item.getCallNum().replace("-", "");
                SipApp.getInstance().doMakeCall(getActivity(), phone);
            }
        } else {
            // 多人 or 群组
            currentRecord = item;
            sipMeetingRequest(1);
        }
    }


    private final class RecordHolder extends RecyclerView.ViewHolder {

        ImageView isOutIcon;
        TextView nameText;
        TextView timeText;
        View infoBtn;
        View top_line;
        TextView tv_sip_type;

        /**
         * Red for missed incoming calls, near-black otherwise.
         */
        public final int ERROR_COLOR = Color.parseColor("#F5534A");
        public final int NORMAL_COLOR = Color.parseColor("#111111");

        public RecordHolder(View itemView) {
            super(itemView);
            isOutIcon = itemView.findViewById(R.id.is_outing_icon);
            nameText = itemView.findViewById(R.id.conversation_name_text);
            timeText = itemView.findViewById(R.id.conversation_time);
            infoBtn = itemView.findViewById(R.id.call_contact_info_btn);
            top_line = itemView.findViewById(R.id.top_line);
            tv_sip_type = itemView.findViewById(R.id.tv_sip_type);
        }


        /**
         * Multi-party records show the subject, or the caller name with a fixed suffix when there
         * is no subject, plus a type label; one-to-one records show a resolved display name and no
         * label.
         */
        public void refreshView(int position, final SipRecord record) {
            isOutIcon.setVisibility(View.INVISIBLE);

            // 通话记录
            if (record.getCallType() != 3) {
                // 多人
                if (TextUtils.isEmpty(record.getSubject())) {
                    nameText.setText(record.getCallName() + "发起的电话会议");
                } else {
                    nameText.setText(record.getSubject());
                }
                tv_sip_type.setVisibility(View.VISIBLE);
            } else {
                // 1v1
                String name = getDisplayName(record);
                if (!TextUtils.isEmpty(name)) {
                    nameText.setText(name);
                } else {
                    nameText.setText("未知号码");
                }
                tv_sip_type.setVisibility(View.GONE);
            }

            // 号码 null 标识未知
            if (TextUtils.isEmpty(nameText.getText())) {
                nameText.setText("未知号码");
            }

            // Same test as isOutGoingCall: the own account compared to callGuid as a string.
            boolean isOutGoingCall = TextUtils.equals(NimKit.getAccount(), String.valueOf(record.getCallGuid()));

            // State=2 is Err
            if (record.getCallState() == 2 && !isOutGoingCall) {
                nameText.setTextColor(ERROR_COLOR);
            } else {
                nameText.setTextColor(NORMAL_COLOR);
            }

            if (isOutGoingCall) {
                isOutIcon.setVisibility(View.VISIBLE);
            }


            timeText.setText(TimeFormatUtil.formatTime(record.getStartTime()));
            // Listeners are reset on every bind so a recycled row acts on its current record.
            infoBtn.setOnClickListener((v) -> {
                SipConDetailActivity.start(getActivity(), record);
            });
            itemView.setOnClickListener((v) -> {
                sipRecordItemClick(record);
            });
            // Only the first record row shows the top divider line.
            if (position == 0) {
                top_line.setVisibility(View.VISIBLE);
            } else {
                top_line.setVisibility(View.GONE);
            }
        }

        /**
         * Outgoing calls resolve the answer side and incoming calls the caller side. With a guid >
         * 0, the first non-empty of these wins: contact-cache name, external match on the number,
         * the record's name, then the PBX-converted number. For outgoing with answerGuid <= 0, the
         * external lookup is used, falling back to the raw number. For incoming with callGuid <=
         * 0, the record's caller name is used, else the external lookup.
         */
        private String getDisplayName(SipRecord item) {
            Contact contact = null;
            String name = null;
            boolean isOutCall = isOutGoingCall(item);
            if (isOutCall) {
                long guid = item.getAnswerGuid();
                if (guid <= 0) {
                    String externalName = getExternalContactName(item.getAnswerNum());
                    return TextUtils.isEmpty(externalName) ? item.getAnswerNum() : externalName;
                } else {
                    contact = ContactsDataCache.getInstance().getContact(String.valueOf(guid));
                    if (contact != null) {
                        name = contact.getName();
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = PbxPhoneKit.externalMatch(item.getAnswerNum());
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = item.getAnswerName();
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = PbxPhoneKit.convertPbxPhone(item.getAnswerNum());
                    }
                }
            } else {
                long guid = item.getCallGuid();
                if (guid > 0) {
                    contact = ContactsDataCache.getInstance().getContact(String.valueOf(guid));
                    if (contact != null) {
                        name = contact.getName();
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = PbxPhoneKit.externalMatch(item.getCallNum());
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = item.getCallName();
                    }

                    if (TextUtils.isEmpty(name)) {
                        name = PbxPhoneKit.convertPbxPhone(item.getCallNum());
                    }
                } else {
                    if (!TextUtils.isEmpty(item.getCallName())) {
                        name = item.getCallName();
                    } else {
                        return getExternalContactName(item.getCallNum());
                    }
                }
            }
            return name;
        }

        /**
         * Returns null for an empty number. Otherwise it returns the first of: a contact whose
         * bound mobile or PBX number matches, an external match, or the dash-joined number. With a
         * leading "86" part, that is replaced by "0", so "86-10-12345678" becomes "01012345678",
         * while "010-1234" becomes "0101234". Numbers without a dash come back unchanged.
         */
        private String getExternalContactName(String phone) {
            if (TextUtils.isEmpty(phone))
                return null;
            Contact contact = null;
            String name = null;
            {
                contact = ContactsDataCache.getInstance().findContactByBindMobileAndPbxNum(phone);

                if (null != contact) return contact.getName();

                if (TextUtils.isEmpty(name)) {
                    name = PbxPhoneKit.externalMatch(phone);
                }

                // Only numbers that split into more than one part are rewritten.
                if (TextUtils.isEmpty(name) && phone.contains("-")) {
                    String[] temp = phone.split("-");
                    if (null != temp && temp.length > 1) {
                        if (TextUtils.equals(temp[0], "86")) {
                            StringBuilder buffer = new StringBuilder("0");
                            for (int i = 1; i < temp.length; i++) {
                                buffer.append(temp[i]);
                            }
                            name = buffer.toString();
                        } else {
                            StringBuilder buffer = new StringBuilder();
                            for (int i = 0; i < temp.length; i++) {
                                buffer.append(temp[i]);
                            }
                            name = buffer.toString();
                        }

                    }
                }

            }
            return TextUtils.isEmpty(name) ? phone : name;
        }


        /**
         * For example, own account "123" and callGuid 123 give true; the string comparison also
         * means a null account gives false.
         */
        public boolean isOutGoingCall(SipRecord item) {
            boolean isOutCall = TextUtils.equals(NimKit.getAccount(), String.valueOf(item.getCallGuid()));
            return isOutCall;
        }

    }

    /**
     * Its constructor calls initHeadView, so the header's buttons are wired as soon as the holder
     * exists.
     */
    private final class CvHeaderViewHolder extends RecyclerView.ViewHolder {
        private View startMeetingBtn;
        private View appoinentMeetingBtn;
        private View headTitleView;
        private View emptyTipView;
        private TextView tv_start_meeting;
        private TextView tv_appointment_meeting;

        public CvHeaderViewHolder(View itemView) {
            super(itemView);
            initHeadView(this);
        }


        /**
         * An empty record list shows the empty tip and hides the "recent" title; any records
         * reverse that.
         */
        public void refreshView() {
            if (mRecordList.size() <= 0) {
                emptyTipView.setVisibility(View.VISIBLE);
                headTitleView.setVisibility(View.GONE);
            } else {
                emptyTipView.setVisibility(View.GONE);
                headTitleView.setVisibility(View.VISIBLE);
            }
        }

    }

}
