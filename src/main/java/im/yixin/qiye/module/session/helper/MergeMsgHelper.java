/*
 * Decides which chat messages may join a merged forward and packs a list of them into a
 * MergeMsgsInfo. isMergeable filters the candidates. buildMergeInfo turns each non-null message
 * into a JSON item and calls digestOf for the text the record shows. It then maps the assembled
 * JSON onto MergeMsgsInfo with fastjson. digestOf reads app string resources, so the app context
 * must be available when it runs.
 */
package im.yixin.qiye.module.session.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.session.attachment.CustomAttachment;
import im.yixin.b.qiye.network.http.res.MergeMsgsInfo;
import im.yixin.qiye.R;

import java.util.List;

/**
 * Several chosen messages forwarded as one record: which messages may go in, and the record
 * (title plus, for each message, sender, nick, time, type and a text summary).
 */
public class MergeMsgHelper {

    /**
     * Forwardable messages except voice and other merged records.
     */
    public static boolean isMergeable(IMMessage message) {
        // Anything ForwardHelper rejects is rejected here too, before the voice and
        // custom-attachment checks run.
        if (!ForwardHelper.isForwardable(message)) {
            return false;
        }
        if (message.getMsgType() == MsgTypeEnum.audio) {
            return false;
        }
        // A message whose attachment is a CustomAttachment, or a subclass of it, is refused; other
        // attachments, and no attachment, pass.
        return !(message.getAttachment() instanceof CustomAttachment);
    }

    public static MergeMsgsInfo buildMergeInfo(List<IMMessage> messages, String title) {
        // Null or empty input gives null rather than an empty record, so callers must check the
        // result.
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        JSONArray msgs = new JSONArray();
        for (IMMessage message : messages) {
            // Null entries are skipped; if every entry is null, a record still comes back, with an
            // empty msgs array.
            if (message == null) {
                continue;
            }
            JSONObject item = new JSONObject();
            item.put("from", message.getFromAccount());
            // The nick is looked up in the contacts cache when the record is built, not taken from
            // the message.
            item.put("nick", ContactsDataCache.getInstance().getContactName(message.getFromAccount()));
            item.put("time", message.getTime());
            // type holds the SDK enum's numeric value, not its name.
            item.put("type", message.getMsgType().getValue());
            item.put("content", digestOf(message));
            msgs.add(item);
        }
        JSONObject info = new JSONObject();
        info.put("title", title);
        info.put("msgs", msgs);
        // fastjson maps the JSON onto MergeMsgsInfo by property name, so the keys used above must
        // match that class's properties.
        return info.toJavaObject(MergeMsgsInfo.class);
    }

    /**
     * The text of a message as the record shows it.
     */
    public static String digestOf(IMMessage message) {
        MsgAttachment a = message.getAttachment();
        // Text and tip messages keep their own content; image gets a fixed label; file gets the
        // attachment's display name, or a fixed label when that name is missing or empty.
        switch (message.getMsgType()) {
            case text:
            case tip:
                return message.getContent();
            case image:
                return AppContextHolder.getString(R.string.auto_gen_stringid215);
            case file:
                return a instanceof FileAttachment && !TextUtils.isEmpty(((FileAttachment) a).getDisplayName())
                        ? ((FileAttachment) a).getDisplayName() : AppContextHolder.getString(R.string.auto_gen_stringid218);
            default:
                // Other types, such as custom messages, are judged by payload: a VideoAttachment
                // gets the video label and an ImageAttachment gets the image label.
                if (MessageAttachments.isMediaAttachment(a)) {
                    return a instanceof im.yixin.b.qiye.module.session.attachment.VideoAttachment
                            ? AppContextHolder.getString(R.string.auto_gen_stringid216)
                            : AppContextHolder.getString(R.string.auto_gen_stringid215);
                }
                if (a instanceof FileAttachment && !TextUtils.isEmpty(((FileAttachment) a).getDisplayName())) {
                    return ((FileAttachment) a).getDisplayName();
                }
                // Last resort is the message content, or a fixed label when the content is null or
                // empty.
                return TextUtils.isEmpty(message.getContent())
                        ? AppContextHolder.getString(R.string.auto_gen_stringid220) : message.getContent();
        }
    }
}
