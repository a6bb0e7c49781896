/*
 * Builds a transaction with the same one-key email body as InlineEmailAuthTrans, but its own
 * numbers and InlineGetBindInfoResInfo as the result class.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.InlineGetBindInfoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches the company mailbox binding.
 */
public class InlineGetBindInfoTrans extends FNHttpsJsonTrans {

    public InlineGetBindInfoTrans(String email) {
        super(2067, 415, new JSONObject().fluentPut("email", email), InlineGetBindInfoResInfo.class);
    }
}
