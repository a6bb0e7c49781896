/*
 * Builds, configures and sends instant messages through the SDK's MsgService. Outgoing messages
 * pass through sendMessage2, which first runs applyPushOption to set push text, turn the nickname
 * off and force push to team members @-mentioned in the remote extension (read by
 * getTeamReferUids). It then attaches a callback that, on success, reports a file attachment's
 * name, URL and size to the HTTP client. The factory methods build custom messages marked draft
 * and incoming, with push, unread counting and self-sync turned off, and image, file and video
 * messages whose remote extension carries size data from FileSizeFormatter. getMediaInfo reads a
 * video file's size, duration and rotation into a MediaInfo holder.
 */
package im.yixin.qiye.module.session.helper;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;

import im.yixin.b.qiye.common.util.file.FileSizeFormatter;
import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.module.session.attachment.CustomAttachmentListener;
import im.yixin.b.qiye.module.session.attachment.P2PCustomAttachment;
import im.yixin.b.qiye.module.session.attachment.RoamingDividerAttachment;
import im.yixin.b.qiye.module.session.attachment.SessionCustomAttachment;
import im.yixin.b.qiye.module.session.attachment.TeamCustomAttachment;
import im.yixin.b.qiye.module.session.module.SessionContainer;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.nim.NotificationContentHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送消息相关
 */
public class MessageHelper {

    /**
     * applyPushOption runs before the send call so that the push text and config are already on
     * the message the SDK receives; resend is passed straight through to the SDK.
     */
    public static InvocationFuture<Void> sendMessage2(IMMessage message, boolean resend) {
        applyPushOption(message);
        InvocationFuture<Void> sendFuture = NIMClient.getService(MsgService.class).sendMessage(message, resend);
        // The callback is attached after sending and only reacts to the outcome; the same future
        // is returned to the caller.
        setSendCallback(sendFuture, message);
        return sendFuture;
    }

