package im.yixin.qiye.module.session.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.session.attachment.CustomAttachmentParser;
import im.yixin.b.qiye.module.session.module.InputPanelCallback;
import im.yixin.contact.qiye.module.selector.SelectorUtils;
import im.yixin.qiye.R;
import im.yixin.qiye.module.recent.RecentContactCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwarding: who was chosen in the selector, which messages may be forwarded, and the copy of a
 * message sent to each chosen chat. Files are not uploaded again: the copy points at the same
 * uploaded file.
 */
public class ForwardHelper {

    public static final int TYPE_P2P = 1;
    public static final int TYPE_TEAM = 2;

    /** Selector contact types: a person, a team, a recent chat. */
    private static final int CONTACT_PERSON = 1;
    private static final int CONTACT_TEAM = 2;
    private static final int CONTACT_RECENT = 4;

    /**
     * The chosen chats as (id, 1 P2P / 2 team). The selector hands its result through
     * SelectorUtils; the activity result Intent is empty.
     */
    public static List<Pair<String, Integer>> parseResult(Intent data) {
        Intent result = data != null && data.hasExtra("RESULT_DATA_ID") ? data : SelectorUtils.getResultIntent();
        ArrayList<String> ids = result.getStringArrayListExtra("RESULT_DATA_ID");
        ArrayList<Integer> types = result.getIntegerArrayListExtra("RESULT_DATA_TYPE");
        List<Pair<String, Integer>> pairs = new ArrayList<>();
        if (ids == null) {
            return pairs;
        }
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            int contactType = types != null && i < types.size() && types.get(i) != null ? types.get(i) : CONTACT_PERSON;
            if (contactType == CONTACT_TEAM) {
                pairs.add(new Pair<>(id, TYPE_TEAM));
            } else if (contactType == CONTACT_RECENT) {
                RecentContact recent = RecentContactCache.getInstance().findContact(id);
                pairs.add(new Pair<>(id, recent != null && recent.getSessionType() == SessionTypeEnum.Team ? TYPE_TEAM : TYPE_P2P));
            } else if (contactType == CONTACT_PERSON) {
                pairs.add(new Pair<>(toAccount(id), TYPE_P2P));
            }
        }
        return pairs;
    }

    public static List<Pair<String, Integer>> getSelectedContacts(Intent data) {
        return parseResult(data);
    }

    /**
     * The selector may return a person by guid; chats are kept by the person's user id.
     */
    private static String toAccount(String id) {
        Contact contact = ContactsDataCache.getInstance().getContactByGuid(id);
        if (contact != null && !TextUtils.isEmpty(contact.getUserId())) {
            return contact.getUserId();
        }
        return id;
    }

    /**
     * Sent messages of the kinds a copy can be made of.
     */
    public static boolean isForwardable(IMMessage message) {
        if (message == null || message.getStatus() == MsgStatusEnum.fail || message.getStatus() == MsgStatusEnum.sending) {
            return false;
        }
        switch (message.getMsgType()) {
            case text:
            case image:
            case file:
                return true;
            case custom:
                MsgAttachment a = message.getAttachment();
                return a != null && !MessageAttachments.isUnsupportedAttachment(a);
            default:
                return false;
        }
    }

    public static void forwardMessage(Activity activity, Intent data, IMMessage message, InputPanelCallback sender) {
        forward(activity, data, message, sender);
    }

    /**
     * Sends a copy of the message to every chosen chat, through sender when given.
     */
    public static void forward(Activity activity, Intent data, IMMessage message, InputPanelCallback sender) {
        List<Pair<String, Integer>> targets = parseResult(data);
        int sent = 0;
        for (Pair<String, Integer> target : targets) {
            SessionTypeEnum type = target.second == TYPE_TEAM ? SessionTypeEnum.Team : SessionTypeEnum.P2P;
            IMMessage copy = copyTo(message, target.first, type);
            if (copy == null) {
                continue;
            }
            if (sender != null) {
                sender.sendMessage(copy);
            } else {
                MessageHelper.sendMessage2(copy, false);
            }
            sent++;
        }
        if (sent > 0 && activity != null) {
            ToastUtil.show(activity, activity.getString(R.string.has_send));
        }
    }

    /**
     * A new message with the same content for another chat, or null when there is nothing to
     * copy.
     */
    public static IMMessage copyTo(IMMessage message, String sessionId, SessionTypeEnum sessionType) {
        if (message == null || TextUtils.isEmpty(sessionId)) {
            return null;
        }
        MsgAttachment a = message.getAttachment();
        switch (message.getMsgType()) {
            case text:
                return MessageBuilder.createTextMessage(sessionId, sessionType, message.getContent());
            case image:
            case file:
            case audio:
                if (a instanceof FileAttachment) {
                    return MessageBuilder.createCustomMessage(sessionId, sessionType, copyFile((FileAttachment) a));
                }
                return null;
            case custom:
                if (a == null) {
                    return null;
                }
                MsgAttachment copy = new CustomAttachmentParser().parse(a.toJson(false));
                IMMessage m = MessageBuilder.createCustomMessage(sessionId, sessionType, message.getContent(),
                        copy != null ? copy : a, null);
                return m;
            default:
                return null;
        }
    }

    /**
     * The same uploaded file as the app's own payload, so it needs no second upload.
     */
    private static MsgAttachment copyFile(FileAttachment a) {
        FileAttachment copy;
        if (a instanceof ImageAttachment) {
            copy = new im.yixin.b.qiye.module.session.attachment.ImageAttachment();
        } else if (a instanceof AudioAttachment) {
            copy = new im.yixin.b.qiye.module.session.attachment.AudioAttachment();
        } else {
            copy = new im.yixin.b.qiye.module.session.attachment.FileAttachment();
        }
        copy.setPath(a.getPath());
        copy.setUrl(a.getUrl());
        copy.setMd5(a.getMd5());
        copy.setDisplayName(a.getDisplayName());
        copy.setExtension(a.getExtension());
        copy.setSize(a.getSize());
        return copy;
    }
}
