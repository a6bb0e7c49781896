/*
 * Builds a transaction with no parameter and no result class; its own decode parses the answer
 * text as a JSON array of Label.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSON;
import im.yixin.b.qiye.common.exception.ParseException;
import im.yixin.b.qiye.module.todo.data.Label;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

import java.util.ArrayList;

/**
 * Fetches the user's task labels; the answer is an ArrayList of Label.
 */
public class FetchLabelsTrans extends FNHttpsJsonTrans {

    public FetchLabelsTrans() {
        super(2134, 623, null, null);
    }

    @Override
    public Object decode(String jsonString) throws ParseException {
        String text = (String) buildJsonToString(jsonString);
        // On failure, or with no text, the result is null. Otherwise "[]", for example, gives an
        // empty ArrayList.
        setResData(isSuccess() && text != null ? new ArrayList<>(JSON.parseArray(text, Label.class)) : null);
        return getResData();
    }
}
