/*
 * Builds a transaction that sends a one-key JSON body holding the email and reads the answer as
 * NoResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Binds a mail address to the account.
 */
public class BindEmailTrans extends FNHttpsJsonTrans {

    public BindEmailTrans(String email) {
        super(2050, 538, new JSONObject().fluentPut("email", email), NoResInfo.class);
    }
}
