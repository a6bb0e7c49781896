package im.yixin.b.qiye.module.work.email;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.b.qiye.model.dao.table.EmailTableHelper;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.remote.qiye.common.content.RemoteDispatcher;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The mail assistant: the IM account whose messages bring new enterprise mail (each message
 * carries its mail in the remote extension "email": mid, from, to, subject, content, sentDate,
 * attachment, attachUrl), and the clean-up of what a deleted mail leaves behind.
 */
public class EmailHelper {
    public static final String NAME = "邮件助手";
    private static final String UID = "email_assistant";

    private static final Observer<List<IMMessage>> incoming = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            keepMails(messages);
        }
    };

    /**
     * From now on the assistant's mails go into the local inbox; registering twice keeps one
     * observer.
     */
    public static void observe() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, true);
    }

    /**
     * Puts each mail the assistant brought into the local inbox, unread, and tells the inbox
     * screens (3011).
     */
    static void keepMails(List<IMMessage> messages) {
        boolean kept = false;
        for (IMMessage message : messages) {
            Map<String, Object> extension = message.getRemoteExtension();
            Object mail = isEmail(message.getSessionId()) && extension != null ? extension.get("email") : null;
            if (mail == null) {
                continue;
            }
            Email email = JSON.parseObject(JSON.toJSONString(mail), Email.class);
            email.setMsgId(message.getUuid());
            email.setTimetag(message.getTime());
            email.setIsRead(0);
            EmailTableHelper.insert(email);
            kept = true;
        }
        if (kept) {
            RemoteDispatcher.getInstance().handle(new Remote(3000, 3011, null));
        }
    }

    public static String getUID() {
        return UID;
    }

    public static boolean isEmail(String account) {
        return TextUtils.equals(UID, account);
    }

    /**
     * Deletes the assistant's IM message that brought a mail.
     */
    public static void deleteMsg(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        MsgService service = NIMClient.getService(MsgService.class);
        List<IMMessage> messages = service.queryMessageListByUuidBlock(Collections.singletonList(msgId));
        if (messages != null) {
            for (IMMessage message : messages) {
                service.deleteChattingHistory(message);
            }
        }
    }

    /**
     * Removes a mail's downloaded attachments (a file or a folder).
     */
    public static void cleanAttachments(String path) {
        if (!TextUtils.isEmpty(path)) {
            delete(new File(path));
        }
    }

    /**
     * The mailbox was unbound: the assistant's conversation is cleared away.
     */
    public static void delectRecentContact() {
        NIMClient.getService(MsgService.class).clearChattingHistory(UID, SessionTypeEnum.P2P);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
