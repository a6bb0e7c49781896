// Stands in for the IM SDK: a voice clip carried by a message, stored like any file.
package com.netease.nimlib.sdk.msg.attachment;

public class AudioAttachment extends FileAttachment {
    public AudioAttachment() {
    }

    public AudioAttachment(String attach) {
        super(attach);
    }
}
