/*
 * Keeps the file-transfer assistant, a P2P session keyed by NimKit.getAccount(), visible in the
 * recent-contact list. setOnline waits for login data sync to complete, then records the online
 * state. refreshRecent uses that state to call updateRecentContact. updateRecentContact either
 * re-sorts the cached session or fetches the newest stored message asynchronously and saves a
 * local draft tip with its digest and time, then re-sorts. The atomic flag and counters are static
 * shared state, cleared together by reset. createAssistMessage builds the placeholder tip and
 * getMessageDigest builds the preview text.
 */
package im.yixin.qiye.module.recent;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.session.attachment.CustomAttachment;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.b.qiye.nim.NimLoginSyncDataStatusObserver;
import im.yixin.qiye.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 文件传输助手
 */
public class RecentFileAssist {

    // 文件传输助手的会话key
    public static final String recentKeyPrefix = AppContextHolder.getUserId() + "_";

    /**
     * Like recentKeyPrefix, this is read once when the class loads, so it keeps the user and
     * locale of that moment.
     */
    public static final String fileAssistTitle = AppContextHolder.getString(R.string.func_file_add);

    // 会话是否在线
    public static AtomicBoolean onlineFlag = new AtomicBoolean(false);

    /**
     * Counts online calls since the last reset; only the call that moves it to 1 can trigger an
     * update.
     */
    public static AtomicInteger onlineCount = new AtomicInteger(0);

    /**
     * setOnline tests this for non-zero, and reset returns it to 0.
     */
    public static AtomicInteger pendingCount = new AtomicInteger(0);

    public static final boolean isCurrentAccount(String account) {
        return TextUtils.equals(AppContextHolder.getUserId(), account);
    }

    /**
     * 是否为文件传输助手的Session
     */
    public static final boolean isAssistSession(String sessionId) {
        // This is an exact match against the prefix itself: for user id u1, only "u1_" matches and
        // "u1_x" does not.
        return TextUtils.equals(recentKeyPrefix, sessionId);
    }

    /**
     * 设置上下线状态
     */
    public static void setOnline(boolean online) {

        // When the sync observer returns false, the call ends here. The observer passed in calls
        // setOnline again with the same flag once it gets the sync-completed event, so the flag
        // and counters change only after sync.
        if (!NimLoginSyncDataStatusObserver.getInstance().observeSyncDataCompletedEvent(new Observer<Void>() {
            @Override
            public void onEvent(Void aVoid) {
                setOnline(online);
            }
        })) {
            return;
        }

        // The short-circuit order matters. The counter increments only on online calls, and the
        // update runs only on the first online call after reset, and only when pendingCount is
        // non-zero.
        if (online && (onlineCount.incrementAndGet() == 1) && (pendingCount.get() != 0)) {
            updateRecentContact();
        }

        // This is set after the update check and on offline calls too, so setting it to false
        // stops refreshRecent from updating.
        onlineFlag.set(online);
    }

    /**
     * 重置
     */
    public static final void reset() {
        onlineFlag.set(false);
        onlineCount.set(0);
        pendingCount.set(0);
    }

    public static void refreshRecent()
    {
        // updateRecentContact checks this setting again, because setOnline reaches it without
        // passing through here.
        if(!AppConfig.isAssistEnabled()) {
            return;
        }
        // 如果在线，则更新最近会话
        if (onlineFlag.get()) {
            updateRecentContact();
        }
    }

    /**
     * 更新会话最后一条消息
     */
    private static void updateRecentContact() {

        if (!AppConfig.isAssistEnabled()) {
            return;
        }

        // 查找会话
        RecentContact rc = RecentContactCache.instance().findContact(NimKit.getAccount());
        if (rc != null) {
            RecentContactCache.instance().updateContact(rc); // 更新排序
        } else {
            // 存储
            loadLastMessage();
        }
    }

