/*
 * Puts the single email field into a JSON body and sends it as command 539 under action 2051. Only
 * the reply's code and message are kept.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Unbinds a mail address.
 */
public class UnBindEmailTrans extends FNHttpsJsonTrans {

    public UnBindEmailTrans(String email) {
        super(2051, 539, new JSONObject().fluentPut("email", email), NoResInfo.class);
    }
}
