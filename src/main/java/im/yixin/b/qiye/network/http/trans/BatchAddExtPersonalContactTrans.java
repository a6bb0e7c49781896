/*
 * Sends an external contact as the request body and returns the reply through the base string
 * decoder rather than mapping it onto a class.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.common.exception.ParseException;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.network.http.policy.FNHttpsParser;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;

import java.util.HashMap;

/**
 * //加为联系人
 *
 */
public class BatchAddExtPersonalContactTrans extends FNHttpsTrans {

    /**
     * The caller's contact object becomes the request data that encode later serializes with
     * buildObjToJson. The two constructor numbers and the command number are fixed for this
     * request.
     */
    public BatchAddExtPersonalContactTrans(ExternContact param){
        super(2000, 2194);
        this.setReqData(param);
    }

    @Override
    public Object decode(String jsonString) throws ParseException {
        return buildJsonToString(jsonString);
    }

    @Override
    public Object encode() {
        return FNHttpsParser.buildObjToJson(getReqData() );
    }

    @Override
    public int getCmd() {
        return 472;
    }

    @Override
    public HashMap<String, String> getPropertys() {
        return null;
    }
}
