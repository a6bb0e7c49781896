package im.yixin.b.qiye.network.http.trans.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.common.exception.NullBodyException;
import im.yixin.b.qiye.common.exception.ParseException;
import im.yixin.b.qiye.network.http.policy.BaseResult;
import im.yixin.b.qiye.network.http.policy.FNHttpsHeader;
import im.yixin.b.qiye.network.http.policy.FNHttpsParser;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * A request in the company protocol: JSON body signed and encrypted with this transaction's own
 * header (its unique id also keys the answer), answer {code, msg, result}.
 */
public abstract class FNHttpsTrans extends HttpTrans {

    private final FNHttpsHeader header = new FNHttpsHeader();

    public FNHttpsTrans(int what, int action) {
        super(what, action);
    }

    /**
     * Reads the plain answer into the result fields; returns what it decoded.
     */
    public abstract Object decode(String jsonString) throws ParseException;

    /**
     * The plain request body.
     */
    public abstract Object encode();

    /**
     * Extra request headers, or null.
     */
    public abstract HashMap<String, String> getPropertys();

    public FNHttpsHeader getHeader() {
        return header;
    }

    public URL getURL() {
        try {
            return new URL(FNHttpsPolicy.buildUrl(getCmd()));
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public void buildResposeBody(String resbody) throws NullBodyException, ParseException {
        decode(FNHttpsPolicy.checkEmptyBody(resbody));
    }

    /**
     * For answers whose result is a plain value: the result's text becomes the response data.
     */
    protected Object buildJsonToString(String jsonString) throws ParseException {
        try {
            JSONObject json = JSON.parseObject(jsonString);
            Integer code = json.getInteger("code");
            Object result = json.get("result");
            setResCode(code == null ? -1 : code);
            setResMsg(json.getString("msg") == null ? "" : json.getString("msg"));
            setResData(result == null ? null : result.toString());
            return getResData();
        } catch (RuntimeException e) {
            throw new ParseException("bad result: " + e.getMessage());
        }
    }

    protected Object buildJsonToContactObj(String jsonString, Class<?> clazz) {
        return buildJsonToContactObj(jsonString, clazz, null);
    }

    /**
     * Maps the result onto clazz (wrapped as {resultName: result} when a name is given); on a
     * failed answer the data is a default instance of clazz.
     */
    protected Object buildJsonToContactObj(String jsonString, Class<?> clazz, String resultName) {
        BaseResult result = FNHttpsParser.buildJsonToObj(jsonString, clazz, resultName);
        setResCode(result.getCode());
        setResMsg(result.getMsg() == null ? "" : result.getMsg());
        setResData(result.getBody());
        return result.getBody();
    }
}
