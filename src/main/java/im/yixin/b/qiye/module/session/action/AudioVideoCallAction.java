/*
 * Starts an audio or video call from the session's plus menu, and the call type fixed at
 * construction picks the icon, title, permissions and request code. A click first checks that
 * calling is available and then checks permissions. When they are already granted, it goes
 * straight to the network check and the call. Otherwise the permission result comes back through
 * onRequestPermissionsResult, which runs the same network check and call once the user allows.
 * Starting a call hides the action's indicator and the input panel, then hands the peer account,
 * session id and numeric call type to the call helper.
 */
package im.yixin.b.qiye.module.session.action;

import android.Manifest;
import android.view.View;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import im.yixin.b.qiye.common.analytics.AnalyticsTracker;
import im.yixin.b.qiye.common.util.NetworkUtil;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.util.PermissionUtils;
import im.yixin.b.qiye.common.permision.PermissionCallback;
import im.yixin.b.qiye.helper.SessionNames;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.audiovideo.AudioVideoChecker;
import im.yixin.b.qiye.module.audiovideo.AudioVideoHelper;
import im.yixin.b.qiye.module.session.activity.BaseMessageActivity;
import im.yixin.qiye.R;

/**
 * 音视频通话
 *
 */
public class AudioVideoCallAction extends SessionAction {

    private static final int REQ_CODE_AUDIO = 14;
    private static final int REQ_CODE_VIDEO = 17;
    
    /**
     * Set once in the constructor and read by every later branch: permissions, request code,
     * title, analytics label and call type. Any type other than AUDIO is handled as video.
     */
    protected AVChatType avChatType;
    
    public AudioVideoCallAction(AVChatType type) {
        super(type == AVChatType.AUDIO ? R.drawable.message_plus_audio_chat_selector : R.drawable
                .message_plus_video_chat_selector, type == AVChatType.AUDIO ? R.string
                .audio_call : R.string.video_call);
        this.avChatType = type;
    }

    @Override
    public void onClick() {
        // The base click clears the "new" indicator, if it was showing, before the availability
        // check can return early.
        super.onClick();
        // 1. 判断功能是否可用
        if (!AudioVideoChecker.checkAvailable(false)) {
            // When calling is unavailable the click ends here, so no analytics event is logged
            // either.
            return;
        }

        // 2. 判断权限是否异常
        if ( hasPermission() ) {
            // When hasPermission is false no call starts here, and the flow continues in
            // onRequestPermissionsResult. The analytics event below is logged in both cases.
            onGetPermission();
        }
        if (avChatType == AVChatType.AUDIO) {
            AnalyticsTracker.logEvent("Plus menu-voice call", null);
        } else {
            AnalyticsTracker.logEvent("Plus menu-video call", null);
        }
    }

    /**
     * Audio and video get different codes, so a permission result can be matched to the type this
     * instance was built with.
     */
    protected int getReqCode() {
        return avChatType == AVChatType.AUDIO ? 14 : 15;
    }
    
    /**
     * 权限检测
     */
    private boolean hasPermission() {
        // hasPermission is true exactly when checkPermissions returns false. Video checks camera
        // and microphone, audio only the microphone, both under the code from getReqCode.
        return !(avChatType == AVChatType.AUDIO ? PermissionUtils
                .checkPermissions(getActivity(), new String[] {Manifest.permission.RECORD_AUDIO}, getReqCode())
                : PermissionUtils.checkPermissions(getActivity(), new String[] {Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO}, getReqCode()));
    }
    
    /**
     * 获取到权限执行的操作
     */
    private void onGetPermission() {
        // Without a connection the user gets a network error toast and no call is attempted.
        if (NetworkUtil.isNetworkConnected(getActivity())) {
            startAudioVideoCall(avChatType);
        } else {
            ToastUtil.show(getActivity(), AppContextHolder.getString(R.string.net_error_tips));
        }
    }

    /**
     * 授权请求回调
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored by this action.
        if (requestCode != getReqCode() ) {
            return;
        }

        // On allow, the same network check and call run as on a direct click; on deny nothing
        // happens.
        PermissionUtils.handlePermissionResult(getActivity(), permissions, grantResults, getTitle(requestCode), new PermissionCallback() {
            @Override
            public void onPermissionAllowed() {
                /** on permission allowed */
                onGetPermission();
            }

            @Override
            public void onPermissionDenied() {
                /** on permission denied */
            }
        });
    }

    /**
     * 根据请求码，返回开启权限对话框的标题
     * 
     * @param requestCode
     *            请求码
     * @return 标题
     */
    private String getTitle(int requestCode) {
        // Only REQ_CODE_AUDIO selects the first title; every other code gets the second.
        return requestCode == REQ_CODE_AUDIO ? AppContextHolder.getString(R.string.auto_gen_stringid123) :
                AppContextHolder.getString(R.string.auto_gen_stringid253);
    }


    protected void startAudioVideoCall(AVChatType type) {
        // The indicator and input panel are hidden before the call screen starts.
        removeNewIndicator(type);
        startAVCall(type);
    }
    
    public void startAVCall(AVChatType type) {
        // The session id is derived from the peer account and the container's session type. The
        // call type is passed as its numeric value, followed by a constant 1.
        AudioVideoHelper.startCall(getActivity(), getAccount(), 
                SessionNames.getSessionId(getAccount(), getContainer().sessionType), type.getValue(), 1);
    }

    /**
     * 隐藏 new 标志并收起输入面板
     */
    private void removeNewIndicator(final AVChatType type) {
        // remove and hide
        getActionView().findViewById(R.id.action_indicator).setVisibility(View.GONE);
        ((BaseMessageActivity) getContainer().activity).getMessageFragment().getInputPanel().hide();
    }

}
