/*
 * Shows the detail screen for one SIP call record, which arrives as an intent extra. Call types 1
 * and 2 are treated as conference calls and every other type as a point-to-point call, though only
 * type 3 triggers a detail fetch. onCreate reads the record, builds the toolbar, inflates one of
 * two header stubs and an empty list, then sends an HTTP fetch. The reply comes back through
 * onReceiveRemote under an action code, where it is stored and shown in the header and the list.
 * For type 3 the call button dials the peer directly. For other types it first creates an instant
 * meeting (action 2187), then gets participants from the stored meeting detail or from a list
 * query (action 2185), dials the conference number and opens SipMeetingActivity.
 */
package im.yixin.b.qiye.sip.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.TimeFormatUtil;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.util.NetworkUtil;
import im.yixin.b.qiye.common.util.PermissionUtils;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.business.qiye.module.session.SessionLauncher;
import im.yixin.b.qiye.module.telemeeting.telbean.TelContact;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.res.SipCallDetailEntity;
import im.yixin.b.qiye.network.http.res.SipMeettingCallDetailResInfo;
import im.yixin.b.qiye.network.http.res.SipP2PCallDetailResInfo;
import im.yixin.b.qiye.network.http.trans.SipMeetingAddTrans;
import im.yixin.b.qiye.network.http.trans.SipMeetingCallDetailTrans;
import im.yixin.b.qiye.network.http.trans.SipMeetingQueryUserListTrans;
import im.yixin.b.qiye.network.http.trans.SipP2PCallDetailTrans;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.b.qiye.sip.SipMeetingDetail;
import im.yixin.b.qiye.sip.SipMeetingUser;
import im.yixin.b.qiye.sip.SipMeetingUserListResp;
import im.yixin.b.qiye.sip.SipRecord;
import im.yixin.b.qiye.sip.helper.BusUtil;
import im.yixin.b.qiye.sip.helper.PbxPhoneKit;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the mPermissions list and getContext from the inherited activity, and overrides
 * onReceiveRemote to get the results of the HTTP requests it sends.
 */
public class SipConDetailActivity extends SipBaseActivity {

    /**
     * Intent key for the SipRecord; start writes it and initParams reads it back with
     * getSerializableExtra.
     */
    private static final String EXTRA_CALL_RECORD = "EXTRA_CALL_RECORD";

    /**
     * The record being shown, or null when the extra is missing; each init step checks
     * isDataException before using it.
     */
    private SipRecord currentRecord;

    private ImageView iv_show_more;
    private TextView detail_name_text;
    private TextView detail_pos_text;
    private TextView detail_department_text;
    private TextView detail_phone_text;
    private View send_msg_btn;
    private View sip_call_btn;
    private RecyclerView detail_list_view;

    private TextView detail_creator_text;
    private TextView detail_attendee_text;

    private CallRecordAdapter callRecordAdapter;

    private static final String TAG_SHOW_MORE = "TAG_SHOW_MORE";

    /**
     * Uid of the other party in a type 3 call: the caller's guid for incoming calls and the
     * answerer's guid for outgoing ones. It is 0 for an outgoing call to an external number,
     * because isExternalContact treats answerGuid 0 as external.
     */
    private long targetUid;
    /**
     * Contact found in the local cache for targetUid, or null; enterSession needs it, and the call
     * button uses it as a dial fallback.
     */
    private Contact target;
    /**
     * Set once a meeting-creation request has been sent and cleared by any action 2187 reply, so
     * repeated taps meanwhile send nothing.
     */
    private boolean isSipMeetingRequest = false;

    private ViewStub detail_p2p_header;
    private ViewStub detail_meeting_header;

    /**
     * Replies stored by onReceiveRemote; a stored meeting detail lets meetingCall skip the
     * participant list query.
     */
    private SipMeettingCallDetailResInfo meettingCallDetailResInfo;
    private SipP2PCallDetailResInfo p2PCallDetailResInfo;
    /**
     * Handle of the pending meeting-creation request; a 2187 reply that is not same() as this
     * handle changes nothing but the request flag.
     */
    private HttpTrans sipMeetingAddInstant;
    private HttpTrans httpTrans;
    /**
     * Request tag passed to sipMeetingQueryList and compared with getReqType in action 2185, so
     * only list replies carrying this tag start a meeting.
     */
    private static final int CALL_SIP_MEETING = 475;

