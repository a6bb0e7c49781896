/*
 * Removes external contacts described by the given parameters and maps the reply onto NoResInfo,
 * since no payload type is expected.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.common.exception.ParseException;
import im.yixin.b.qiye.network.http.policy.FNHttpsParser;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.res.RemoveExternContactParams;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;

import java.util.HashMap;

public class RemoveExternContactTrans extends FNHttpsTrans {
    /**
     * The parameters become request data that encode serializes with buildObjToJson.
     */
    public RemoveExternContactTrans(RemoveExternContactParams param){
        super(2000, 2193);
        this.setReqData(param);
    }

    @Override
    public Object decode(String jsonString) throws ParseException {
        // Echoes the raw reply to standard output before the base helper parses it.
        System.out.println("RemoveExternContactTrans resp = " + jsonString);
        return buildJsonToContactObj(jsonString, NoResInfo.class );
    }

    @Override
    public Object encode() {
        return FNHttpsParser.buildObjToJson(getReqData() );
    }

    @Override
    public int getCmd() {
        return 473;
    }

    @Override
    public HashMap<String, String> getPropertys() {
        return null;
    }
}
