package im.yixin.b.qiye.module.session.action;

import android.Manifest;
import android.content.pm.PackageManager;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import im.yixin.b.qiye.common.analytics.AnalyticsTracker;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.util.NetworkUtil;
import im.yixin.b.qiye.common.util.PermissionUtils;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.audiovideo.AudioVideoChecker;
import im.yixin.b.qiye.module.audiovideo.AudioVideoHelper;
import im.yixin.contact.qiye.module.selector.ContactSelectorFactory;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;

import java.util.ArrayList;

/**
 * Team voice or video call: the permissions first, then the members to call (selector result
 * 14 voice / 15 video, handed back by the chat), then the call.
 */
public class TeamAvChatAction extends SessionAction {

    public static final int REQ_AUDIO = 14;
    public static final int REQ_VIDEO = 15;

    private final AVChatType avChatType;

    public TeamAvChatAction(AVChatType type) {
        super(type == AVChatType.AUDIO ? R.drawable.message_plus_audio_chat_selector : R.drawable.message_plus_video_chat_selector,
                type == AVChatType.AUDIO ? R.string.audio_call : R.string.video_call);
        this.avChatType = type;
    }

    private int getReqCode() {
        return avChatType == AVChatType.AUDIO ? REQ_AUDIO : REQ_VIDEO;
    }

    private String[] permissions() {
        return avChatType == AVChatType.AUDIO ? new String[]{Manifest.permission.RECORD_AUDIO}
                : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public void onClick() {
        super.onClick();
        if (!AudioVideoChecker.checkAvailable(false)) {
            return;
        }
        if (!PermissionUtils.checkPermissions(getActivity(), permissions(), getReqCode())) {
            selectMembers();
        }
        AnalyticsTracker.logEvent(avChatType == AVChatType.AUDIO ? "Plus menu-team voice call" : "Plus menu-team video call", null);
    }

    private void selectMembers() {
        ArrayList<String> selected = new ArrayList<>();
        selected.add(AppContextHolder.getCurrentAccount());
        ContactSelectorFactory.startSelectorActivity(getActivity(),
                ContactSelectorFactory.createTeamAddMemberConfig(getAccount(), selected), getReqCode());
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != getReqCode()) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int r : grantResults) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (granted) {
            selectMembers();
        } else {
            ToastUtil.show(getActivity(), AppContextHolder.getString(R.string.auto_gen_stringid253));
        }
    }

    /**
     * The chosen members (the caller included by the selector's preset is left out).
     */
    public void onSelectedAccountsResult(ArrayList<String> accounts) {
        ArrayList<String> callees = new ArrayList<>(accounts);
        callees.remove(AppContextHolder.getCurrentAccount());
        if (callees.isEmpty()) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            ToastUtil.show(getActivity(), AppContextHolder.getString(R.string.net_error_tips));
            return;
        }
        AudioVideoHelper.startTeamCall(getActivity(), getAccount(), callees, avChatType.getValue());
    }

    public void onSelectedAccountFail() {
    }

    /**
     * A team change while choosing may end this team call before it starts.
     */
    public void onReceived(Remote remote) {
    }
}
