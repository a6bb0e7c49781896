/*
 * Builds a transaction that sends the company id under "corpId" and reads the settings as
 * GetCompanyConfigResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.GetCompanyConfigResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches the company's settings.
 */
public class GetCompanyConfigTrans extends FNHttpsJsonTrans {

    public GetCompanyConfigTrans(String corpId) {
        super(2120, 501, new JSONObject().fluentPut("corpId", corpId), GetCompanyConfigResInfo.class);
    }
}
