/*
 * Builds a transaction that sends the mail address under "email" and reads the answer as
 * InlineEmailAuthResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.InlineEmailAuthResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Signs in to the company mailbox.
 */
public class InlineEmailAuthTrans extends FNHttpsJsonTrans {

    public InlineEmailAuthTrans(String email) {
        super(2066, 414, new JSONObject().fluentPut("email", email), InlineEmailAuthResInfo.class);
    }
}
