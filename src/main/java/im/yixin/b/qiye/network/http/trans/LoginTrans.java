/*
 * Builds a transaction whose account-and-password body is encoded through encodeWithPasswords for
 * the password key; the answer is read as LoginResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.LoginResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Signs in with account and password.
 */
public class LoginTrans extends FNHttpsJsonTrans {

    public LoginTrans(String account, String password) {
        super(2004, 102, new JSONObject()
                .fluentPut("account", account)
                .fluentPut("password", password), LoginResInfo.class);
    }

    /**
     * This is the same encode override as in BindAccountTrans, CreateUserTrans and FindPWTrans.
     */
    @Override
    public Object encode() {
        return encodeWithPasswords("password");
    }
}
