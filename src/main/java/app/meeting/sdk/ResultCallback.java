/*
 * Adapts a Flutter MethodChannel reply into an NECallback call of (code, message, data). success
 * expects a JSONObject envelope with code, msg, key and data, and uses key to pick the data type.
 * error and notImplemented report negative codes with no data.
 */
package app.meeting.sdk;

import android.util.Log;

import com.netease.meetinglib.sdk.NECallback;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

import app.meeting.service.AccountInfoJson;
import app.meeting.service.MeetingInfoJson;

public class ResultCallback<Data> implements MethodChannel.Result {

    public final NECallback<Data> callback;

    public ResultCallback(NECallback<Data> callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object result) {
        if (callback != null) {
            // These defaults apply when the reply is not a JSONObject or parsing throws: code
            // -100000 and "UNEXPECTED_ERROR". A throw after these were read keeps the parsed code
            // and message.
            int code = -100000;
            String msg = "UNEXPECTED_ERROR";
            if (result instanceof JSONObject) {
                try {
                    JSONObject jresult = (JSONObject) result;
                    code = jresult.optInt("code", -100000);
                    msg = jresult.optString("msg");
                    String key = jresult.optString("key");
                    Object object = jresult.opt("data");
                    Data data = null;
                    // A missing key yields an empty string and takes the default branch; for
                    // example, key getAccountInfo wraps data in AccountInfoJson.
                    switch (key) {
                        case "getCurrentMeetingInfo": {
                            data = (Data) new MeetingInfoJson((JSONObject) object);
                            break;
                        }
                        case "getAccountInfo": {
                            data = (Data) new AccountInfoJson((JSONObject) object);
                            break;
                        }
                        default: {
                            if (object != null && object != JSONObject.NULL) {
                                data = (Data) convert(object);
                            }
                            break;
                        }
                    }
                    callback.onResult(code, msg, data);
                    return;
                } catch (Throwable throwable) {
                    Log.e("FlutterResult", "deal with callback error ", throwable);
                }
            }
            callback.onResult(code, msg, null);
        }
    }

    /**
     * Overridable hook for the default branch; here it returns the object unchanged, since the
     * generic cast is unchecked.
     */
    public Object convert(Object object) {
        return (Data) object;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        if (callback != null) {
            int code = -100000;
            try {
                // A non-numeric code keeps -100000; for example, error("-2", "fail", "x") reports
                // -2 with the message "-2|fail|x".
                code = Integer.parseInt(errorCode);
            } catch (NumberFormatException e) {
            }
            String message = code + "|" + errorMessage + (errorDetails != null ? ("|" + errorDetails.toString()) : "");
            callback.onResult(code, message, null);
        }
    }

    @Override
    public void notImplemented() {
        if (callback != null) {
            callback.onResult(-100001, "API_NOT_IMPLEMENTED", null);
        }
    }

}
