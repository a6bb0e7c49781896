/*
 * Sends a verification-code login request and maps the server's reply onto a login result object.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.common.exception.ParseException;
import im.yixin.b.qiye.network.http.policy.FNHttpsParser;
import im.yixin.b.qiye.network.http.req.CodeLoginReqInfo;
import im.yixin.b.qiye.network.http.res.LoginResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;

import java.util.HashMap;

/**
 * //验证码登陆
 *
 */
public class CodeLoginTrans extends FNHttpsTrans {
    public CodeLoginTrans(CodeLoginReqInfo param){
        super(2000, 2180);
        this.setReqData(param);
    }

    @Override
    public Object decode(String jsonString) throws ParseException {
        // Passes the raw reply to the base helper buildJsonToContactObj with LoginResInfo as the
        // target class, so callers read a LoginResInfo from this request.
        return buildJsonToContactObj(jsonString, LoginResInfo.class);
    }

    @Override
    public Object encode() {
        // Serializes the CodeLoginReqInfo that the constructor stored as request data.
        return FNHttpsParser.buildObjToJson(getReqData() );
    }

    @Override
    public int getCmd() {
        return 119;
    }

    @Override
    public HashMap<String, String> getPropertys() {
        return null;
    }
}
