/*
 * Converts between the app's own message payloads and their wire text {"type": n, "data": {...}}.
 * packData builds that text for sending, and parse reads it back. The type number picks the
 * payload class. The inner data object is then handed either to a constructor that takes its text
 * or to a fresh instance's parseData. Malformed text, a missing type and a type number with no
 * class all end in null instead of an exception.
 */
package im.yixin.b.qiye.module.session.attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import im.yixin.b.qiye.module.audiovideo.attachment.AudioVideoAttachment;
import im.yixin.b.qiye.module.session.location.attachment.LocationAttachment;
import im.yixin.b.qiye.module.session.teamMsgReply.attachment.TeamReplyAttachment;

/**
 * Turns a custom message's attachment text, {"type": n, "data": {...}}, into its payload class.
 * Unknown types and broken text give null (the row shows as unknown).
 */
public class CustomAttachmentParser implements MsgAttachmentParser {

    /**
     * Wire numbers for each payload kind; parse and create match on them, so a changed number
     * makes messages already stored or received under the old one parse as another kind or as
     * null.
     */
    public static final int TYPE_STICKER = 1;
    public static final int TYPE_SNAPCHAT = 2;
    public static final int TYPE_TEAM_LOGO = 3;
    public static final int TYPE_P2P_TIP = 4;
    public static final int TYPE_SESSION_TIP = 5;
    public static final int TYPE_ROAMING_DIVIDER = 6;
    public static final int TYPE_URL_SHARE = 7;
    public static final int TYPE_VIDEO = 8;
    public static final int TYPE_SESSION_CARD = 9;
    public static final int TYPE_REPLY = 10;
    public static final int TYPE_FORWARD = 11;
    public static final int TYPE_EXTRA = 12;
    public static final int TYPE_IMAGE = 13;
    public static final int TYPE_FILE = 14;
    public static final int TYPE_AUDIO = 15;
    public static final int TYPE_MERGE = 16;
    public static final int TYPE_LOCATION = 17;
    public static final int TYPE_TEAM_REPLY = 18;
    public static final int TYPE_FOLDER = 19;
    public static final int TYPE_AV_CALL = 20;
    public static final int TYPE_LOCATION_SHARE = 21;
    public static final int TYPE_QUESTION = 22;
    public static final int TYPE_NOTICE = 23;
    public static final int TYPE_EXTERN_CONTACT = 24;

    /**
     * Keys of the outer object; every payload shares them and keeps its own fields under the data
     * key.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_DATA = "data";

    /**
     * Wraps a payload's fields under its type: packData(7, null) gives {"type":7}, while
     * packData(7, {"url":"u"}) gives {"type":7,"data":{"url":"u"}}.
     */
    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }

    @Override
    public MsgAttachment parse(String json) {
        try {
            JSONObject object = JSON.parseObject(json);
            // Text without a type key yields null, so the message gets no payload class.
            if (object == null || !object.containsKey(KEY_TYPE)) {
                return null;
            }
            int type = object.getIntValue(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            // A missing data key becomes an empty object, which keeps the rule that parseData
            // never gets null; {"type":6} still builds a divider.
            if (data == null) {
                data = new JSONObject();
            }
            // These five kinds take their data as text through a constructor instead of parseData,
            // and none of them appears in create.
            switch (type) {
                case TYPE_IMAGE:
                    return new ImageAttachment(data.toJSONString());
                case TYPE_FILE:
                    return new FileAttachment(data.toJSONString());
                case TYPE_AUDIO:
                    return new AudioAttachment(data.toJSONString());
                case TYPE_VIDEO:
                    return new VideoAttachment(data.toJSONString());
                case TYPE_SNAPCHAT:
                    return new SnapChatAttachment(data.toJSONString());
                default:
                    break;
            }
            // Every other type goes through create; an unlisted number such as 99 gets null there
            // and is returned without parsing.
            CustomMsgAttachment attachment = create(type);
            if (attachment != null) {
                attachment.parseData(data);
            }
            return attachment;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps a type number to an empty payload whose fields parse fills in afterwards; returns null
     * for the five constructor-built types and for any unlisted number.
     */
    private static CustomMsgAttachment create(int type) {
        switch (type) {
            case TYPE_STICKER:
                return new StickerAttachment();
            case TYPE_TEAM_LOGO:
                return new TeamCustomAttachment();
            case TYPE_P2P_TIP:
                return new P2PCustomAttachment();
            case TYPE_SESSION_TIP:
                return new SessionCustomAttachment();
            case TYPE_ROAMING_DIVIDER:
                return new RoamingDividerAttachment();
            case TYPE_URL_SHARE:
                return new UrlShareAttachment();
            case TYPE_SESSION_CARD:
                return new SessionIdHelper();
            case TYPE_REPLY:
                return new ReplyAttachment();
            case TYPE_FORWARD:
                return new ForwardAttachment();
            case TYPE_EXTRA:
                return new ExtraAttachment();
            case TYPE_MERGE:
                return new CustomAttachment();
            case TYPE_LOCATION:
                return new LocationAttachment();
            case TYPE_TEAM_REPLY:
                return new TeamReplyAttachment();
            case TYPE_FOLDER:
                return new FolderAttachment();
            case TYPE_AV_CALL:
                return new AudioVideoAttachment();
            case TYPE_LOCATION_SHARE:
                return new LocationShareAttachment();
            case TYPE_QUESTION:
                return new QuestionAttachment();
            case TYPE_NOTICE:
                return new NoticeAttachment();
            case TYPE_EXTERN_CONTACT:
                return new ExternContactAttachment();
            default:
                return null;
        }
    }
}
