// Stands in for the IM SDK: the state of one file transfer.
package com.netease.nimlib.sdk.nos.model;

import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;

public class NosTransferInfo {
    public enum TransferType {
        UPLOAD, DOWNLOAD
    }

    private final TransferType transferType;
    private final String path;
    private final long size;
    private final String md5;
    private final String url;
    private final String extension;
    private final AttachStatusEnum status;

    public NosTransferInfo(TransferType transferType, String path, long size, String md5, String url, String extension,
                           AttachStatusEnum status) {
        this.transferType = transferType;
        this.path = path;
        this.size = size;
        this.md5 = md5;
        this.url = url;
        this.extension = extension;
        this.status = status;
    }

    public TransferType getTransferType() {
        return transferType;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public String getExtension() {
        return extension;
    }

    public AttachStatusEnum getStatus() {
        return status;
    }
}
