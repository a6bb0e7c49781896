/*
 * Sends no request data, as command 799 under action 2198. It overrides decode to turn the reply's
 * result into a list instead of a mapped object.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSON;
import im.yixin.b.qiye.common.exception.ParseException;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

import java.util.ArrayList;

/**
 * Fetches the booked meetings not yet started; the answer is an ArrayList.
 */
public class SipQueryAwaitListTrans extends FNHttpsJsonTrans {

    public SipQueryAwaitListTrans() {
        // A null result class would make the base decode keep only the result's text, so decode
        // below replaces it.
        super(2198, 799, null, null);
    }

    @Override
    public Object decode(String jsonString) throws ParseException {
        String text = (String) buildJsonToString(jsonString);
        // buildJsonToString first records the code and message and keeps the result's text. Only
        // when the code is 200 and the text is non-null is it reparsed as a JSON array and copied
        // into an ArrayList; otherwise the data becomes null.
        setResData(isSuccess() && text != null ? new ArrayList<Object>(JSON.parseArray(text)) : null);
        return getResData();
    }
}
