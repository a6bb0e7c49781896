/*
 * Forwards HTTP proxy requests from Flutter to the SDK's passthrough service and pushes incoming
 * passthrough notifications back to Dart. fetchServices must run before registerObservers, which
 * subscribes notifyObserver; unregisterObservers removes that subscription and drops both service
 * references. An httpProxy call is acknowledged at once, and the proxied response is later
 * delivered as onHttpProxy under the call's receipt id.
 */
package im.netease.nim.passthrough;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.passthrough.PassthroughService;
import com.netease.nimlib.sdk.passthrough.PassthroughServiceObserve;
import com.netease.nimlib.sdk.passthrough.model.PassthroughNotifyData;
import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;

import im.netease.nim.base.BaseHandler;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class PassthroughPlugin extends BaseHandler {

    private PassthroughService passthroughService;
    private PassthroughServiceObserve passthroughServiceObserve;

    public PassthroughPlugin(MethodChannel channel, Context context) {
        super(channel, context);
    }

    @Override
    public void unregisterObservers() {
        // Tolerates being called before fetchServices or twice, because the observe service is
        // checked for null first.
        if (passthroughServiceObserve != null) {
            passthroughServiceObserve.observePassthroughNotify(notifyObserver, false);
        }
        passthroughServiceObserve = null;
        passthroughService = null;
    }

    @Override
    public void fetchServices() {
        passthroughService = NIMClient.getService(PassthroughService.class);
        passthroughServiceObserve = NIMClient.getService(PassthroughServiceObserve.class);
    }

    @Override
    public void registerObservers() {
        // Requires fetchServices first, since passthroughServiceObserve is dereferenced without a
        // check.
        passthroughServiceObserve.observePassthroughNotify(notifyObserver, true);
    }

    Observer<PassthroughNotifyData> notifyObserver = new Observer<PassthroughNotifyData>() {
        @Override
        public void onEvent(PassthroughNotifyData data) {
            // Each notification becomes one onPassthroughNotify call carrying sender, body and
            // time.
            ReplyBuilder builder = createModuleReply(getObserverName());
            builder.put("fromAccid", data.getFromAccid());
            builder.put("body", data.getBody());
            builder.put("time", data.getTime());
            channel.invokeMethod("onPassthroughNotify", builder.toMap());
        }
    };

    @Override
    public void handleMethodCall(String method, MethodCall call, MethodChannel.Result result) {
        // An empty method name leaves result unanswered; every other name, including unknown ones,
        // gets success(null) after dispatch.
        if (TextUtils.isEmpty(method)) {
            return;
        }
        switch (method) {
            case "httpProxy":
                proxyHttpRequest(call);
                break;
        }
        result.success(null);
    }

    private void proxyHttpRequest(final MethodCall call) {
        String zone = call.argument("zone");
        String path = call.argument("path");
        Integer methodInt = call.argument("method");
        // 未指定请求方式时使用默认值 2
        int method = 2;
        if (methodInt != null) {
            method = methodInt;
        }
        String header = call.argument("header");
        String body = call.argument("body");
        // header and body are forwarded as given, so a missing argument reaches
        // PassthroughProxyData as null.
        PassthroughProxyData data = new PassthroughProxyData(zone, path, method, header, body);
        passthroughService.httpProxy(data).setCallback(new RequestCallbackWrapper<PassthroughProxyData>() {
            @Override
            public void onResult(int code, PassthroughProxyData result, Throwable throwable) {
                ReplyBuilder replyBuilder = createReceiptReply(getReceiptId(call), getModuleName());
                // Response fields are copied only on code 200; on failure Dart receives only the
                // receipt reply.
                if (code == 200) {
                    replyBuilder.put("zone", result.getZone());
                    replyBuilder.put("path", result.getPath());
                    replyBuilder.put("method", result.getMethod());
                    replyBuilder.put("header", result.getHeader());
                    replyBuilder.put("body", result.getBody());
                }
                channel.invokeMethod("onHttpProxy", replyBuilder.toMap());
            }
        });
    }

    /**
     * Tag passed to createModuleReply for notification events.
     */
    public String getObserverName() {
        return "PassthroughObserver";
    }

    @Override
    public String getModuleName() {
        return "PassthroughService";
    }
}
