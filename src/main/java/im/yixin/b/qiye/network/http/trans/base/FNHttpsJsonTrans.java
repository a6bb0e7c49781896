package im.yixin.b.qiye.network.http.trans.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.common.exception.ParseException;
import im.yixin.b.qiye.network.http.policy.FNHttpsParser;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The common shape of a company-server request: the request data as the JSON body, the result
 * mapped onto resClass (or kept as its text when resClass is null), no extra headers.
 */
public class FNHttpsJsonTrans extends FNHttpsTrans {

    private final int cmd;
    private final Class<?> resClass;
    private final String resultName;

    public FNHttpsJsonTrans(int action, int cmd, Serializable param, Class<?> resClass) {
        this(action, cmd, param, resClass, null);
    }

    public FNHttpsJsonTrans(int action, int cmd, Serializable param, Class<?> resClass, String resultName) {
        super(2000, action);
        this.cmd = cmd;
        this.resClass = resClass;
        this.resultName = resultName;
        setReqData(param);
    }

    @Override
    public Object decode(String jsonString) throws ParseException {
        if (resClass == null) {
            return buildJsonToString(jsonString);
        }
        return buildJsonToContactObj(jsonString, resClass, resultName);
    }

    @Override
    public Object encode() {
        return FNHttpsParser.buildObjToJson(getReqData());
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    @Override
    public HashMap<String, String> getPropertys() {
        return null;
    }

    /**
     * The body with the given password fields encrypted by the password key of this request.
     */
    protected String encodeWithPasswords(String... fields) {
        JSONObject body = JSON.parseObject(JSON.toJSONString(getReqData()));
        for (String field : fields) {
            String value = body.getString(field);
            if (value != null) {
                body.put(field, FNHttpsPolicy.encryptPW(value, getHeader()));
            }
        }
        return body.toJSONString();
    }
}
