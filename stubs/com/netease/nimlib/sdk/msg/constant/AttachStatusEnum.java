// Stands in for the IM SDK: how far a message's file has got in its upload or download.
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def, transferring, transferred, fail
}
