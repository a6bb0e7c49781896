/*
 * Phone entry of the chat panel. In a one-to-one chat it places a SIP call to the other person's
 * PBX number. In a group chat it opens a member selector under request code 204, with the current
 * user preselected. Before calling, it checks that audio and video are available, that the current
 * user has a PBX number, and that the SIP permissions are held. A second path dials the other
 * person's mobile number: onReceiveRemote waits for their user info, doCall looks up the number
 * and asks for confirmation, and callPhone places the call, requesting CALL_PHONE first if needed.
 */
package im.yixin.b.qiye.module.session.action;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import im.yixin.b.qiye.common.analytics.AnalyticsTracker;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.util.AppUtils;
import im.yixin.b.qiye.common.util.PermissionUtils;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.audiovideo.AudioVideoChecker;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.login.LoginAccountStore;
import im.yixin.contact.qiye.module.selector.ContactSelectorFactory;
import im.yixin.b.qiye.module.session.module.SessionContainer;
import im.yixin.b.qiye.helper.SessionNames;
import im.yixin.b.qiye.network.http.req.GetUserInfoReqInfo;
import im.yixin.b.qiye.network.http.trans.GetUserInfoTrans;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.b.qiye.sip.activity.SipBaseActivity;
import im.yixin.qiye.R;

import java.util.ArrayList;

public class PhoneCallAction extends SessionAction {

    private HttpTrans mHttpTrans;
    private String mPhoneNumber; // 打电话的号码（仅在单聊时有效）

    public PhoneCallAction(SessionContainer container) {
        super(R.drawable.message_action_call_selector, R.string.input_phone_meeting);
        setContainer(container);
        // Group sessions get a different title. Other session types keep the title passed to
        // super.
        if (container.sessionType == SessionTypeEnum.Team) {
            setTitleId(R.string.tel_now_create);
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        // 检查音视频是否可用
        if(!AudioVideoChecker.checkAvailable(false)){
            return;
        }
        Contact contact = ContactsDataCache.getInstance().getContact(AppContextHolder.getCurrentAccount());
        // The current user needs a PBX number to place SIP calls. A null contact does not stop the
        // call; only a contact with an empty PBX number does.
        if (contact != null && TextUtils.isEmpty(contact.getPbxPhone())) {
            AppUtils.ToastUtil.show(AppContextHolder.getContext().getString(R.string.sip_not_open));
            return;
        }
        // A true result from the permission request ends the click, and the analytics event below
        // is not logged.
        if(requestPermission()){
            return;
        }
        if(getContainer().sessionType == SessionTypeEnum.P2P){
            // In a one-to-one chat the session account is the other person. If their detailed
            // contact cannot be found, nothing is called, but the event is still logged.
            final Contact contact1 = ContactsDataCache.getInstance().getContactInDetail(getContainer().account,true);
            if(contact1 != null){
                doSipCall(contact1);
            }
        }else if(getContainer().sessionType == SessionTypeEnum.Team){
            ArrayList<String> selectedContacts = new ArrayList<>();
            selectedContacts.add(AppContextHolder.getCurrentAccount());
            // 群聊发起语音
            ContactSelectorFactory.startSelectorActivity(getContainer().context, ContactSelectorFactory.createTeamAddMemberConfig(getContainer().account, selectedContacts), 204);
        }
        AnalyticsTracker.trackEvent("Plus menu-phone", null);
    }

    protected boolean requestPermission(){
        // The permission list comes from SipBaseActivity.mPermissions and the request code is 102.
        return PermissionUtils.requestPermissions(getContainer().context,SipBaseActivity.mPermissions.toArray(new String[SipBaseActivity.mPermissions.size()]),
                    102);
    }

    public void doSipCall(final Contact contact){
        String phoneNumbers = contact.getPbxPhone();
        if(!TextUtils.isEmpty(phoneNumbers)) {
            // Dashes are removed only from the main number, and the extension is appended
            // directly. For example, "010-1234" with extension "88" dials "010123488".
            phoneNumbers = phoneNumbers.replace("-", "");
            String extPhone = contact.getPbxExtPhone();
            if(!TextUtils.isEmpty(extPhone)){
                phoneNumbers = phoneNumbers + extPhone;
            }
            SipApp.getInstance().doMakeCall(getContainer().context , phoneNumbers);
        } else {
            AppUtils.ToastUtil.show("该号码不存在");
        }
    }

    public void callPhone(String mPhoneNumber) {
        // This checks the parameter, which shadows the field of the same name. If permission is
        // missing, the method returns after the request. The call is retried from
        // onRequestPermissionsResult, which uses the mPhoneNumber field set by doCall.
        if (ActivityCompat.checkSelfPermission(getContainer().context, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(getContainer().context, new String[]{android.Manifest.permission.CALL_PHONE},
                    1014);
            return;
        }

        // ACTION_CALL dials right away without showing the dialer, which is why CALL_PHONE is
        // needed.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneNumber));
        getContainer().context.startActivity(intent);
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // requestCode is not checked. The return value tells the caller whether the call was
        // retried, which needs a grant in results[0] and a number already stored by doCall.
        boolean b = results != null && results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED
                && !TextUtils.isEmpty(mPhoneNumber);
        if (b) {
            callPhone(mPhoneNumber);
        }
        return b;
    }

    public void onReceiveRemote(Remote remote) {
        // 2009：用户信息返回
        if (remote.getCode() == 2009) {
            // Only user-info replies for this session's account that succeeded lead to doCall.
            // Replies for other users are ignored.
            GetUserInfoTrans trans = (GetUserInfoTrans) remote.getData();
            GetUserInfoReqInfo obj = (GetUserInfoReqInfo) trans.getReqData();
            if (TextUtils.equals(obj.getUid(), getContainer().account) && trans.isSuccess()) {
                doCall();
            }
        }
    }

    private void doCall() {
        Contact user = ContactsDataCache.getInstance().getContact(getContainer().account);
        // The number is stored in the field so that the permission callback can reuse it if
        // CALL_PHONE has to be requested first.
        mPhoneNumber = LoginAccountStore.formatPhoneNumber(user.getCountryCode(), user.getBindMobile(), true);
        if (TextUtils.isEmpty(mPhoneNumber)) {
            // 对方没有设置手机号码
            ConfirmDialog.create(getContainer().context, null,
                    SessionNames.getSessionName(getContainer().account, SessionTypeEnum.P2P) + AppContextHolder.getString(R.string.auto_gen_stringid254),
                    AppContextHolder.getString(R.string.iknow),
                    true, null);
        } else {
            // The confirm dialog shows the number as its message. Only the OK button places the
            // call.
            ConfirmDialog.create(getContainer().context,
                    SessionNames.getSessionName(getContainer().account, SessionTypeEnum.P2P) + AppContextHolder.getString(R.string.auto_gen_stringid255),
                    mPhoneNumber, AppContextHolder.getString(R.string.auto_gen_stringid256),
                    null, true, new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void doOkAction() {
                    callPhone(mPhoneNumber);
                }

                @Override
                public void doCancelAction() {
                    // 取消
                }
            }).show();
        }
    }
}
