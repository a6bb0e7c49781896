/*
 * Builds a transaction whose JSON body holds corpId and timetag under those keys and whose answer
 * is read as GetDepartmentResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.GetDepartmentResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches the departments changed since timetag.
 */
public class GetDepartmentListTrans extends FNHttpsJsonTrans {

    public GetDepartmentListTrans(String corpId, long timetag) {
        super(2118, 444, new JSONObject()
                .fluentPut("corpId", corpId)
                .fluentPut("timetag", timetag), GetDepartmentResInfo.class);
    }
}
