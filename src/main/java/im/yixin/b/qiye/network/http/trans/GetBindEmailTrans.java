/*
 * Builds a transaction that sends the user id under "uid" and reads the answer as
 * GetBindEmailResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.GetBindEmailResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches the mail addresses bound to a user.
 */
public class GetBindEmailTrans extends FNHttpsJsonTrans {

    public GetBindEmailTrans(String uid) {
        super(2052, 540, new JSONObject().fluentPut("uid", uid), GetBindEmailResInfo.class);
    }
}
