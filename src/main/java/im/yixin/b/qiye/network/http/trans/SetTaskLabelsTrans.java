/*
 * Sends the label request data as command 632 under action 2139. The reply is read as NoResInfo,
 * so only its code and message are kept.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.req.SetTaskLabelsReqInfo;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Sets a task's labels.
 */
public class SetTaskLabelsTrans extends FNHttpsJsonTrans {

    public SetTaskLabelsTrans(SetTaskLabelsReqInfo param) {
        super(2139, 632, param, NoResInfo.class);
    }
}
