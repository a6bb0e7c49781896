/*
 * Shows one web page and answers the requests it sends through the native bridge. When the bridge
 * is on, JsApi takes prompt text from the page and delivers each decoded JSMessage to the
 * main-thread handler, which calls onJsCall. onJsCall first checks that the current page's host is
 * allowed. It then either builds a JsAction that calls back later or answers immediately with a
 * code. Results of screens started by actions come back through onActivityResult to
 * JsActionManager. The view and bridge are torn down in onDestroyView, and the action manager is
 * released in onDestroy.
 */
package im.yixin.b.qiye.module.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.common.util.NetworkUtil;
import im.yixin.b.qiye.module.webview.action.JsAction;
import im.yixin.b.qiye.module.webview.action.JsActionManager;
import im.yixin.b.qiye.module.webview.action.PreviewFileAction;
import im.yixin.b.qiye.module.webview.action.ProfileCardAction;
import im.yixin.b.qiye.module.webview.action.SelectContactAction;
import im.yixin.b.qiye.module.webview.action.SelectContactActionV2;
import im.yixin.remote.qiye.common.content.Remote;

import java.util.Arrays;
import java.util.HashSet;

/**
 * A web page with the native bridge: the page posts requests as prompt text starting with
 * fnjsbridge://dispatch/, JsApi decodes them, and this fragment runs the matching action and
 * answers under the request id.
 */
public class YXWebViewFragment extends TFragment {

    private static final String ARG_URL = "url";
    private static final String ARG_BRIDGE = "bridge";

    /** Methods this client answers; "init" reports them to the page. */
    public static final HashSet<String> SUPPORTED_APIS = new HashSet<>(Arrays.asList(
            JsApiNameConfig.INIT, JsApiNameConfig.SELECT_MEMBER, JsApiNameConfig.SELECT_MEMBER_V2,
            JsApiNameConfig.USER_CARD, JsApiNameConfig.PREVIEW_FILE, JsApiNameConfig.GET_NETWORK_STATE,
            JsApiNameConfig.IS_NET_AVAILABLE, JsApiNameConfig.SET_TITLE, JsApiNameConfig.TOAST,
            JsApiNameConfig.CLOSE_WEB_VIEW));

    private WebView webView;
    private JsApi jsApi;
    private String url;
    private boolean bridgeEnabled = true;

    /**
     * Bound to the main looper, so page requests run on the UI thread whatever thread posts them.
     * Messages of other kinds, or with other objects, are ignored.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == JsApi.MsgWhat.JSCall && msg.obj instanceof JSMessage) {
                onJsCall((JSMessage) msg.obj);
            }
        }
    };

    /**
     * The url and bridge flag travel as arguments, so they are read again when the view is
     * created.
     */
    public static YXWebViewFragment newInstance(String url, boolean bridgeEnabled) {
        YXWebViewFragment fragment = new YXWebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putBoolean(ARG_BRIDGE, bridgeEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            url = getArguments().getString(ARG_URL);
            bridgeEnabled = getArguments().getBoolean(ARG_BRIDGE, true);
        }
        webView = new WebView(inflater.getContext());
        WebViewConfig.setup(webView);
        jsApi = JsApi.getInstance();
        // With the bridge off the handler is never registered, and the prompt and page-finished
        // hooks below skip the bridge as well.
        if (bridgeEnabled) {
            jsApi.registerJsApi(handler, webView);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (bridgeEnabled && getActivity() != null) {
                    // Tells JsApi the page has loaded. This runs after every finished page load,
                    // not only the first.
                    jsApi.loadReady(getActivity(), 0);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Both the message and the default value are checked for bridge text. A consumed
                // prompt is confirmed with "" and returns true, so no prompt dialog is shown.
                if (bridgeEnabled && (jsApi.hijackJsPrompt(message) || jsApi.hijackJsPrompt(defaultValue))) {
                    result.confirm("");
                    return true;
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (getActivity() != null && !TextUtils.isEmpty(title)) {
                    getActivity().setTitle(title);
                }
            }
        });
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return webView;
    }

    public JsApi getJsApi() {
        return jsApi;
    }

    public WebView getWebView() {
        return webView;
    }

