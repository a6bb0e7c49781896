/*
 * Builds a transaction whose two numbers come from the register flag and whose body carries a
 * fixed platform tag and the device model.
 */
package im.yixin.b.qiye.network.http.trans;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Registers (cmd 908) or unregisters (909) this device for push.
 */
public class MixPushTrans extends FNHttpsJsonTrans {

    public MixPushTrans(boolean register) {
        // register true gives 2199 and 908, false gives 2200 and 909. The model is the
        // manufacturer and the model joined by one space.
        super(register ? 2199 : 2200, register ? 908 : 909, new JSONObject()
                .fluentPut("platform", "AOS")
                .fluentPut("model", Build.MANUFACTURER + " " + Build.MODEL), NoResInfo.class);
    }
}
