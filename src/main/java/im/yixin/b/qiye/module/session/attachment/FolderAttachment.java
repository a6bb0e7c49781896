/*
 * A folder card that stores id, name and size under those keys and rebuilds a FolderModel from
 * them on arrival.
 */
package im.yixin.b.qiye.module.session.attachment;

import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.module.session.model.FolderModel;

/**
 * A cloud disk folder shared into a chat.
 */
public class FolderAttachment extends CustomMsgAttachment {

    private FolderModel folder;

    public FolderAttachment() {
        super(CustomAttachmentParser.TYPE_FOLDER);
    }

    public FolderAttachment(FolderModel folder) {
        this();
        this.folder = folder;
    }

    public FolderModel getFolderData() {
        return folder;
    }

    @Override
    protected void parseData(JSONObject data) {
        // A FolderModel is built even from empty data: {} gives id and name null and size 0, so
        // getFolderData is non-null after any parse.
        folder = new FolderModel(data.getString("id"), data.getString("name"), data.getLongValue("size"));
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        // With no folder the data stays empty, which parses back into the all-empty model above
        // rather than null.
        if (folder != null) {
            data.put("id", folder.getId());
            data.put("name", folder.getName());
            data.put("size", folder.getSize());
        }
        return data;
    }
}
