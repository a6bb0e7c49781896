/*
 * Puts the contact's guid and remark into a JSON body and sends it as command 447 under action
 * 2073. The reply's result is mapped onto SetRemarkResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.SetRemarkResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Sets the remark name of a contact.
 */
public class SetRemarkNameTrans extends FNHttpsJsonTrans {

    public SetRemarkNameTrans(String guid, String remark) {
        super(2073, 447, new JSONObject()
                .fluentPut("guid", guid)
                .fluentPut("remark", remark), SetRemarkResInfo.class);
    }
}
