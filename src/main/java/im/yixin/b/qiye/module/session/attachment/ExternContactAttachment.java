/*
 * A contact card payload that keeps its fields as a raw JSON object, converting to and from
 * ExternContact only in the constructor and getExternContactData.
 */
package im.yixin.b.qiye.module.session.attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.module.contact.model.ExternContact;

/**
 * The card of an outside contact sent into a chat.
 */
public class ExternContactAttachment extends CustomMsgAttachment {

    private JSONObject contact = new JSONObject();

    public ExternContactAttachment() {
        super(CustomAttachmentParser.TYPE_EXTERN_CONTACT);
    }

    public ExternContactAttachment(ExternContact externContact) {
        this();
        // A result that is not a JSON object leaves the empty object in place, so
        // getExternContactData later returns null.
        Object json = JSON.toJSON(externContact);
        if (json instanceof JSONObject) {
            contact = (JSONObject) json;
        }
    }

    /**
     * Null when the card carries no contact.
     */
    public ExternContact getExternContactData() {
        return contact.isEmpty() ? null : contact.toJavaObject(ExternContact.class);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Keeps the received object as is, so packData later sends back every key it held, whether
        // ExternContact knows it or not.
        contact = data;
    }

    @Override
    protected JSONObject packData() {
        return contact;
    }
}
