// Stands in for the IM SDK: the options handed to NIMClient.config.
package com.netease.nimlib.sdk;

public class SDKOptions {
    public static final SDKOptions DEFAULT = new SDKOptions();

    public boolean disableAwake;
    public boolean useAssetServerAddressConfig;
    public String sdkStorageRootPath;
}
