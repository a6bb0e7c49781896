package im.yixin.b.qiye.module.webview.action;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.module.webview.JSMessage;
import im.yixin.b.qiye.module.webview.JsonParseUtil;
import im.yixin.b.qiye.module.webview.YXWebViewFragment;

/**
 * One page request handled natively. The answer goes back to the page under the request id.
 */
public abstract class JsAction {

    protected JSMessage jsMessage;
    protected Activity mActivity;
    protected YXWebViewFragment mFragment;

    public JsAction(JSMessage jsMessage, YXWebViewFragment fragment) {
        this.jsMessage = jsMessage;
        this.mFragment = fragment;
        this.mActivity = fragment != null ? fragment.getActivity() : null;
    }

    public abstract void excute();

    /**
     * Sends the answer to the page's pending call. Nothing happens once the fragment is gone.
     */
    public void callJs(JSONObject json) {
        if (mFragment != null && mFragment.getJsApi() != null) {
            mFragment.getJsApi().onCallback(json, jsMessage.id);
        }
    }

    /**
     * {"code": 200, "message": "success"} and so on for each response type.
     */
    public JSONObject getBaseJSON(JsonParseUtil.JsResponseType type) {
        JSONObject json = new JSONObject();
        json.put(JsonParseUtil.JsonKey.CODE, type.getCode());
        json.put(JsonParseUtil.JsonKey.MESSAGE, type.name().toLowerCase());
        return json;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
