/*
 * Builds a transaction whose JSON body holds account, password and code, with the password key
 * named to encodeWithPasswords; the answer is read as LoginResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.LoginResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Binds a phone account with its password and SMS code, then signs in.
 */
public class BindAccountTrans extends FNHttpsJsonTrans {

    public BindAccountTrans(String account, String password, String code) {
        super(2124, 114, new JSONObject()
                .fluentPut("account", account)
                .fluentPut("password", password)
                .fluentPut("code", code), LoginResInfo.class);
    }

    /**
     * encode is the step HttpTaskManager.prepare runs to get the content it signs and encrypts.
     */
    @Override
    public Object encode() {
        return encodeWithPasswords("password");
    }
}
