/*
 * Exposes file upload and URL lookup on the SDK's resource storage service to Flutter through the
 * method channel, and streams transfer status and progress events back to Dart. fetchServices must
 * run before registerObservers, which subscribes the two observer fields; unregisterObservers
 * removes both subscriptions and clears the service references. Each request is acknowledged at
 * once in handleMethodCall. Its result is later pushed to Dart as an on-prefixed channel method
 * carrying a receipt reply built from the call's receipt id.
 */
package im.netease.nim.nos;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.nos.NosServiceObserve;
import com.netease.nimlib.sdk.nos.model.NosTransferInfo;
import com.netease.nimlib.sdk.nos.model.NosTransferProgress;

import im.netease.nim.base.BaseHandler;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;

public class NosPlugin extends BaseHandler {

    private NosService nosService;
    private NosServiceObserve nosServiceObserve;

    public NosPlugin(MethodChannel channel, Context context) {
        super(channel, context);
    }

    @Override
    public void unregisterObservers() {
        // The null check covers an unregister before fetchServices; both observers are removed
        // with the same instances used to add them.
        if (nosServiceObserve != null) {
            nosServiceObserve.observeNosTransferStatus(transferStatusObserver, false);
            nosServiceObserve.observeNosTransferProgress(transferProgressObserver, false);
        }
        nosServiceObserve = null;
        nosService = null;
    }

    @Override
    public void fetchServices() {
        nosService = NIMClient.getService(NosService.class);
        nosServiceObserve = NIMClient.getService(NosServiceObserve.class);
    }

    @Override
    public void registerObservers() {
        // Requires fetchServices to have run first, since nosServiceObserve is dereferenced
        // directly.
        nosServiceObserve.observeNosTransferStatus(transferStatusObserver, true);
        nosServiceObserve.observeNosTransferProgress(transferProgressObserver, true);
    }

    Observer<NosTransferInfo> transferStatusObserver = new Observer<NosTransferInfo>() {
        @Override
        public void onEvent(NosTransferInfo info) {
            ReplyBuilder builder = createModuleReply(getObserverName());
            // Transfer type and status are sent as enum ordinals, so their meaning depends on the
            // SDK enum declaration order matching the Dart side.
            builder.put("transferType", info.getTransferType().ordinal());
            builder.put("path", info.getPath());
            builder.put("size", info.getSize());
            builder.put("md5", info.getMd5());
            builder.put("url", info.getUrl());
            builder.put("extension", info.getExtension());
            builder.put("status", info.getStatus().ordinal());
            channel.invokeMethod("observeNosTransferStatus", builder.toMap());
        }
    };

    Observer<NosTransferProgress> transferProgressObserver = new Observer<NosTransferProgress>() {
        @Override
        public void onEvent(NosTransferProgress progress) {
            ReplyBuilder builder = createModuleReply(getObserverName());
            builder.put("key", progress.getKey());
            // Multiplying by 1.0 forces floating-point division, so 512 of 2048 transferred sends
            // the fraction 0.25.
            builder.put("progress", progress.getTransferred() * 1.0 / progress.getTotal());
            channel.invokeMethod("observeNosTransferProgress", builder.toMap());
        }
    };

    /**
     * Each call is acknowledged at once; outcomes go out through channel callbacks carrying the
     * receipt id. Unknown method names are answered as not implemented.
     */
    @Override
    public void handleMethodCall(String method, MethodCall call, MethodChannel.Result result) {
        if (TextUtils.isEmpty(method)) {
            return;
        }
        switch (method) {
            case "uploadAtScene":
                uploadFile(call);
                break;
            case "getOriginUrlFromShortUrl":
                fetchOriginUrl(call);
                break;
            case "convertDownloadUrlToCDNUrl":
                convertDownloadUrl(call);
                break;
            default:
                result.notImplemented();
                return;
        }
        result.success(null);
    }

    private void convertDownloadUrl(MethodCall call) {
        String url = call.argument("url");
        // The conversion returns directly, yet the result is still delivered through the channel
        // rather than the method result, like the asynchronous calls.
        String cdnUrl = nosService.convertDownloadUrlToCDNUrl(url);
        ReplyBuilder builder = createReceiptReply(getReceiptId(call), getModuleName());
        builder.put("url", cdnUrl);
        channel.invokeMethod("onConvertDownloadUrlToCDNUrl", builder.toMap());
    }

    private void fetchOriginUrl(final MethodCall call) {
        String roomId = call.argument("roomId");
        final String shortUrl = call.argument("shortUrl");
        nosService.getOriginUrlFromShortUrl(roomId, shortUrl).setCallback(new RequestCallbackWrapper<String>() {
            @Override
            public void onResult(int code, String s, Throwable throwable) {
                ReplyBuilder builder = createReceiptReply(getReceiptId(call), getModuleName());
                builder.put("code", code);
                // The code is always reported, but the original url is added only when the lookup
                // returns 200.
                if (code == 200) {
                    builder.put("url", s);
                }
                channel.invokeMethod("onGetOriginUrlFromShortUrl", builder.toMap());
            }
        });
    }

    private void uploadFile(final MethodCall call) {
        String filePath = call.argument("filePath");
        String mimeType = call.argument("mimeType");
        String sceneKey = call.argument("sceneKey");
        Boolean forceUpload = call.argument("forceUpload");
        // A missing forceUpload argument defaults to false.
        boolean valueForceUpload = false;
        if (forceUpload != null) {
            valueForceUpload = forceUpload.booleanValue();
        }
        RequestCallbackWrapper<String> callback = new RequestCallbackWrapper<String>() {
            @Override
            public void onResult(int code, String s, Throwable throwable) {
                ReplyBuilder builder = createReceiptReply(getReceiptId(call), getModuleName());
                // Only the url is added, and only on code 200; a failed upload sends a receipt
                // reply without a url.
                if (code == 200) {
                    builder.put("url", s);
                }
                channel.invokeMethod("onUploadAtScene", builder.toMap());
            }
        };
        // Without a scene key the plain upload is used and forceUpload is ignored; otherwise the
        // scene-scoped upload receives the key and the force flag.
        if (TextUtils.isEmpty(sceneKey)) {
            nosService.upload(new File(filePath), mimeType).setCallback(callback);
        } else {
            nosService.uploadEnableForce(new File(filePath), mimeType, sceneKey, valueForceUpload).setCallback(callback);
        }
    }

    /**
     * Tag passed to createModuleReply for every transfer event this plugin pushes.
     */
    public String getObserverName() {
        return "ResourceObserver";
    }

    @Override
    public String getModuleName() {
        // Tag placed in each receipt reply sent from this plugin.
        return "ResourceService";
    }
}
