package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Binds the company mailbox; the answer is "true" or "false".
 */
public class InlineBindEmailTrans extends FNHttpsJsonTrans {

    public InlineBindEmailTrans(String email) {
        super(2064, 412, new JSONObject().fluentPut("email", email), null);
    }
}
