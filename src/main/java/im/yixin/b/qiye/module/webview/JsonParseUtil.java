/*
 * Reads single typed values out of a JSON string, falling back to a default instead of throwing.
 * Every getter first rejects empty params, then parses through parseJsonObject, and only then
 * reads the key. parseJsonObject logs bad JSON and returns null. JsResponseType and JsonKey supply
 * shared reply codes and key names.
 */
package im.yixin.b.qiye.module.webview;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.common.util.log.Logger;

public class JsonParseUtil {

    public static final String TAG = "JsonParserUtl";

    //共用key
    public interface JsonKey {
        String CODE = "code";
        String MESSAGE = "message";
        String DATA = "data";
        String COLOR = "color";
        String TITLE = "title";
        String KEY = "key";
        String SIZE = "size";
        String TIP = "tip";
        String ID = "id";
        String FRIDEID = "frideId";
        String UID = "uid";
        String URL = "url";


    }

    /**
     * Reply status codes; getCode returns the number, for example 404 for NOMETHOD.
     */
    public enum JsResponseType {
        SUCCESS(200),//成功
        FAILURE(400),     //失败
        PARAMERROR(402),  //参数解析出错,
        NOMETHOD(404),  //无效的 js 接口
        NOPERMISSION(403),//未授权
        DEVICE_PERMISSION(405), //缺少设备权限
        NOALIPAY(500);//没有安装支付宝
        private int code;

        JsResponseType(int result) {
            code = result;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * 默认为""
     */

    public static String getStringFromJsonByKey(String params, String key) {
        return getStringFromJsonByKey(params, key, "");
    }

    /**
     * 可指定json数据中key的默认值，可指定为null值
     *
     * @param defaultVlue 默认值
     */
    public static String getStringFromJsonByKey(String params, String key, String defaultVlue) {
        if (TextUtils.isEmpty(params)) {
            return defaultVlue;
        }
        JSONObject json = parseJsonObject(params);
        if (json == null) {
            return defaultVlue;
        }
        String result = json.getString(key);
        // An empty stored string also falls back, for example {"title":""} with key title and
        // default x returns x.
        if (TextUtils.isEmpty(result)) {
            return defaultVlue;
        }
        return result;
    }

    /**
     * 在异常时,返回0
     */
    public static final int getIntFromJsonByKey(String params, String key) {
        return getIntFromJsonByKey(params, key, 0);
    }

    public static final int getIntFromJsonByKey(String params, String key, int defaultValue) {
        if (TextUtils.isEmpty(params)) {
            return defaultValue;
        }
        JSONObject json = parseJsonObject(params);
        if (json == null) {
            return defaultValue;
        }
        int result;
        try {
            // getIntValue yields 0 for a missing or null key, so defaultValue is returned only for
            // empty or unparseable params or a value that cannot convert, such as "abc".
            result = json.getIntValue(key);
        } catch (Exception e) {
            return defaultValue;
        }
        return result;
    }

    /**
     * 在异常时，返回0
     */
    public static final long getLongFromJsonByKey(String params, String key) {
        return getLongFromJsonByKey(params, key, 0);
    }

    public static final long getLongFromJsonByKey(String params, String key, long defaultValue) {
        if (TextUtils.isEmpty(params)) {
            return defaultValue;
        }
        JSONObject json = parseJsonObject(params);
        if (json == null) {
            return defaultValue;
        }
        long result;
        try {
            // As with ints, a missing key gives 0 here; the default covers only empty, unparseable
            // or unconvertible input.
            result = json.getLongValue(key);
        } catch (Exception e) {
            return defaultValue;
        }
        return result;
    }

    public static final boolean getBooleanFromJsonByKey(String params, String key, boolean defaultValue) {
        if (TextUtils.isEmpty(params)) {
            return defaultValue;
        }
        JSONObject json = parseJsonObject(params);
        if (json == null) {
            return defaultValue;
        }
        boolean result;
        try {
            // A missing key gives false here, not defaultValue.
            result = json.getBooleanValue(key);
        } catch (Exception e) {
            return defaultValue;
        }
        return result;
    }

    /**
     * The target type comes from defaultValue's runtime class, so an Integer default converts the
     * value to Integer; with a null default the raw stored value, possibly null, is returned.
     */
    public static <T> Object getValueFromJsonByKey(String params, String key, T defaultValue) {
        if (TextUtils.isEmpty(params)) {
            return defaultValue;
        }
        JSONObject json = parseJsonObject(params);
        if (json == null) {
            return defaultValue;
        }
        if (defaultValue == null) {
            return json.get(key);
        }
        Object value = json.getObject(key, defaultValue.getClass());
        return value == null ? defaultValue : value;
    }

    /**
     * Returns null for empty or unparseable params, or when the key is absent.
     */
    public static JSONArray getArrayFromJsonByKey(String params, String key) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        JSONObject json = parseJsonObject(params);
        if (json == null) {
            return null;
        }

        return json.getJSONArray(key);
    }

    /**
     * 解析失败 统一返回 null
     *
     * @param params 未通过检测的 json 参数
     */
    public static JSONObject parseJsonObject(String params) {
        // Any parse exception is logged with the full params text and turned into null, which each
        // getter above treats as a reason to use its default.
        JSONObject json;
        try {
            json = JSONObject.parseObject(params);
        } catch (Exception e) {
            Logger.error(TAG, "parseJsonObject error + params=" + params);
            json = null;
        }
        return json;
    }
}
