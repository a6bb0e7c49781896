package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Binds a mail account after checking the code mailed to it.
 */
public class BindMailAccountTrans extends FNHttpsJsonTrans {

    public BindMailAccountTrans(String email, String code) {
        super(2125, 451, new JSONObject()
                .fluentPut("email", email)
                .fluentPut("code", code), NoResInfo.class);
    }
}