    public static void start(Context context, SipRecord sipCallRecord) {
        Intent starter = new Intent(context, SipConDetailActivity.class);
        starter.putExtra(EXTRA_CALL_RECORD, sipCallRecord);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initParams must set currentRecord before initView and initData read it,
        // and initView must find send_msg_btn before initData may hide it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sip_conversation_detail);
        initParams();
        initToolbar();
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are set in onStart, after onCreate has found the buttons, and are set again
        // each time the activity restarts.
        send_msg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Messaging works only for type 3; initData hides this button for meeting records.
                if (currentRecord.getCallType() == 3) {
                    enterSession();
                }
            }
        });

        sip_call_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentRecord.getCallType() == 3) {

                    // A loaded reply with no phone cannot be dialled; while the reply is still
                    // missing (null), the code falls back to the contact's number or the uid.
                    if (p2PCallDetailResInfo != null && TextUtils.isEmpty(p2PCallDetailResInfo.getPhone())) {
                        ToastUtil.showToast(getString(R.string.unable_call_unknown_number));
                        return;
                    }

                    if (p2PCallDetailResInfo != null) {
                        String targetPhone = p2PCallDetailResInfo.getPhone();
                        // Dashes are removed before dialling, e.g. "0571-8888" becomes "05718888".
                        targetPhone = targetPhone.replace("-", "");
                        SipApp.getInstance().doMakeCall(getContext(), targetPhone);
                    } else if (target != null) {// 如果能从通讯录找到的电话
                        String targetPhone = target.getPbxPhoneForUse();
                        SipApp.getInstance().doMakeCall(getContext(), targetPhone);
                    } else {
                        // Last fallback dials the uid as text, e.g. uid 1234 is dialled as "1234".
                        SipApp.getInstance().doMakeCall(getContext(), targetUid + "");
                    }
                } else {
                    // Every type other than 3 takes the meeting path.
                    sipMeetingRequest();
                }
            }

        });
    }

    /**
     * 请求发会议
     */
    private void sipMeetingRequest() {

        // Checks run in this order: request already pending, no network, permission still needed,
        // a call already active. Any failure returns before the flag is set, so a later tap can
        // try again.
        if (isSipMeetingRequest) {
            return;
        }

        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtil.showToast(this, R.string.net_broken);
            return;
        }

        // 请求通话权限
        if (requestSipPermission()) {
            // A true result from the permission request stops here; nothing is sent until the user
            // taps again.
            return;
        }

        if (SipApp.getInstance().getCurrentCall() != null) {
            ToastUtil.showToast(this, R.string.sip_call_busy);
            return;
        }

        isSipMeetingRequest = true;

        // The reply arrives as action 2187 and is matched against this handle.
        sipMeetingAddInstant = FNHttpClient.sipMeetingAddInstant(2);
    }

    /**
     * 请求通话权限
     */
    protected boolean requestSipPermission() {
        // Turns the inherited permission list into an array and requests the missing ones with
        // request code 102.
        String[] permissionStrings = mPermissions.toArray(new String[mPermissions.size()]);
        return PermissionUtils.requestPermissionsIfNeeded(this, permissionStrings, 102);
    }

    /**
     * 召开会议
     *
     * @param meettingCallDetailResInfo
     */
    private void meetingCall(SipMeettingCallDetailResInfo meettingCallDetailResInfo) {
        // Builds invitation lists from the stored meeting detail: users of type 2 become
        // PhoneContacts holding their name and extra number, and all others are added by user id.
        // The current account is skipped. onGetMeetingUserList splits users the same way.
        List<SipMeetingUser> confUsers = meettingCallDetailResInfo.getConfUsers();

        ArrayList<String> accounts = new ArrayList<>();
        ArrayList<PhoneContact> external = new ArrayList<>();

        for (int i = 0; i < confUsers.size(); i++) {
            SipMeetingUser sipMeetingUser = confUsers.get(i);
            if (sipMeetingUser.getUserType() == 2) {// 外线
                TelContact telContact = new TelContact();
                telContact.setName(sipMeetingUser.getUserName());
                telContact.setPhone(sipMeetingUser.getExtraNum());
                PhoneContact phoneContact = new PhoneContact(telContact);
                external.add(phoneContact);
            } else {// 内部人员

                if (!TextUtils.equals(String.valueOf(sipMeetingUser.getUserId()), NimKit.getAccount())) {
                    accounts.add(String.valueOf(sipMeetingUser.getUserId()));
                }

            }
        }

        // 召开会议
        startSipMeeting(accounts, external);
    }

    /**
     * 进入聊天会话
     */
    private void enterSession() {
        // Needs a cached contact with a non-empty userId; on success it opens the chat, closes
        // this screen and posts bus event 1000.
        if (target != null) {
            String uid = target.getUserId();
            if (TextUtils.isEmpty(uid)) {
                ToastUtil.showToast("该用户未激活");
            } else {
                SessionLauncher.openSession(getContext(), uid);
                onBackPressed();
                BusUtil.getInstance().notify(1000);
            }

        } else {
            ToastUtil.showToast("该用户不存在！");
        }
    }

    private void initData() {

        // Checked again because the onBackPressed call in initParams does not stop onCreate from
        // running the later steps.
        if (isDataException()) {
            ToastUtil.showToast("未找到相关通话记录!");
            onBackPressed();
            return;
        }

        int callType = currentRecord.getCallType();
        // Types 1 and 2 fetch meeting detail and type 3 fetches P2P detail; any other type fetches
        // nothing, although initView gave it the P2P header.
        if (callType != 1 && callType != 2) {
            if (callType == 3) {

                // Starts by assuming an incoming call, where the other party is the caller.
                targetUid = currentRecord.getCallGuid();

                // 是否是呼出
                if (isOutGoingCall(currentRecord)) {
                    // For an outgoing call the other party is the answerer; answerGuid 0 marks an
                    // external number, which has no chat.
                    targetUid = currentRecord.getAnswerGuid();
                    if (isExternalContact(currentRecord)) {
                        send_msg_btn.setVisibility(View.GONE);// 外部联系人没有会话
                    }
                }

                // p2p详情
                FNHttpClient.fetchSipP2pCallDetail(currentRecord.getId(), targetUid);

                // For an external number targetUid is 0, so the lookup key is "0".
                target = ContactsDataCache.getInstance().getContact(String.valueOf(targetUid));
            }
        } else {
            // 会议详情
            FNHttpClient.fetchSipMeetingCallDetail(currentRecord.getId());

            send_msg_btn.setVisibility(View.GONE);// 会议的没有会话
        }
    }


    /**
     * 是否是呼出电话
     * @param sipCallRecord
     * @return false：来电
     */
    public boolean isOutGoingCall(SipRecord sipCallRecord) {
        // Compares the current account with the caller guid as decimal text, e.g. account "1001"
        // and callGuid 1001 give true.
        return TextUtils.equals(NimKit.getAccount(), String.valueOf(sipCallRecord.getCallGuid())) ? true : false;
    }

    /**
     * 是否是呼出外部联系人
     * @param sipCallRecord
     * @return true： 外部联系人
     */
    private boolean isExternalContact(SipRecord sipCallRecord) {
        // An answerGuid of 0 means no internal user answered, so the callee was an external
        // number.
        return sipCallRecord.getAnswerGuid() == 0 ? true : false;
    }

    /**
     * Only a missing record counts as bad data.
     */
    private boolean isDataException() {
        return (currentRecord == null);
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        // Reads the record put in by start; if it is null, the toast and back press here do not
        // stop later steps, which check again.
        currentRecord = (SipRecord) getIntent().getSerializableExtra(EXTRA_CALL_RECORD);

        if (isDataException()) {
            ToastUtil.showToast("未找到相关通话记录!");
            onBackPressed();
        }

    }

    private void initView() {

        if (isDataException()) {
            ToastUtil.showToast("未找到相关通话记录!");
            onBackPressed();
            return;
        }

        // Both stubs are looked up and only the one matching the call type is inflated.
        // detail_name_text is looked up after either inflate, so both header layouts must contain
        // it. The meeting branch leaves the position, department and phone views null, and the P2P
        // branch leaves the creator, attendee and arrow views null.
        detail_p2p_header = (ViewStub) findViewById(R.id.detail_p2p_header);
        detail_meeting_header = (ViewStub) findViewById(R.id.detail_meeting_header);

        int callType = currentRecord.getCallType();
        if (callType != 1 && callType != 2) {
            detail_p2p_header.inflate();

            detail_name_text = (TextView) findViewById(R.id.detail_name_text);
            detail_pos_text = (TextView) findViewById(R.id.detail_pos_text);
            detail_department_text = (TextView) findViewById(R.id.detail_department_text);
            detail_phone_text = (TextView) findViewById(R.id.detail_phone_text);

        } else {

            detail_meeting_header.inflate();

            detail_name_text = (TextView) findViewById(R.id.detail_name_text);

            detail_creator_text = (TextView) findViewById(R.id.detail_creator_text);
            detail_attendee_text = (TextView) findViewById(R.id.detail_attendee_text);
            iv_show_more = (ImageView) findViewById(R.id.iv_show_more);
            // Tag 0 means collapsed and 1 means expanded; each click flips it, and a missing tag
            // counts as collapsed, so the click expands.
            iv_show_more.setTag(0);
            iv_show_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null) {
                        if ((int) tag == 0) {
                            iv_show_more.setTag(1);
                            textShowMore(true);

                        } else {
                            iv_show_more.setTag(0);
                            textShowMore(false);
                        }
                    } else {
                        iv_show_more.setTag(1);
                        textShowMore(true);
                    }

                }
            });

        }

        send_msg_btn = findViewById(R.id.send_msg_btn);
        sip_call_btn = findViewById(R.id.sip_call_btn);
        detail_list_view = (RecyclerView) findViewById(R.id.detail_list_view);
        // The list starts empty until a detail reply supplies records.
        callRecordAdapter = new CallRecordAdapter(new ArrayList<SipCallDetailEntity>());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        detail_list_view.setLayoutManager(linearLayoutManager);
        detail_list_view.setAdapter(callRecordAdapter);
    }

    /**
     * true shows every attendee line with an up arrow, and false limits it to 2 lines with a down
     * arrow; nothing happens with the P2P header, where iv_show_more is null.
     */
    private void textShowMore(boolean b) {
        if (iv_show_more != null) {
            if (b) {
                detail_attendee_text.setMaxLines(Integer.MAX_VALUE);
                iv_show_more.setImageResource(R.drawable.ic_up_arrow_gray);
            } else {
                detail_attendee_text.setMaxLines(2);
                iv_show_more.setImageResource(R.drawable.ic_down_arrow_gray);
            }
        }
    }

    private void initToolbar() {
        // The action bar title is left empty and the visible title goes into the custom
        // toolbar_title view.
        setDisplayHomeAsUpEnabled(false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        TextView textView = (TextView) findViewById(R.id.toolbar_title);
        textView.setText(getString(R.string.sip_conversation_detail));

        ActionMenuView action_menu_view = (ActionMenuView) toolbar.findViewById(R.id.action_menu_view);
        getMenuInflater().inflate(R.menu.contacts_search_menu_left, action_menu_view.getMenu());

        // The action view of the left menu item works as the back button.
        MenuItem menuItem = action_menu_view.getMenu().findItem(R.id.left_text_btn);
        View actionView = menuItem.getActionView();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        // Each case checks the object's type or request tag, so replies meant for other screens
        // are ignored.
        if (remote == null) {
            return;
        }
        switch (remote.getAction()) {
            case 2189: {
                if (remote.getObj() instanceof SipP2PCallDetailTrans) {
                    SipP2PCallDetailTrans trans = (SipP2PCallDetailTrans) remote.getObj();
                    // The stored reply is shown in the header, and its record list, when present,
                    // replaces the whole list.
                    if (trans.isSuccess()) {
                        p2PCallDetailResInfo = (SipP2PCallDetailResInfo) trans.getResData();
                        updateHeaderUI(p2PCallDetailResInfo);

                        if (p2PCallDetailResInfo != null && p2PCallDetailResInfo.getRecordInfoList() != null && callRecordAdapter != null) {
                            callRecordAdapter.setNewData(p2PCallDetailResInfo.getRecordInfoList());
                        }


                    } else {
                        ToastUtil.showToast(getString(R.string.request_error2));
                    }
                }
                break;
            }

            case 2190: {// 电话会议详情

                if (remote.getObj() instanceof SipMeetingCallDetailTrans) {
                    SipMeetingCallDetailTrans trans = (SipMeetingCallDetailTrans) remote.getObj();
                    if (trans.isSuccess()) {
                        meettingCallDetailResInfo = (SipMeettingCallDetailResInfo) trans.getResData();
                        updateHeaderUI(meettingCallDetailResInfo);

                        // The meeting record list fully replaces the adapter's data.
                        if (meettingCallDetailResInfo != null && meettingCallDetailResInfo.getRecordList() != null && callRecordAdapter != null) {
                            callRecordAdapter.setNewData(meettingCallDetailResInfo.getRecordList());
                        }

                    } else {
                        ToastUtil.showToast(getString(R.string.request_error2));
                    }
                }
                break;
            }
            // 发起会议
            case 2187: {
                // Cleared on every 2187 reply, before any match, so one reply always lets the
                // button send again.
                isSipMeetingRequest = false;
                if (remote.getObj() instanceof SipMeetingAddTrans) {
                    SipMeetingAddTrans trans = (SipMeetingAddTrans) remote.getObj();
                    if (trans.same(sipMeetingAddInstant)) {
                        if (trans.isSuccess()) {
                            SipMeetingDetail resData = (SipMeetingDetail) trans.getResData();

                            // Stores admin status and the meeting id on the SipApp singleton;
                            // startSipMeeting later passes that id to SipMeetingActivity.
                            SipApp.getInstance().sipMeetingIsAdmin = true;
                            SipApp.getInstance().sipMeetingId = resData.getId();

                            if (meettingCallDetailResInfo != null) {
                                meetingCall(meettingCallDetailResInfo);
                            } else {
                                // With no stored meeting detail, participants are queried by
                                // conference id with the CALL_SIP_MEETING tag, and the flow
                                // continues in case 2185.
                                httpTrans = FNHttpClient.sipMeetingQueryList(currentRecord.getConfId(), CALL_SIP_MEETING);
                            }

                        } else {
                            ToastUtil.showToast(SipConDetailActivity.this, R.string.download_fail);
                        }
                    }
                }
                break;
            }

            case 2185: {

                // Cast without a type check; replies with any other request type are ignored.
                SipMeetingQueryUserListTrans trans = (SipMeetingQueryUserListTrans) (remote.getObj());
                int reqType = trans.getReqType();
                if (reqType == CALL_SIP_MEETING) { // 获取会议参与人列表
                    onGetMeetingUserList(trans);
                }
            }
            break;
        }
    }

    /**
     * 更新p2p头部ui
     * @param p2PCallDetailResInfo
     */
    private void updateHeaderUI(SipP2PCallDetailResInfo p2PCallDetailResInfo) {
        // The displayed number comes from PbxPhoneKit.convertPbxPhone. Without a user name, the
        // name is "未知号码" when the phone is empty, and otherwise a contact name or an external
        // match. If that result is empty, the number itself is used as the name. Unnamed parties
        // get no message button.
        if (p2PCallDetailResInfo == null) {
            return;
        }

        String phone = p2PCallDetailResInfo.getPhone();
        String strPbxPhone = PbxPhoneKit.convertPbxPhone(phone);

        String userName = p2PCallDetailResInfo.getUserName();
        if (TextUtils.isEmpty(userName)) {
            String targetPhone;

            if (TextUtils.isEmpty(p2PCallDetailResInfo.getPhone())) {
                targetPhone = "未知号码";
            } else {
                targetPhone = getDisplayName(p2PCallDetailResInfo.getPhone());
            }

            if (TextUtils.isEmpty(targetPhone)) {
                detail_name_text.setText(strPbxPhone);
            } else {
                detail_name_text.setText(targetPhone);
                detail_phone_text.setText(strPbxPhone);
            }

            send_msg_btn.setVisibility(View.GONE);

        } else {
            // detail_phone_text is set only when the P2P header was inflated, so the guard skips
            // the fill for meeting layouts.
            if (detail_phone_text != null) {
                detail_name_text.setText(userName);
                detail_department_text.setText(p2PCallDetailResInfo.getCompanyName());
                detail_pos_text.setText(p2PCallDetailResInfo.getPosition());
                detail_phone_text.setText(strPbxPhone);
            }

        }
    }


    /**
     * Turns the phone into a PBX number with obtainPbxPhone and looks for a contact by bound
     * mobile and PBX number; if none is found, it returns PbxPhoneKit.externalMatch on the raw
     * phone, which may be empty.
     */
    public String getDisplayName(String phone) {
        // 获取pbx
        String strPbxPhone = PbxPhoneKit.obtainPbxPhone(phone);
        // 在联系人中查找
        Contact contact = ContactsDataCache.getInstance().findContactByBindMobileAndPbxNum(strPbxPhone);
        if (contact != null) {
            return contact.getName();
        } else {
            return PbxPhoneKit.externalMatch(phone);
        }
    }

    /**
     * With more than two dash-separated parts, the first part is dropped and replaced by "0", e.g.
     * "x-571-8888" becomes "05718888"; with two parts or fewer, e.g. "571-8888", the text is
     * returned unchanged.
     */
    private String convertPbxPhone(String strPbxPhone) {
        String[] split = strPbxPhone.split("-");
        if (split.length > 2) {
            StringBuilder sb = new StringBuilder("0");
            for (int index = 1; index < split.length; index++) {
                sb.append(split[index]);
            }
            strPbxPhone = sb.toString();
        }

        return strPbxPhone;
    }


    /**
     * Shows the subject, or "未知号码" when it is empty. Creator and attendee lines exist only in the
     * meeting header. Names are joined with "、" and the single trailing separator is removed, e.g.
     * A and B give "A、B". An empty user list leaves the attendee text unchanged.
     */
    private void updateHeaderUI(SipMeettingCallDetailResInfo meettingCallDetailResInfo) {

        if (meettingCallDetailResInfo == null)
            return;

        String subject = meettingCallDetailResInfo.getSubject();

        if (TextUtils.isEmpty(subject)) {
            detail_name_text.setText("未知号码");
        } else {
            detail_name_text.setText(subject);
        }

        if (detail_creator_text != null) {
            String creatorName = meettingCallDetailResInfo.getCreatorName();
            detail_creator_text.setText(getString(R.string.call_detail_creator, creatorName));


            List<SipMeetingUser> confUsers = meettingCallDetailResInfo.getConfUsers();

            StringBuilder stringBuilder = new StringBuilder();
            if (confUsers != null && confUsers.size() > 0) {
                for (int i = 0; i < confUsers.size(); i++) {
                    stringBuilder.append(confUsers.get(i).getUserName());
                    stringBuilder.append("、");
                }

                // 去掉末尾的分隔符
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);

                String names = stringBuilder.toString();
                detail_attendee_text.setText(getString(R.string.call_detail_attendee, names));
            }
        }
    }

    /**
     * 获取会议参与人列表
     *
     * @param trans
     */
    private void onGetMeetingUserList(SipMeetingQueryUserListTrans trans) {

        // A failed or missing reply shows a toast; a success whose data has the expected type
        // splits users like meetingCall and starts the meeting.
        if (trans == null || !trans.isSuccess()) {
            ToastUtil.showToast("拨打电话会议失败，请稍后再试！");
        } else {
            if (trans.getResData() instanceof SipMeetingUserListResp) {
                SipMeetingUserListResp sipMeetingUserListResp = (SipMeetingUserListResp) trans.getResData();

                ArrayList<String> accounts = new ArrayList<>();
                ArrayList<PhoneContact> external = new ArrayList<>();

                List<SipMeetingUser> list = sipMeetingUserListResp.getList();

                for (int i = 0; i < list.size(); i++) {
                    SipMeetingUser sipMeetingUser = list.get(i);
                    if (sipMeetingUser.getUserType() == 2) {// 外线
                        TelContact telContact = new TelContact();
                        telContact.setName(sipMeetingUser.getUserName());
                        telContact.setPhone(sipMeetingUser.getExtraNum());
                        PhoneContact phoneContact = new PhoneContact(telContact);
                        external.add(phoneContact);
                    } else {// 内部人员

                        if (!TextUtils.equals(String.valueOf(sipMeetingUser.getUserId()), NimKit.getAccount())) {
                            accounts.add(String.valueOf(sipMeetingUser.getUserId()));
                        }

                    }
                }

                // 召开会议
                startSipMeeting(accounts, external);
            }
        }
    }

    /**
     * 召开会议
     *
     * @param accounts
     * @param external
     */
    private void startSipMeeting(ArrayList<String> accounts, ArrayList<PhoneContact> external) {

        // Checked again because another call may have started between the button tap and the
        // server reply.
        if (SipApp.getInstance().getCurrentCall() != null) {
            ToastUtil.showToast(this.getContext(), R.string.sip_call_busy);
            return;
        }
        final String meetingPhone = SipApp.getInstance().getConfrerncePhone();

        // The meeting screen opens only when makeCall to the conference number returns non-null,
        // and it gets the meeting id stored in the 2187 handler.
        if (SipApp.getInstance().makeCall(meetingPhone) != null) {
            SipMeetingActivity.start(this, SipApp.getInstance().sipMeetingId, accounts, external, true, false);
        }
    }

    @Override
    public void onBackPressed() {
        // Called directly by the code to close the screen; it only passes the call to the parent
        // activity.
        super.onBackPressed();
    }

    /**
     * Holds the detail records; setNewData puts in an empty list for null and redraws every row,
     * and getItemCount returns 0 for a null list.
     */
    private final class CallRecordAdapter extends RecyclerView.Adapter {

        private List<SipCallDetailEntity> entities;

        public void setNewData(List<SipCallDetailEntity> newData) {
            this.entities = newData == null ? new ArrayList<>() : newData;
            notifyDataSetChanged();
        }

        public CallRecordAdapter(List<SipCallDetailEntity> entities) {
            this.entities = entities;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same item layout; viewType is not used.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_call_record_item, parent, false);
            return new CallViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CallViewHolder) {
                ((CallViewHolder) holder).bind(position, entities.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return entities == null ? 0 : entities.size();
        }


    }

    /**
     * timeText is bound to conversation_name_text and gets the formatted start time; callState is
     * bound to conversation_time and gets the status, ringing time or duration. Colors are parsed
     * once per holder.
     */
    private final class CallViewHolder extends RecyclerView.ViewHolder {

        public final int ERROR_COLOR = Color.parseColor("#F5534A");
        public final int NORMAL_COLOR = Color.parseColor("#111111");
        public final int NORMAL_TIME_COLOR = Color.parseColor("#BBBBBB");

        ImageView isOutIcon;
        TextView timeText;
        TextView callState;

        View infoBtn;

        public CallViewHolder(View itemView) {
            super(itemView);
            isOutIcon = (ImageView) itemView.findViewById(R.id.is_outing_icon);

            timeText = (TextView) itemView.findViewById(R.id.conversation_name_text);
            callState = (TextView) itemView.findViewById(R.id.conversation_time);
        }

        public void bind(int position, SipCallDetailEntity entity) {
            // Type 2 rows are outgoing and show the direction icon; call state 2 means not
            // connected. Every branch sets both text colors because a reused holder may still
            // carry the error color from an earlier row.
            int callState2 = entity.getCallState();
            if (entity.getType() == 2) { // 呼出
                timeText.setTextColor(NORMAL_COLOR);
                callState.setTextColor(NORMAL_TIME_COLOR);
                isOutIcon.setVisibility(View.VISIBLE);
                // An outgoing call that was not connected shows "未接通" in normal colors; a
                // connected call shows totalDialTime formatted by formatDuration.
                if (callState2 == 2) { // 未接通
                    callState.setText("未接通");
                } else {
                    String timeStr = "";

                    int totalDialTime = entity.getTotalDialTime();

                    timeStr = TimeFormatUtil.formatDuration(totalDialTime);
                    callState.setText(timeStr);
                }
            } else {

                isOutIcon.setVisibility(View.INVISIBLE);

                if (callState2 == 2) { // 未接通
                    // An incoming call that was not connected uses the error color for both texts
                    // and shows the ringing time, clamped to 1..60: 0 becomes 1, 75 becomes 60 and
                    // 30 stays 30.
                    setTextColor(ERROR_COLOR);
                    int ringingTime = entity.getRingingTime();

                    // 响铃时长限制在 1~60 之间
                    if (ringingTime > 60) {
                        ringingTime = 60;
                    } else if (ringingTime < 1) {
                        ringingTime = 1;
                    }
                    callState.setText(getString(R.string.ringing_time, String.valueOf(ringingTime)));
                } else {
                    timeText.setTextColor(NORMAL_COLOR);
                    callState.setTextColor(NORMAL_TIME_COLOR);
                    String timeStr = "";

                    int totalDialTime = entity.getTotalDialTime();

                    timeStr = TimeFormatUtil.formatDuration(totalDialTime);
                    callState.setText(timeStr);
                }

            }

            // The start time is formatted and set for every row, after the branch above.
            String startTime = entity.getStartTime();

            String time = TimeFormatUtil.formatDateTime(startTime);

            timeText.setText(time);
        }

        /**
         * Applies one color to both text views.
         */
        private void setTextColor(int color) {
            timeText.setTextColor(color);
            callState.setTextColor(color);
        }


    }
}
