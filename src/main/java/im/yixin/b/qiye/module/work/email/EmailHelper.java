package im.yixin.b.qiye.module.work.email;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * The mail assistant: the IM account whose messages bring new enterprise mail, and the clean-up
 * of what a deleted mail leaves behind.
 */
public class EmailHelper {
    public static final String NAME = "邮件助手";
    private static final String UID = "email_assistant";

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
