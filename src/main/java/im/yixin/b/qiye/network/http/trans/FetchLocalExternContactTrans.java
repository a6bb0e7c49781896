/*
 * Fetches external contacts for the given parameters and maps the reply onto a
 * FetchExternContactResp. It uses the same types as the company fetch, with its own fixed
 * constructor numbers and command number.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.common.exception.ParseException;
import im.yixin.b.qiye.network.http.policy.FNHttpsParser;
import im.yixin.b.qiye.network.http.res.FetchExternContactParams;
import im.yixin.b.qiye.network.http.res.FetchExternContactResp;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;

import java.util.HashMap;

public class FetchLocalExternContactTrans extends FNHttpsTrans {
    public FetchLocalExternContactTrans(FetchExternContactParams param){
        super(2000, 2191);
        this.setReqData(param);
    }

    @Override
    public Object decode(String jsonString) throws ParseException {
        // Prints the raw reply to standard output before parsing, so it appears in the console
        // even when parsing later fails.
        System.out.println("FetchLocalExternContactTrans resp = " + jsonString);
        return buildJsonToContactObj(jsonString, FetchExternContactResp.class );
    }

    @Override
    public Object encode() {
        return FNHttpsParser.buildObjToJson(getReqData() );
    }

    @Override
    public int getCmd() {
        return 471;
    }

    @Override
    public HashMap<String, String> getPropertys() {
        return null;
    }
}