    /**
     * 设置对消息发送的后续操作
     */
    private static void setSendCallback(InvocationFuture future, final IMMessage message){
        // A null future or message means there is nothing to observe, so no callback is set.
        if(message == null || future == null){
            return;
        }
        future.setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                try{
                    // Only attachments that are FileAttachment instances lead to an upload record;
                    // text and custom messages return here.
                    if(message.getAttachment() == null || !(message.getAttachment() instanceof FileAttachment)){
                        return;
                    }
                    FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
                    String path = fileAttachment.getPathForSave();
                    // Both values are needed: the local path supplies the file name and byte
                    // length, and the URL names the uploaded copy. If the file is gone from disk,
                    // length() reports 0 and that is what gets recorded.
                    if(!TextUtils.isEmpty(path) && !TextUtils.isEmpty(fileAttachment.getUrl())){
                        File file = new File(path);
                        FNHttpClient.uploadNosRecord(file.getName(), fileAttachment.getUrl(), file.length());
                    }
                }catch (Exception e){
                    // A failure while reporting is only printed, so it never surfaces from the SDK
                    // callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code) {
                // The failure code is only logged; nothing here retries or changes the message
                // status.
                Logger.e("-->>", "消息发送失败 code=" + code);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 保存消息到本地
     *
     * @param message 生产的IMMessage对象
     */
    public static InvocationFuture<Void> saveMessageToLocal2(IMMessage message) {
        // Returns null rather than a future for a null message, so callers must check before using
        // the result.
        if (message == null) {
            return null;
        }
        // Passes false as the SDK's second flag, unlike SystemNoticeHelper.sendNoticeText, which
        // passes true.
        return NIMClient.getService(MsgService.class).saveMessageToLocal(message, false);
    }

    public static void applyPushOption(IMMessage message) {
        if (message == null) {
            return;
        }
        message.setPushContent(NotificationContentHelper.handleMessageNotice(message, false));

        // Reusing an existing config keeps any flags set earlier; only enablePushNick is
        // overridden below.
        CustomMessageConfig config;
        if (message.getConfig() == null) {
            config = new CustomMessageConfig();
        } else {
            config = message.getConfig();
        }
        config.enablePushNick = false; // 推送不显示昵称

        // 设置被@的人强制推送
        List<String> uids = getTeamReferUids(message);
        // A null list means the message is not a team text with a refer list, and then no member
        // push option is attached.
        if (uids != null) {
            MemberPushOption option = new MemberPushOption();
            option.setForcePushList(uids);
            option.setForcePush(true);
            // The option is attached before the loop, so clearing its list inside the loop still
            // changes the option the message holds.
            message.setMemberPushOption(option);
            for (String uid : uids) {
                // A uid of "0" stands for @everyone; force push stays on but the target list is
                // dropped. For example, ["a", "0"] ends with forcePush true and a null list.
                if ("0".equals(uid)) {
                    // @所有人时，不用传此字段
                    option.setForcePushList(null);
                    break;
                }
            }
        }
        // Setting the config back matters when a new config was created above, since until now it
        // was not on the message.
        message.setConfig(config);
    }


    /**
     * 从群文本消息的服务器扩展信息中获取被@的人的uid
     */
    public static List<String> getTeamReferUids(IMMessage message) {
        // Has no null check of its own; the message must be non-null, which applyPushOption
        // ensures before calling it.
        if (message.getSessionType() != SessionTypeEnum.Team) {
            return null;
        }

        if (message.getMsgType() != MsgTypeEnum.text) {
            return null;
        }

        if (message.getRemoteExtension() == null) {
            return null;
        }

        try {
            // Expects "team_refer" to hold a list of maps, each with a "uid" entry. Any other
            // shape throws a ClassCastException, which the catch below turns into null.
            List<Map<String, String>> referTeam = (List<Map<String, String>>) message.getRemoteExtension().get("team_refer");
            if (referTeam == null || referTeam.isEmpty()) {
                return null;
            }

            List<String> uids = new ArrayList<>();
            for (int i = 0; i < referTeam.size(); i++) {
                // Order follows the refer list, and an entry without "uid" adds null. For example,
                // [{uid:"u1"}, {uid:"0"}] gives ["u1", "0"].
                uids.add(referTeam.get(i).get("uid"));
            }
            return uids;

        } catch (Exception e) {
            // A malformed extension is treated the same as having no mentions.
            return null;
        }
    }

    /**
     * The caller supplies the team session id. The message is created as a draft in the incoming
     * direction, so it is shaped for local display rather than for sending.
     */
    public static IMMessage createTeamCustomMessage(String sessionId) {
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = false; // 不推送
        config.enableUnreadCount = false;
        config.enableSelfSync = false;
        TeamCustomAttachment attachment = new TeamCustomAttachment();
        // 创建一个自定义消息
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.Team, null, attachment, config);
        // 设置成“草稿”状态
        message.setStatus(MsgStatusEnum.draft);
        // 设置方向为接收
        message.setDirect(MsgDirectionEnum.In);
        return message;
    }

    /**
     * Same shape as the team version, but for a P2P session whose id comes from
     * AppAssistantHelper.
     */
    public static IMMessage createP2PCustomMessage() {
        CustomMessageConfig config = new CustomMessageConfig();
        // 该消息不推送
        config.enablePush = false;
        // 发送该消息时发送人不会有该消息的多端同步
        config.enableSelfSync = false;
        // 该消息不增加未读数
        config.enableUnreadCount = false;

        P2PCustomAttachment attachment = new P2PCustomAttachment();
        // 创建一个自定义消息
        IMMessage message = MessageBuilder.createCustomMessage(AppAssistantHelper.getSessionId(), SessionTypeEnum.P2P, null,
                attachment, config);
        // 设置成“草稿”状态
        message.setStatus(MsgStatusEnum.draft);
        // 设置方向为接收
        message.setDirect(MsgDirectionEnum.In);
        return message;
    }

    /**
     * Identical to createSessionCustomMessageAlt except that the session id comes from
     * BizNewsHelper.
     */
    public static IMMessage createSessionCustomMessage() {
        // 构造定制化消息
        CustomMessageConfig config = new CustomMessageConfig();
        // 该消息不推送
        config.enablePush = false;
        // 发送该消息时发送人不会有该消息的多端同步
        config.enableSelfSync = false;
        // 该消息不增加未读数
        config.enableUnreadCount = false;

        SessionCustomAttachment attachment = new SessionCustomAttachment();
        // 创建一个自定义消息
        IMMessage message = MessageBuilder.createCustomMessage(BizNewsHelper.getSessionId(), SessionTypeEnum.P2P, null,
                attachment, config);
        // 设置成“草稿”状态
        message.setStatus(MsgStatusEnum.draft);
        // 设置方向为接收
        message.setDirect(MsgDirectionEnum.In);
        return message;
    }

    /**
     * Identical to createSessionCustomMessage except that the session id comes from SessionHelper.
     */
    public static IMMessage createSessionCustomMessageAlt() {
        // 构造定制化消息
        CustomMessageConfig config = new CustomMessageConfig();
        // 该消息不推送
        config.enablePush = false;
        // 发送该消息时发送人不会有该消息的多端同步
        config.enableSelfSync = false;
        // 该消息不增加未读数
        config.enableUnreadCount = false;

        SessionCustomAttachment attachment = new SessionCustomAttachment();
        // 创建一个自定义消息
        IMMessage message = MessageBuilder.createCustomMessage(SessionHelper.getSessionId(), SessionTypeEnum.P2P, null,
                attachment, config);
        // 设置成“草稿”状态
        message.setStatus(MsgStatusEnum.draft);
        // 设置方向为接收
        message.setDirect(MsgDirectionEnum.In);
        return message;
    }

    // 漫游消息分割线
    public static IMMessage createRoamingDividerMessage(String sid) {

        // 构造定制化消息
        CustomMessageConfig config = new CustomMessageConfig();
        // 该消息不推送
        config.enablePush = false;
        // 发送该消息时发送人不会有该消息的多端同步
        config.enableSelfSync = false;
        // 该消息不增加未读数
        config.enableUnreadCount = false;

        RoamingDividerAttachment attachment = new RoamingDividerAttachment();

        // 消息扩展字段。
        Map<String, Object> localExtension = new HashMap<>();
        // Readers pick out the divider by this key, which must match exactly as spelled here.
        localExtension.put("KEY_ROARMING_MSG_DIVIDOR", true);

        // 创建一个自定义消息
        IMMessage message = MessageBuilder.createCustomMessage(sid, SessionTypeEnum.Team, null, attachment, config);
        // 设置成“草稿”状态
        message.setStatus(MsgStatusEnum.draft);
        // 设置方向为接收
        message.setDirect(MsgDirectionEnum.In);
        // 添加扩展字段
        message.setLocalExtension(localExtension);
        return message;
    }

    // 发送自定义消息
    public static void sendCustomMessage(String sessionId, SessionTypeEnum sessionType,
                                         CustomAttachmentListener attachment, SessionContainer sc) {
        // sc must be non-null; when its proxy is null the message is built but nothing is sent.
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, attachment);
        if (sc.proxy != null) {
            sc.proxy.sendMessage(message);
        }
    }

