/*
 * Puts account, oldPassword and newPassword into a JSON body and sends it as command 403 under
 * action 2012. The reply's result is mapped onto UpdatePWResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.UpdatePWResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Changes the password; the answer carries the new http key.
 */
public class UpdatePWTrans extends FNHttpsJsonTrans {

    public UpdatePWTrans(String account, String oldPassword, String newPassword) {
        super(2012, 403, new JSONObject()
                .fluentPut("account", account)
                .fluentPut("oldPassword", oldPassword)
                .fluentPut("newPassword", newPassword), UpdatePWResInfo.class);
    }

    @Override
    public Object encode() {
        // Both password fields are encrypted with this request's own header before sending, while
        // the account goes as plain text. A null password is left as it is.
        return encodeWithPasswords("oldPassword", "newPassword");
    }
}
