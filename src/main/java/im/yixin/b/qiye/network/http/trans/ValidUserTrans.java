/*
 * Puts the account into a JSON body and sends it as command 100 under action 2002. The reply's
 * result is mapped onto ValidUserResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.ValidUserResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Looks up an account before sign-in.
 */
public class ValidUserTrans extends FNHttpsJsonTrans {

    public ValidUserTrans(String account) {
        super(2002, 100, new JSONObject().fluentPut("account", account), ValidUserResInfo.class);
    }
}