    /**
     * 创建图片消息
     */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file) {
        // The file's own name becomes the display name, and the size extension is built from the
        // finished message.
        IMMessage message = MessageBuilder.createImageMessage(sessionId, sessionType, file, file.getName(), "file");
        message.setRemoteExtension(FileSizeFormatter.createRemoteExtension(message));
        return message;
    }

    /**
     * 创建图片消息，不设置服务器扩展信息
     */
    public static IMMessage createImageMessageWithoutExtension(String sessionId, SessionTypeEnum sessionType, File file, String fileName) {
        return MessageBuilder.createImageMessage(sessionId, sessionType, file, fileName, "file");
    }

    /**
     * 创建文件消息
     */
    public static IMMessage createFileMessage(String sessionId, SessionTypeEnum sessionType, File file, String fileName) {
        IMMessage message = MessageBuilder.createFileMessage(sessionId, sessionType, file, fileName, "file");
        message.setRemoteExtension(FileSizeFormatter.createRemoteExtension(message));
        return message;
    }

    /**
     * 创建文件消息，不设置服务器扩展信息
     */
    public static IMMessage createFileMessageWithoutExtension(String sessionId, SessionTypeEnum sessionType, File file, String fileName) {
        return MessageBuilder.createFileMessage(sessionId, sessionType, file, fileName, "file");
    }

    /**
     * 根据文件大小 创建文件或者图片消息
     */
    public static IMMessage createFileOrImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String fileName, boolean enableUnreadCount) {
        IMMessage message;
        // The threshold is 10 × 1024 × 1024 = 10,485,760 bytes. A 12 MB file becomes a file
        // message and a 3 MB file an image message; no remote extension is set on either.
        if (file.length() >= 10 * 1024 * 1024) {
            message = MessageBuilder.createFileMessage(sessionId, sessionType, file, fileName, "file");
        } else {
            message = MessageBuilder.createImageMessage(sessionId, sessionType, file, fileName, "file");
        }
        return message;
    }

    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration, int width, int height,
                                               String displayName, int orientation) {
        // Construction is delegated to MessageAttachments; only the size extension is added here.
        IMMessage message = MessageAttachments.createVideoMessage(sessionId, sessionType, file, duration, width, height, displayName, orientation);
        message.setRemoteExtension(FileSizeFormatter.createRemoteExtension(message));
        return message;
    }

    /**
     * 创建图片消息，文件过大时创建文件消息
     */
    public static IMMessage createMediaMessage(String sessionId, SessionTypeEnum sessionType, File file, String fileName, boolean enableUnreadCount) {
        IMMessage message;
        Map<String, Object> map;
        // Uses the same 10,485,760-byte threshold as createFileOrImageMessage, but every message
        // gets a size extension.
        if (file.length() >= 10 * 1024 * 1024) {
            message = MessageBuilder.createFileMessage(sessionId, sessionType, file, fileName, "file");
            map = FileSizeFormatter.createRemoteExtension(message);
        } else {
            message = MessageBuilder.createImageMessage(sessionId, sessionType, file, fileName, "file");
            map = FileSizeFormatter.createRemoteExtension(message);
            if (enableUnreadCount) {
                // Only small images with the flag set record their original byte count. For
                // example, a 2,000,000-byte file gives orImageSize=2000000.
                map.put("orImageSize", file.length());
            }
        }
        // Set in both branches, so the returned message always carries the map built above.
        message.setRemoteExtension(map);
        return message;
    }

    /**
     * Always returns a MediaInfo. Fields are filled only after all parsing succeeds, so a missing
     * file or any error leaves the name null and every number 0.
     */
    public static MediaInfo getMediaInfo(File file) {
        MediaInfo info = new MediaInfo();
        if (file == null || !file.exists()) {
            return info;
        }
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(file.getPath());
            // A file without video tracks gives null metadata, and parseInt then throws; the catch
            // returns the empty info.
            int width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            long duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int rotation;
            String rotationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Switching on a null string throws a NullPointerException, which is also caught.
            // Degrees 90, 180 and 270 map to codes 1, 2 and 3, and anything else maps to 0.
            switch (rotationStr) {
                case "90":
                    rotation = 1;
                    break;
                case "180":
                    rotation = 2;
                    break;
                case "270":
                    rotation = 3;
                    break;
                default:
                    rotation = 0;
                    break;
            }
            info.fileName = file.getName();
            // For 90° and 270° the sides are swapped so they describe the displayed frame. For
            // example, 1920x1080 with rotation "90" gives width 1080 and height 1920.
            info.width = rotation == 1 || rotation == 3 ? height : width;
            info.height = rotation == 1 || rotation == 3 ? width : height;
            info.duration = duration;
            // 只有旋转270度时记为2，其余为0
            info.rotation = rotation == 3 ? 2 : 0;
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return info;
        } finally {
            // Release runs on both the success and error paths; an exception thrown by release
            // itself is only printed.
            if (mmr != null) {
                try {
                    mmr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Filled only by getMediaInfo. Duration is in milliseconds, as METADATA_KEY_DURATION reports
     * it, and rotation is only ever 2 or 0.
     */
    public static class MediaInfo {
        public String fileName;
        public int width;
        public int height;
        public long duration;
        public int rotation;
    }
}
