/*
 * Requests the company's external contacts with the given fetch parameters and maps the reply onto
 * a FetchExternContactResp.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.common.exception.ParseException;
import im.yixin.b.qiye.network.http.policy.FNHttpsParser;
import im.yixin.b.qiye.network.http.res.FetchExternContactParams;
import im.yixin.b.qiye.network.http.res.FetchExternContactResp;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;

import java.util.HashMap;

public class FetchCompanyExternContactTrans extends FNHttpsTrans {
    /**
     * Stores the parameters as request data for encode. The local fetch request shares these
     * parameter and response types, but this request uses different constructor numbers and a
     * different command number.
     */
    public FetchCompanyExternContactTrans(FetchExternContactParams param){
        super(2000, 2192);
        this.setReqData(param);
    }

    @Override
    public Object decode(String jsonString) throws ParseException {
        return buildJsonToContactObj(jsonString, FetchExternContactResp.class );
    }

    @Override
    public Object encode() {
        return FNHttpsParser.buildObjToJson(getReqData() );
    }

    @Override
    public int getCmd() {
        return 470;
    }

    @Override
    public HashMap<String, String> getPropertys() {
        return null;
    }
}
