/*
 * Serves the "AuthService" module: login, logout, current account, login info and kicking another
 * client. After fetchServices and registerObservers, SDK online-status changes are pushed to Dart
 * as "onOnlineStatus" under the module name "AuthObserver", and the other-client list is cached
 * for kickOtherClient. Each method answers its result at once; the outcome of an asynchronous SDK
 * call arrives later through channel.invokeMethod, tagged with the request's receiptId.
 */
package im.netease.nim.auth;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import im.netease.nim.base.BaseHandler;
import im.netease.nim.convert.StatusCodeMapper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthHandler extends BaseHandler {
    /**
     * Set by each login call and read by getCurrentAccount; logout and a failed login do not clear
     * it.
     */
    private LoginInfo loginInfo;
    /**
     * Holds the latest list from clientsObserver and is null until the first event.
     */
    private List<OnlineClient> onlineClients;

    private AuthServiceObserver authObserver;
    private AuthService authService;

    public AuthHandler(MethodChannel channel, Context context) {
        super(channel, context);
    }

    @Override
    public void unregisterObservers() {
        // If fetchServices never ran, authObserver is null, so only the fields are cleared.
        if (authObserver != null) {
            authObserver.observeOnlineStatus(statusObserver, false);
            authObserver.observeOtherClients(clientsObserver, false);
        }
        authService = null;
        authObserver = null;
    }

    @Override
    public void fetchServices() {
        authService = NIMClient.getService(AuthService.class);
        authObserver = NIMClient.getService(AuthServiceObserver.class);
    }

    @Override
    public void registerObservers() {
        authObserver.observeOnlineStatus(statusObserver, true);
        authObserver.observeOtherClients(clientsObserver, true);
    }

    Observer<List<OnlineClient>> clientsObserver = new Observer<List<OnlineClient>>() {
        @Override
        public void onEvent(List<OnlineClient> clients) {
            onlineClients = clients;
        }
    };

    Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode statusCode) {
            // A null or SYNCING status is dropped. Every other status is sent as an index from
            // StatusCodeMapper.
            if (statusCode == null) {
                return;
            }
            if (statusCode == StatusCode.SYNCING) {
                return;
            } else {
                ReplyBuilder builder = createReply();
                builder.put("module", getObserverModuleName());
                builder.put("statusCode", StatusCodeMapper.toIndex(statusCode));
                channel.invokeMethod("onOnlineStatus", builder.toMap());
            }
        }
    };

    @Override
    public void handleMethodCall(String method, MethodCall call, MethodChannel.Result result) {
        // An empty method returns without answering result. Methods not listed in the switch are
        // answered with notImplemented.
        if (TextUtils.isEmpty(method)) {
            // An empty method returns without answering result.
            return;
        }
        switch (method) {
            case "login": {
                String account = call.argument("account");
                String token = call.argument("token");
                String appKey = call.argument("appKey");
                loginInfo = new LoginInfo(account, token, appKey);
                authService.login(loginInfo)
                        .setCallback(new RequestCallbackWrapper() {
                            @Override
                            public void onResult(int code, Object result, Throwable exception) {
                                // The reply carries the receiptId of the original call, so Dart
                                // can match this onLogin to its request; code is the SDK result
                                // code.
                                ReplyBuilder builder = createReceiptReply(getReceiptId(call), getModuleName());
                                builder.put("code", code);
                                channel.invokeMethod("onLogin", builder.toMap());
                            }
                        });
                // Answered at once; the real login outcome arrives later through onLogin.
                result.success(null);
                break;
            }
            case "logout": {
                authService.logout();
                result.success(null);
                break;
            }
            case "getCurrentAccount": {
                // Returns an empty string when no login has been attempted.
                result.success(loginInfo != null ? loginInfo.getAccount() : "");
                break;
            }
            case "getLoginInfo": {
                Map<String, String> info = new HashMap<>();
                // The account is read as the sender of a freshly built empty text message, not
                // from loginInfo.
                info.put("account", MessageBuilder.createTextMessage("", SessionTypeEnum.None, "").getFromAccount());
                result.success(info);
                break;
            }
            case "kickOtherClient": {
                String deviceId = call.argument("deviceId");
                OnlineClient kickClient = null;
                // Matches the deviceId argument against each cached client's IP; the first match
                // wins.
                if (onlineClients != null && onlineClients.size() > 0) {
                    for (OnlineClient client : onlineClients) {
                        if (TextUtils.equals(client.getClientIp(), deviceId)) {
                            kickClient = client;
                            break;
                        }
                    }
                }
                ReplyBuilder builder = createReceiptReply(getReceiptId(call), getModuleName());
                if (kickClient != null) {
                    authService.kickOtherClient(kickClient).setCallback(new RequestCallbackWrapper() {
                        @Override
                        public void onResult(int code, Object result, Throwable exception) {
                            handleKickResult(code, (Void) result, exception);
                        }

                        public void handleKickResult(int code, Void v, Throwable exception) {
                            builder.put("code", code);
                            channel.invokeMethod("onKickOtherClient", builder.toMap());
                        }
                    });
                } else {
                    // When the list is null or empty, or nothing matches, onKickOtherClient is
                    // sent at once with the code 414 as a short.
                    builder.put("code", (short) 414);// 未找到对应的客户端
                    channel.invokeMethod("onKickOtherClient", builder.toMap());
                }

                // Both branches answer success(null) before any asynchronous kick result.
                result.success(null);
                break;
            }
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * Pushed events use this name rather than "AuthService", so Dart can tell observer events from
     * replies to calls.
     */
    public String getObserverModuleName() {
        return "AuthObserver";
    }

    @Override
    public String getModuleName() {
        return "AuthService";
    }
}
