/*
 * Puts account, password and type into a JSON body and sends it as command 406 under action 2024.
 * Only the reply's code and message are kept.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Checks the current password before a change.
 */
public class ValidPWForSettingTrans extends FNHttpsJsonTrans {

    public ValidPWForSettingTrans(String account, String password, String type) {
        super(2024, 406, new JSONObject()
                .fluentPut("account", account)
                .fluentPut("password", password)
                .fluentPut("type", type), NoResInfo.class);
    }

    @Override
    public Object encode() {
        // Only the password field is encrypted with this request's header. The account and type
        // are sent as given.
        return encodeWithPasswords("password");
    }
}
