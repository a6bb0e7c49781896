/*
 * Bridges a WebView page and native code through JSON-RPC 2.0 style messages. A page sends a
 * request as prompt text made of the FN_JSBRIDGE prefix plus Base64 JSON. hijackJsPrompt spots
 * that text, and call decodes it and posts each 2.0 request to the registered Handler as a
 * JSMessage. Replies and events go back through onCallback and the other page-facing methods, all
 * of which end in callJS. registerJsApi must run first: with no WebView callJS does nothing, and
 * with no Handler requests are dropped; destroy clears both.
 */
package im.yixin.b.qiye.module.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.common.util.NetworkUtil;
import im.yixin.b.qiye.common.util.codec.Base64Codec;
import im.yixin.b.qiye.common.util.AppUtils.SdkVersionUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JsApi {

    /**
     * Prompt text starting with this prefix is a bridge request; the rest of the string is the
     * Base64-encoded JSON body decoded in call(String).
     */
    public static final String FN_JSBRIDGE = "fnjsbridge://dispatch/";
    private static final String INIT_JS_NAME = "js/WebViewJsonRPC.js";
    private static final String PARSE_JS_NAME = "js/YXOO.js";
    /**
     * Bridge script text, cached statically and shared by every instance once prepareInitJs has
     * loaded it.
     */
    private static String initJS;

    public interface MsgWhat {
        int JSCall = 0;
    }

    private Handler handler;
    private WebView webView;

    private JsApi() {
    }

    /**
     * Returns a new object on each call, so each WebView keeps its own handler and WebView
     * references.
     */
    public static JsApi getInstance() {
        return new JsApi();
    }

    public void registerJsApi(Handler handler, WebView webView) {
        this.handler = handler;
        this.webView = webView;
    }

    public void destroy() {
        this.handler = null;
        this.webView = null;
    }

    public boolean hijackUrlLoading(String url) {
        return false;
    }

    /**
     * Returns true only for bridge requests, meaning the prompt was consumed here; null, empty or
     * other text returns false and is left to the caller.
     */
    public boolean hijackJsPrompt(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean end = url.startsWith(FN_JSBRIDGE);
        if (end) {
            call(url);
        }
        return end;
    }

    private void call(String url) {
        // Example: the prefix plus the Base64 of
        // {"jsonrpc":"2.0","method":"toast","params":...,"id":3} reaches call(3, "toast", params);
        // a body without an id field is passed on with id -1.
        String request_64 = url.substring(FN_JSBRIDGE.length());
        byte[] json_bytes = Base64Codec.decode(request_64);
        String json = new String(json_bytes);
        try {
            JSONObject jsonObject = JSONObject.parseObject(json);
            String method = jsonObject.getString("method");
            String params = jsonObject.getString("params");
            String jsonrpc = jsonObject.getString("jsonrpc");
            // Only version 2.0 requests are passed on, but invokeFinish below is still called on
            // the page for any other version that parsed.
            if ("2.0".equals(jsonrpc)) {
                int id = -1;
                if (jsonObject.containsKey("id")) {
                    id = jsonObject.getIntValue("id");
                }
                call(id, method, params);
            }
            callJS("window.jsonRPC.invokeFinish()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void call(int id, String method, String params) {
        // dispatch returns false, so each request goes to the handler; the message is dropped when
        // no handler is registered.
        boolean result = dispatch(id, method, params);
        if (!result) {
            JSMessage jsMessage = new JSMessage(id, method, params);
            Message message = Message.obtain();
            message.what = MsgWhat.JSCall;
            message.obj = jsMessage;
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    }

    private boolean dispatch(int id, String method, String params) {
        return false;
    }

    /**
     * Wraps msg as a JSON-RPC 2.0 response such as {"jsonrpc":"2.0","id":3,"result":{...}} and
     * inlines it as the argument of window.jsonRPC.onMessage; JSON text is already a valid JS
     * literal, so no quoting is needed.
     */
    public void onCallback(JSONObject msg, int id) {
        final JSONObject jo = new JSONObject();
        jo.put("jsonrpc", "2.0");
        jo.put("id", id);
        jo.put("result", msg);
        callJS("window.jsonRPC.onMessage(" + jo.toJSONString() + ")");
    }

    public void onCallback(JSONArray msg, int id) {
        final JSONObject jo = new JSONObject();
        jo.put("jsonrpc", "2.0");
        jo.put("id", id);
        jo.put("result", msg);
        callJS("window.jsonRPC.onMessage(" + jo.toJSONString() + ")");
    }

    /**
     * Loads the asset only while the cache is null or empty; since a failed load yields an empty
     * string, the next call tries again.
     */
    public static void prepareInitJs(Context mContext) {
        if (TextUtils.isEmpty(initJS)) {
            initJS = loadInitJS(mContext);
        }
    }

    /**
     * The bridge script is evaluated before window.jsonRPC.ready() is called; both go through
     * callJS, so nothing runs without a WebView.
     */
    public void loadReady(Context mContext, int callId) {
        prepareInitJs(mContext);
        callJS(initJS);
        callJS("window.jsonRPC.ready()");
    }

    public void keyBack(int keyCode) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("keyCode", keyCode);
        callJS("window.jsonRPC.keybordBack(" + jsonObject.toString() + ")");
    }

    public void trigger2(String params) {
        // params is placed inside a single-quoted JS string, so it is escaped first to keep quotes
        // and line breaks from ending the literal.
        callJS("window.jsonRPC.nativeEvent.Trigger2('" + escapeJsString(params) + "')");
    }

    public void trigger3(String params) {
        callJS("window.jsonRPC.nativeEvent.Trigger3('" + escapeJsString(params) + "')");
    }

    public void getWebInfo(String params) {
        callJS("window.jsonRPC.getWebInfo('" + escapeJsString(params) + "')");
    }

    public void parseWebInfo(String params) {
        callJS("window.jsonRPC.parseWebInfo('" + escapeJsString(params) + "')");
    }

    public void parseWebInfoEx(String params) {
        callJS("window.jsonRPC.parseWebInfoEx('" + escapeJsString(params) + "')");
    }

    /**
     * Escapes a value for a quoted JS string literal: backslash, single and double quotes get a
     * leading backslash, CR and LF become backslash-r and backslash-n, and U+2028 and U+2029
     * become unicode escapes since they end a line in JavaScript source. Example: a'b becomes
     * a\'b.
     */
    private static String escapeJsString(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case 0x2028:
                    sb.append("\\u2028");
                    break;
                case 0x2029:
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    private void getNetworkType(String params, int callId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("network_type", NetworkUtil.getNetworkType());
        onCallback(jsonObject, callId);
    }

    /**
     * Runs script on the page: from API 19 through evaluateJavascript, whose result is ignored,
     * and below that by loading a javascript: URL.
     */
    @SuppressLint("NewApi")
    private void callJS(final String str) {
        if (webView != null) {
            if (SdkVersionUtil.isSdkAtLeast(19)) {
                webView.evaluateJavascript("javascript:" + str, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            } else {
                webView.loadUrl("javascript:" + str);
            }
        }
    }

    /**
     * Reads the bridge script asset line by line, ending each line with a newline; on any read
     * error it returns whatever was read so far, possibly an empty string.
     */
    public static String loadInitJS(Context mContext) {
        String jsContext = "";
        try {
            InputStream inputStream =
                    mContext.getResources().getAssets().open(INIT_JS_NAME);
            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));

            String line = "";
            while ((line = bf.readLine()) != null) {
                jsContext += line + "\n";
            }
            bf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsContext;
    }

    /**
     * Same reading rules as loadInitJS, applied to the PARSE_JS_NAME asset; the result is not
     * cached.
     */
    public static String loadParseJS(Context mContext) {
        String jsContext = "";
        try {
            InputStream inputStream =
                    mContext.getResources().getAssets().open(PARSE_JS_NAME);
            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));

            String line = "";
            while ((line = bf.readLine()) != null) {
                jsContext += line + "\n";
            }
            bf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsContext;
    }

}
