/*
 * Starts an instant SIP conference. buildMeetingCallParams splits attendees into app user ids and
 * phone contacts, and startSipMeetingCall stores them under a type key and asks the server to
 * create the meeting. The reply (command 2187) arrives through proxy: on success the user is
 * marked as meeting admin with the returned id, and for type 2 the conference number is dialled
 * and SipCallActivity opens with both invitee lists. The listener is bound at construction and
 * stays bound until clear is called.
 */
package im.yixin.b.qiye.sip;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.remote.qiye.common.content.RemoteListener;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.b.qiye.module.telemeeting.telbean.TelContact;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.trans.SipMeetingAddTrans;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.b.qiye.sip.activity.SipCallActivity;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

// sip会议拨号触发入口
public class SipCallManager {
    /**
     * Forwards each remote event to _onReceive while bound.
     */
    private final RemoteListener proxy = new RemoteListener() {
        @Override
        public void onReceive(Remote remote) {
            _onReceive(remote);
        }
    };

    /**
     * Params per meeting type, looked up by the reply's tag; a later request of the same type
     * replaces the entry, and entries are never removed here.
     */
    private SparseArray<MeetingCallParams> paramsArry = new SparseArray<>();

    public SipCallManager() {
        proxy.bind(true);
    }

    public void clear() {
        if (proxy != null) {
            proxy.bind(false);
        }
    }
    private void _onReceive(Remote remote) {
        // Other commands, and 2187 replies that are not SipMeetingAddTrans, are ignored.
        if (remote.getCmd() == 2187) {
            Object trans = remote.getTrans();
            if (trans instanceof SipMeetingAddTrans) {
                handleSipMeetingAdd((SipMeetingAddTrans) trans);
            }
        }
    }

    /**
     * Any successful reply sets the admin flag and meeting id, but only type 2 with stored params
     * starts the call; a failure only shows a toast and leaves the earlier meeting state
     * unchanged.
     */
    private void handleSipMeetingAdd(SipMeetingAddTrans trans) {
        if (trans.isSuccess()) {
            SipMeetingDetail meetingDetail = (SipMeetingDetail) trans.getResData();
            SipApp.getInstance().sipMeetingIsAdmin = true;
            SipApp.getInstance().sipMeetingId = meetingDetail.getId();

            int actType = trans.getTag();
            MeetingCallParams params = paramsArry.get(actType);
            if (params != null && actType == 2) {
                startSipMeeting(params.getAppUserIds(), params.getPhoneNums());
            }
        } else {
            ToastUtil.show(AppContextHolder.getContext(), R.string.download_fail);
        }
    }

    /**
     * Refuses while a call is held. The activity opens only if makeCall placed the call, and it
     * needs a new task because it is started from the application context.
     */
    private void startSipMeeting(ArrayList<String> appUserIds, ArrayList<PhoneContact> phoneNums) {
        if (SipApp.getInstance().getCurrentCall() != null) {
            ToastUtil.show(AppContextHolder.getContext(), R.string.sip_call_busy);
            return;
        }
        String confListener = SipApp.getInstance().getConfrerncePhone();
        MyCall call = SipApp.getInstance().makeCall(confListener);
        if (call != null) {
            Intent intent = new Intent(AppContextHolder.getContext(), SipCallActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("sip_number", SipApp.getInstance().getConfrerncePhone());
            intent.putExtra("isCaller", true);
            intent.putExtra("start_meeting", true);
            intent.putStringArrayListExtra("sip_meeting_app_users", appUserIds);
            intent.putExtra("sip_meeting_phone_contacts", phoneNums);

            AppContextHolder.getContext().startActivity(intent);
        }
    }

    /**
     * Never returns null, and null data gives empty lists. Attendees of type 2 become phone
     * contacts built from name and extension number; everyone else becomes an app user id except
     * the current user. For example, ids 7 and 9 with the current account 7 give [9].
     */
    public MeetingCallParams buildMeetingCallParams(List<SipMeetingUser> data) {
        MeetingCallParams params = new MeetingCallParams();
        final ArrayList<String> appUserIds = new ArrayList<>();
        final ArrayList<PhoneContact> phoneContacts = new ArrayList<>();

        params.setAppUserIds(appUserIds);
        params.setPhoneNums(phoneContacts);

        if (data == null) {
            return params;
        }

        for (int ii = 0; ii < data.size(); ii++) {
            SipMeetingUser attendee = data.get(ii);
            // user type 2: ordinary phone user
            if (attendee.getUserType() == 2) {
                TelContact tel = new TelContact();
                tel.setName(attendee.getUserName());
                tel.setPhone(attendee.getExtraNum());
                phoneContacts.add(new PhoneContact(tel));
            } else {
                if (TextUtils.equals(String.valueOf(attendee.getUserId()), NimKit.getAccount())) {
                    continue;
                }
                appUserIds.add(String.valueOf(attendee.getUserId()));
            }
        }
        return params;
    }

    /**
     * null params are ignored; the params are kept under this type so the reply, tagged with the
     * type, can find them.
     */
    public void startSipMeetingCall(final int type, MeetingCallParams params) {
        if (params == null) {
            return;
        }

        // 发起会议
        paramsArry.put(type, params);
        FNHttpClient.sipMeetingAddInstant(type);
    }

    public static class MeetingCallParams {
        private ArrayList<String> appUserIds;
        private ArrayList<PhoneContact> phoneNums;

        public ArrayList<String> getAppUserIds() {
            return appUserIds;
        }

        public void setAppUserIds(ArrayList<String> appUserIds) {
            this.appUserIds = appUserIds;
        }

        public ArrayList<PhoneContact> getPhoneNums() {
            return phoneNums;
        }

        public void setPhoneNums(ArrayList<PhoneContact> phoneNums) {
            this.phoneNums = phoneNums;
        }
    }
}
