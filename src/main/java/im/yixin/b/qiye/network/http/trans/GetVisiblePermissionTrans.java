package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.GetVisiblePermissionResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches what the user may see, if newer than version.
 */
public class GetVisiblePermissionTrans extends FNHttpsJsonTrans {

    public GetVisiblePermissionTrans(long version) {
        super(2122, 450, new JSONObject()
                .fluentPut("version", version), GetVisiblePermissionResInfo.class);
    }
}