    /**
     * 查询最后一条聊天记录
     */
    private static void loadLastMessage() {
        // An anchor at Long.MAX_VALUE with QUERY_OLD and a limit of 1 fetches the single newest
        // message of the assistant session.
        IMMessage anchor = MessageBuilder.createEmptyMessage(NimKit.getAccount(), SessionTypeEnum.P2P,
                Long.MAX_VALUE);

        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 1, false)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        onLastMessages(param);
                    }

                    // Failures and exceptions are ignored, so the assistant session stays absent
                    // until the next update.
                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }

                    private void onLastMessages(List<IMMessage> list) {
                        if (list != null && list.size() > 0) {
                            IMMessage msg = list.get(0);
                            if (msg.getStatus() == MsgStatusEnum.draft) { // 草稿的消息是尝试创建的，不需要更新最近联系人。
                                // 删除草稿消息才让重新更新。
                                NIMClient.getService(MsgService.class).deleteChattingHistory(msg);
                                // Deleting the draft first lets the repeated query reach the next
                                // older message. Each pass removes one draft tip until a real
                                // message, or nothing, remains.
                                loadLastMessage();
                            } else {
                                saveAssistTip(getMessageDigest(msg), msg.getTime()); // 更新排序
                            }
                        } else {
                            // With no history at all, the hint text stamped with the current time
                            // creates the session.
                            saveAssistTip(AppContextHolder.getContext().getString(R.string.file_assist_hint), System.currentTimeMillis()); // 创建
                        }
                    }
                });
    }

    /**
     * 保存一条帮助提示消息
     */
    private static void saveAssistTip(String digest, long time) {
        // 创建一条指定时间的tip消息
        IMMessage msg = MessageBuilder.createTipMessage(NimKit.getAccount(), SessionTypeEnum.P2P);
        msg.setContent(digest);
        // Draft status marks this as the synthetic tip that loadLastMessage deletes instead of
        // using as the latest message.
        msg.setStatus(MsgStatusEnum.draft);
        CustomMessageConfig config = new CustomMessageConfig();
        // Keeps the saved tip from raising the session's unread count.
        config.enableUnreadCount = false;
        msg.setConfig(config);
        // The tip is stored locally with the given time, so the session sorts by the last real
        // message's time rather than by now.
        NIMClient.getService(MsgService.class).saveMessageToLocalEx(msg, false, time).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                onAssistSaved(param);
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }

            private void onAssistSaved(Void param) {
                // The lookup happens after saving, because a session created by this save can be
                // found only now.
                RecentContact rc = RecentContactCache.instance().findLatestContact(NimKit.getAccount());
                if (rc != null) {
                    RecentContactCache.instance().updateContact(rc); // 更新排序
                }
            }
        });
    }

    /**
     * 创建一条我的电脑的消息
     */
    public static IMMessage createAssistMessage() {
        // Returns null when no account is set, so callers must handle a missing message.
        if (TextUtils.isEmpty(NimKit.getAccount())) {
            return null;
        }
        IMMessage tip = MessageBuilder.createTipMessage(NimKit.getAccount(), SessionTypeEnum.P2P);
        tip.setContent(AppContextHolder.getContext().getString(R.string.file_assist_hint));
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        tip.setConfig(config);
        tip.setStatus(MsgStatusEnum.draft); // set draft
        tip.setDirect(MsgDirectionEnum.In); // 来自对方(为了显示在左侧)
        return tip;
    }

    /**
     * 把返回消息的内容添加到recent contact之中
     * 使用枚举的方式来分发任务
     * @param message The target IMMessage
     * @return The message digest of message
     */
    public static String getMessageDigest(IMMessage message){
        // Maps the message type to preview text. Text and tip messages return their own content;
        // image, video, audio and location return fixed strings.
        switch (message.getMsgType()){
            case text:
            case tip:
                return message.getContent();
            case image:
                return AppContextHolder.getString(R.string.auto_gen_stringid215);
            case video:
                return AppContextHolder.getString(R.string.auto_gen_stringid216);
            case audio:
                return AppContextHolder.getString(R.string.auto_gen_stringid217);
            case location:
                return AppContextHolder.getString(R.string.location_msg_tip);
            case file:
            {
                String res;
                // The cast assumes a file message carries a FileAttachment. A blank display name
                // falls back to a generic string.
                final FileAttachment attachment = (FileAttachment)message.getAttachment();
                if (!TextUtils.isEmpty(attachment.getDisplayName())) {
                    res = attachment.getDisplayName();
                } else {
                    res = AppContextHolder.getString(R.string.auto_gen_stringid218);
                }
                return res;
            }
            case custom:
            {
                // A custom message without a CustomAttachment falls through to the default text.
                if (message.getAttachment() instanceof CustomAttachment) {
                    return AppContextHolder.getString(R.string.auto_gen_stringid219);
                }
            }
            default:
                return AppContextHolder.getString(R.string.auto_gen_stringid220);
        }
    }
}
