/*
 * Puts account, password and type into a JSON body and sends it as command 105 under action 2007.
 * Only the reply's code and message are kept.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Checks a password against the rules and the account.
 */
public class ValidPWTrans extends FNHttpsJsonTrans {

    public ValidPWTrans(String account, String password, String type) {
        super(2007, 105, new JSONObject()
                .fluentPut("account", account)
                .fluentPut("password", password)
                .fluentPut("type", type), NoResInfo.class);
    }

    @Override
    public Object encode() {
        // Only the password field is encrypted with this request's header before sending. The
        // account and type stay plain.
        return encodeWithPasswords("password");
    }
}
