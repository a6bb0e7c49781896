// Stands in for the IM SDK: a picture carried by a message, stored like any file.
package com.netease.nimlib.sdk.msg.attachment;

public class ImageAttachment extends FileAttachment {
    public ImageAttachment() {
    }

    public ImageAttachment(String attach) {
        super(attach);
    }
}
