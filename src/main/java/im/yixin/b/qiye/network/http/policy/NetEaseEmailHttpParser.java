/*
 * Parses a JSON response whose code is a string and whose payload sits in var into a BaseResult. A
 * response-code object built from the string supplies the numeric code and message. var is then
 * parsed into the given class whatever that code is, and failures give code -1.
 */
package im.yixin.b.qiye.network.http.policy;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.common.util.log.LogUtil;
import im.yixin.b.qiye.network.http.code.NetEaseHttpResCode;

public class NetEaseEmailHttpParser {

    public static <T> BaseResult buildJsonToObjNoCheck(String content, Class<T> clazz, String resultName) {
        BaseResult<T> ret = new BaseResult<T>();

        try {
            // Code starts at -1 so a failure before the code is read, such as a missing no-arg
            // constructor, returns -1.
            ret.setCode(-1);
            // 先放一个默认的body实例
            ret.setBody(clazz.newInstance());
            JSONObject tmpObj = (JSONObject) JSON.parse(content);
            NetEaseHttpResCode resCode = new NetEaseHttpResCode(tmpObj.getString("code"));
            ret.setCode(resCode.getCode());
            ret.setMsg(resCode.getMsg());

            Object objResult = tmpObj.get("var");
            if (objResult != null) {
                String resultJson = objResult.toString();
                if (!TextUtils.isEmpty(resultName)) {
                    // The result text is wrapped as a quoted JSON string, so the named field
                    // receives text, e.g. var 5 with resultName n becomes {"n":"5"}.
                    resultJson = "{\"" + resultName + "\":" + JSON.toJSONString(objResult.toString()) + "}";
                }
                T t2 = JSON.parseObject(resultJson, clazz);
                ret.setBody(t2);
            }

        } catch (Exception e) {
            LogUtil.error("NetEaseEmailHttpParser::buildJsonToObject error!==" + e.getMessage());
            ret.setCode(-1);
        } finally {

        }

        return ret;
    }

}
