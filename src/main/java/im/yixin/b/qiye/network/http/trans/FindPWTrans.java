/*
 * Builds a transaction whose body holds account, SMS code and new password, with the password key
 * named to encodeWithPasswords.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Sets a new password, proved by the SMS code.
 */
public class FindPWTrans extends FNHttpsJsonTrans {

    public FindPWTrans(String account, String code, String password) {
        super(2008, 106, new JSONObject()
                .fluentPut("account", account)
                .fluentPut("code", code)
                .fluentPut("password", password), NoResInfo.class);
    }

    /**
     * encode is what HttpTaskManager.prepare calls to get the content it signs and encrypts.
     */
    @Override
    public Object encode() {
        return encodeWithPasswords("password");
    }
}
