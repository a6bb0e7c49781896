/*
 * Sends the reminder request data as command 627 under action 2137. The reply is read as
 * NoResInfo, so only its code and message are kept.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.req.SetTaskAlarmReqInfo;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Sets or cancels a task's reminder.
 */
public class SetTaskAlarmTrans extends FNHttpsJsonTrans {

    public SetTaskAlarmTrans(SetTaskAlarmReqInfo param) {
        super(2137, 627, param, NoResInfo.class);
    }
}