    public String getUrl() {
        // Prefers the web view's current url over the starting url, so the permission check
        // follows navigation. It falls back to the starting url once the view is gone.
        return webView != null && webView.getUrl() != null ? webView.getUrl() : url;
    }

    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Runs one page request. Requests from pages outside the company's web apps are refused.
     */
    public void onJsCall(JSMessage msg) {
        // Without an activity, or without a message, the request gets no answer at all.
        if (getActivity() == null || msg == null) {
            return;
        }
        // Every method, init included, is refused with NOPERMISSION when the current page's host
        // is not an allowed web app.
        if (!FNUrlUtil.isWebAppUrl(getUrl())) {
            answer(msg, JsonParseUtil.JsResponseType.NOPERMISSION);
            return;
        }
        // switch on a null String would throw, so a missing method becomes "" and gets NOMETHOD.
        String method = msg.method == null ? "" : msg.method;
        JsAction action = null;
        switch (method) {
            case JsApiNameConfig.SELECT_MEMBER:
                action = new SelectContactAction(msg, this, false);
                break;
            case JsApiNameConfig.SELECT_MEMBER_V2:
                action = new SelectContactActionV2(msg, this, false);
                break;
            case JsApiNameConfig.USER_CARD:
                action = new ProfileCardAction(msg, this);
                break;
            case JsApiNameConfig.PREVIEW_FILE:
                action = new PreviewFileAction(msg, this);
                break;
            // Answers with checkJsApi's result for the requested names against SUPPORTED_APIS,
            // plus the success code. Unlike base, it carries no message field.
            case JsApiNameConfig.INIT: {
                JSONObject json = JsApiNameConfig.checkJsApi(msg.params, SUPPORTED_APIS);
                json.put(JsonParseUtil.JsonKey.CODE, JsonParseUtil.JsResponseType.SUCCESS.getCode());
                jsApi.onCallback(json, msg.id);
                return;
            }
            case JsApiNameConfig.GET_NETWORK_STATE: {
                JSONObject json = base(JsonParseUtil.JsResponseType.SUCCESS);
                json.put("network_type", NetworkUtil.getNetworkType());
                jsApi.onCallback(json, msg.id);
                return;
            }
            case JsApiNameConfig.IS_NET_AVAILABLE: {
                JSONObject json = base(JsonParseUtil.JsResponseType.SUCCESS);
                json.put(JsonParseUtil.JsonKey.DATA, NetworkUtil.isNetworkAvailable(getActivity()));
                jsApi.onCallback(json, msg.id);
                return;
            }
            case JsApiNameConfig.SET_TITLE:
                getActivity().setTitle(JsonParseUtil.getStringFromJsonByKey(msg.params, JsonParseUtil.JsonKey.TITLE));
                answer(msg, JsonParseUtil.JsResponseType.SUCCESS);
                return;
            case JsApiNameConfig.TOAST:
                Toast.makeText(getActivity(), JsonParseUtil.getStringFromJsonByKey(msg.params, JsonParseUtil.JsonKey.TIP), Toast.LENGTH_SHORT).show();
                answer(msg, JsonParseUtil.JsResponseType.SUCCESS);
                return;
            case JsApiNameConfig.CLOSE_WEB_VIEW:
                // The answer is sent before finishing, while the page still exists to receive it.
                answer(msg, JsonParseUtil.JsResponseType.SUCCESS);
                getActivity().finish();
                return;
            default:
                answer(msg, JsonParseUtil.JsResponseType.NOMETHOD);
                return;
        }
        // Reached only by the four cases that built an action. Every other case has already
        // answered and returned.
        action.excute();
    }

    private static JSONObject base(JsonParseUtil.JsResponseType type) {
        JSONObject json = new JSONObject();
        json.put(JsonParseUtil.JsonKey.CODE, type.getCode());
        // The message is the enum name in lowercase. For example, SUCCESS gives "success" and
        // NOPERMISSION gives "nopermission".
        json.put(JsonParseUtil.JsonKey.MESSAGE, type.name().toLowerCase());
        return json;
    }

    private void answer(JSMessage msg, JsonParseUtil.JsResponseType type) {
        jsApi.onCallback(base(type), msg.id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes selector results to the actions registered for this fragment, which answer the
        // page.
        JsActionManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        if (jsApi != null) {
            jsApi.destroy();
        }
        if (webView != null) {
            webView.destroy();
            // Nulled so getUrl and goBack stop using the destroyed view.
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases this fragment's action manager only when the fragment itself is destroyed, not
        // when just its view is destroyed.
        JsActionManager.release(this);
        super.onDestroy();
    }

    public void onReceiveRemote(Remote remote) {
    }
}
