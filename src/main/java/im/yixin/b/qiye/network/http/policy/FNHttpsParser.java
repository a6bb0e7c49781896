/*
 * Converts between objects and JSON with fastjson. buildObjToJson serialises a request object. The
 * two buildJsonToObj methods read a response with code, msg and result fields into a BaseResult
 * whose body is an instance of the given class. When resultName is non-empty, the result value is
 * wrapped as {"resultName": result} before parsing, so a class can receive an array or scalar
 * result in a field of that name. Parse failures are logged and give code -1 instead of throwing.
 */
package im.yixin.b.qiye.network.http.policy;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.common.util.log.LogUtil;
import im.yixin.b.qiye.network.http.res.NoResInfo;

import java.io.Serializable;

public class FNHttpsParser {

    /**
     * 将对象转成json字符串
     */
    public static String buildObjToJson(Serializable object) {
        // Returns null when fastjson yields null or throws; an empty string becomes
        // FNHttpsPolicy.emptyJson "{}".
        String result = null;
        try {
            Object tmpObj = JSON.toJSON(object);
            if (tmpObj == null) {
                return result;
            }

            result = tmpObj.toString();
            if (TextUtils.isEmpty(result)) {
                result = FNHttpsPolicy.emptyJson;
            }
        } catch (Exception e) {
            LogUtil.error("fnhttpparser::buildJsonToObject error!==" + e.getMessage());
            result = null;
        }

        return result;
    }


    public static <T> BaseResult buildJsonToObj(String content, Class<T> clazz, String resultName) {
        // clazz needs an accessible no-arg constructor; otherwise newInstance throws and the
        // result is code -1 with no body.
        BaseResult<T> ret = new BaseResult<T>();

        try {
            // 先放一个默认的body实例
            ret.setBody(clazz.newInstance());
            // A top-level value that is not a JSON object fails the cast, and null content fails
            // at the next line; both land in the catch with code -1.
            JSONObject tmpObj = (JSONObject) JSON.parse(content);
            ret.setCode(tmpObj.getInteger("code"));
            ret.setMsg(tmpObj.getString("msg"));
            Object objResult = tmpObj.get("result");

            int code = ret.getCode();
            // Only code 200 with a result parses the body; any other code keeps the empty default
            // body with the server's code and msg, e.g. a 500 returns the empty instance.
            if (code == 200 && objResult != null) {
                String resultJson = objResult.toString();
                if (!TextUtils.isEmpty(resultName)) {
                    resultJson = "{\"" + resultName + "\":" + objResult.toString() + "}";
                }

                // For NoResInfo the default instance is returned as is, without parsing the
                // result.
                if (clazz == NoResInfo.class) {
                    return ret;
                }

                T t2 = JSON.parseObject(resultJson, clazz);
                ret.setBody(t2);
                ret.setCode(200);
            }
        } catch (Exception e) {
            LogUtil.error("fnhttpsparser::buildJsonToObject error!==" + e.getMessage());
            ret.setCode(-1);
        } finally {

        }

        return ret;
    }

    public static <T> BaseResult buildJsonToObjNoCheck(String content, Class<T> clazz, String resultName) {
        BaseResult<T> ret = new BaseResult<T>();

        try {
            // Code starts at -1 so a failure before the server code is read leaves -1; unlike
            // buildJsonToObj, the result is parsed whatever the code and there is no NoResInfo
            // shortcut.
            ret.setCode(-1);
            // 先放一个默认的body实例
            ret.setBody(clazz.newInstance());
            JSONObject tmpObj = (JSONObject) JSON.parse(content);
            ret.setCode(tmpObj.getInteger("code"));
            ret.setMsg(tmpObj.getString("msg"));
            Object objResult = tmpObj.get("result");
            if (objResult != null) {
                String resultJson = objResult.toString();
                if (!TextUtils.isEmpty(resultName)) {
                    resultJson = "{\"" + resultName + "\":" + objResult.toString() + "}";
                }
                T t2 = JSON.parseObject(resultJson, clazz);
                ret.setBody(t2);
            }

        } catch (Exception e) {
            LogUtil.error("fnhttpsparser::buildJsonToObject error!==" + e.getMessage());
            ret.setCode(-1);
        } finally {

        }

        return ret;
    }

}
