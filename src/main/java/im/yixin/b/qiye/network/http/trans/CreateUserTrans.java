/*
 * Builds a transaction whose body holds account, user name, password, SMS code and the showMobile
 * flag; the answer is read as CreateUserResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.CreateUserResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Activates an account: sets its name and password, proved by the SMS code.
 */
public class CreateUserTrans extends FNHttpsJsonTrans {

    public CreateUserTrans(String account, String userName, String password, String code, int showMobile) {
        super(2003, 101, new JSONObject()
                .fluentPut("account", account)
                .fluentPut("userName", userName)
                .fluentPut("password", password)
                .fluentPut("code", code)
                .fluentPut("showMobile", showMobile), CreateUserResInfo.class);
    }

    /**
     * Names only the password key to encodeWithPasswords. HttpTaskManager.prepare uses what encode
     * returns as the content it signs and encrypts.
     */
    @Override
    public Object encode() {
        return encodeWithPasswords("password");
    }
}
