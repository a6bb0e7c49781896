/*
 * Builds a transaction whose JSON body carries the text, the image link, the type and the log link
 * under the keys the constructor names.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Submits a feedback text with optional image and log links.
 */
public class CreateFeedbackTrans extends FNHttpsJsonTrans {

    public CreateFeedbackTrans(String content, String imageUrl, int type, String logUrl) {
        // fluentPut returns the same JSONObject, so the four puts chain into one body.
        super(2061, 560, new JSONObject()
                .fluentPut("content", content)
                .fluentPut("imageUrl", imageUrl)
                .fluentPut("type", type)
                .fluentPut("logUrl", logUrl), NoResInfo.class);
    }
}
