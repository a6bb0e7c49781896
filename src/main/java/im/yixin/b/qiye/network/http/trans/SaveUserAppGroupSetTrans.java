/*
 * Builds a transaction that wraps the AppGroupItem list under "list" in a JSON object and reads
 * the answer as NoResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.module.work.model.AppGroupItem;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

import java.util.List;

/**
 * Saves the user's app groups.
 */
public class SaveUserAppGroupSetTrans extends FNHttpsJsonTrans {

    public SaveUserAppGroupSetTrans(List<AppGroupItem> list) {
        super(2176, 465, new JSONObject().fluentPut("list", list), NoResInfo.class);
    }
}
