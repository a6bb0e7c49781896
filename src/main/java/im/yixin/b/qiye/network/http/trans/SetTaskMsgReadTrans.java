/*
 * Packs the task id and the three flags all, comment and urge into a JSON body, and sends it as
 * command 634 under action 2144.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Marks a task's messages read.
 */
public class SetTaskMsgReadTrans extends FNHttpsJsonTrans {

    /**
     * fluentPut returns the same JSONObject, so the whole body is built inside the super call.
     * Only the code and message of the reply are kept.
     */
    public SetTaskMsgReadTrans(long taskId, boolean all, boolean comment, boolean urge) {
        super(2144, 634, new JSONObject()
                .fluentPut("taskId", taskId)
                .fluentPut("all", all)
                .fluentPut("comment", comment)
                .fluentPut("urge", urge), NoResInfo.class);
    }
}
