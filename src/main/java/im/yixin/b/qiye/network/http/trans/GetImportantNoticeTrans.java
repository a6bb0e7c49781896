/*
 * Builds a transaction that sends the user id under "uid" and reads the notices as
 * GetImportantNoticeResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.GetImportantNoticeResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches the important notices for a user.
 */
public class GetImportantNoticeTrans extends FNHttpsJsonTrans {

    public GetImportantNoticeTrans(String uid) {
        super(2048, 537, new JSONObject().fluentPut("uid", uid), GetImportantNoticeResInfo.class);
    }
}
