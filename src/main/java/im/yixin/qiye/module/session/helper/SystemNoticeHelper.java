/*
 * Runs a local system notice conversation under a fixed session id. sendNoticeText saves an
 * incoming text message from that id, already marked successful, and then calls showNotification.
 * That method builds a notification whose tap opens the P2P message screen for the message's
 * session, and posts it only when the app's notification setting is on and notifyEnabled allows
 * it. notifyEnabled is static state shared by every caller and set by enableNotify, disableNotify
 * and setNotifyForSession, so the last call wins.
 */
package im.yixin.qiye.module.session.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.main.activity.WelcomeActivity;
import im.yixin.business.qiye.module.session.SessionLauncher;
import im.yixin.b.qiye.module.session.activity.P2PMessageActivity;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.b.qiye.nim.NotificationConfigHelper;
import im.yixin.b.qiye.nim.NotificationHelper;
import im.yixin.qiye.R;

import java.util.ArrayList;

/**
 * 系统通知
 */
public class SystemNoticeHelper {

    /**
     * Resolved once when the class loads, so later locale changes are not reflected in
     * getSystemNoticeTitle.
     */
    private static final String systemNoticeTitle = AppContextHolder.getString(R.string.auto_gen_stringid277);

    public static boolean isSystemNoticeSession(String sessionId) {
        // The comparison runs on the constant id, so a null sessionId simply yields false.
        return getSystemNoticeSessionId().equals(sessionId);
    }

    public static void sendNoticeText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        IMMessage textMessage = MessageBuilder.createTextMessage(getSystemNoticeSessionId(), SessionTypeEnum.P2P, text);
        // Using the session id as the sender makes the notice appear to come from the notice
        // conversation itself.
        textMessage.setFromAccount(getSystemNoticeSessionId());
        textMessage.setStatus(MsgStatusEnum.success);
        textMessage.setDirect(MsgDirectionEnum.In);
        // Passes true for the SDK's second flag, unlike MessageHelper.saveMessageToLocal2.
        NIMClient.getService(MsgService.class).saveMessageToLocal(textMessage, true);
        showNotification(textMessage);
    }

    public static void showNotification(IMMessage message) {
        if (message == null) {
            return;
        }
        Context context = AppContextHolder.getContext();
        // The vibration array waits 1 s, vibrates 1 s, then pauses 1 s; the green light is on for
        // 1000 ms and off for 2000 ms.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setContentText(message.getContent())
                .setContentTitle(AppContextHolder.getString(R.string.auto_gen_stringid277))
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131755029"))
                .setSmallIcon(NimKit.getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.system_notice_icon))
                .setVibrate(new long[]{1000, 1000, 1000}).setLights(Color.GREEN, 1000, 2000);
        Intent intent = new Intent(context, WelcomeActivity.class);
        // 待跳转的消息列表
        ArrayList<IMMessage> mesages = new ArrayList<>(1);
        mesages.add(message);
        intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", mesages);
        // 点击后跳转P2P对话框
        builder.setContentIntent(NotificationHelper.getPendingIntent(P2PMessageActivity.class,
                P2PMessageActivity.buildLaunchArgs(message.getSessionId(), SessionLauncher.getCreateTeamConfig(), false)));
        // Both checks must pass: the global notification setting and the session-level flag.
        if (NotificationConfigHelper.isNotificationOn() && notifyEnabled) {
            SessionStateHelper.postNotification(builder);
        }
    }

    // 成员变更的目标中是否包含自己
    public static boolean isTargetedAtSelf(MemberChangeAttachment attachment) {
        if (attachment == null || TextUtils.isEmpty(NimKit.getAccount())) {
            return false;
        }
        // True only when the current account is among the attachment's targets; an empty account
        // yields false earlier.
        return attachment.getTargets().contains(NimKit.getAccount());
    }

    public static boolean notifyEnabled = true;

    public static void enableNotify() {
        notifyEnabled = true;
    }

    public static void setNotifyForSession(String sessionId) {
        // Viewing the notice session silences its notifications, and any other session turns them
        // back on. For example, "System_Notice_SessionID" sets the flag to false and "abc" sets it
        // to true.
        notifyEnabled = !getSystemNoticeSessionId().equals(sessionId);
    }

    public static void disableNotify() {
        notifyEnabled = false;
    }

    public static String getSystemNoticeTitle() {
        return systemNoticeTitle;
    }

    public static String getSystemNoticeSessionId() {
        return "System_Notice_SessionID";
    }
}
