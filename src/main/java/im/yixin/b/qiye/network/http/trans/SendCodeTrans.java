package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Mails a verification code to an address (cmd 452 when signed in, else 103).
 */
public class SendCodeTrans extends FNHttpsJsonTrans {

    public SendCodeTrans(String account, int type, boolean logined) {
        super(2005, logined ? 452 : 103, new JSONObject()
                .fluentPut("account", account)
                .fluentPut("type", type), NoResInfo.class);
    }
}
