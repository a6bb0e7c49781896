/*
 * Fetches data with no constructor parameters and maps the reply onto an AppDataMessage.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.common.exception.ParseException;
import im.yixin.b.qiye.module.app.AppDataMessage;
import im.yixin.b.qiye.network.http.policy.FNHttpsParser;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;

import java.util.HashMap;

public class GetSeniorListTrans extends FNHttpsTrans {

    /**
     * Sets no request data, so encode passes whatever getReqData holds when it runs to
     * buildObjToJson.
     */
    public GetSeniorListTrans(){
        super(2000, 2179);
    }

    @Override
    public Object decode(String jsonString) throws ParseException {
        // The only target class handed to the base helper is AppDataMessage; no key argument is
        // passed.
        return buildJsonToContactObj(jsonString, AppDataMessage.class );
    }

    @Override
    public Object encode() {
        return FNHttpsParser.buildObjToJson(getReqData() );
    }

    @Override
    public int getCmd() {
        return 466;
    }

    @Override
    public HashMap<String, String> getPropertys() {
        return null;
    }
}
