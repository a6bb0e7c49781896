// Stands in for the IM SDK: file upload to the message file store, and its URLs.
package com.netease.nimlib.sdk.nos;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;

import java.io.File;

public interface NosService {
    AbortableFuture<String> upload(File file, String mimeType);

    AbortableFuture<String> uploadEnableForce(File file, String mimeType, String sceneKey, boolean force);

    String convertDownloadUrlToCDNUrl(String url);

    InvocationFuture<String> getOriginUrlFromShortUrl(String roomId, String shortUrl);
}
