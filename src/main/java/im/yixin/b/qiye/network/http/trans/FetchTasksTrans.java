/*
 * Builds a transaction with a null parameter whose answer is read as FetchTasksResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.res.FetchTasksResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches the user's tasks.
 */
public class FetchTasksTrans extends FNHttpsJsonTrans {

    public FetchTasksTrans() {
        super(2131, 620, null, FetchTasksResInfo.class);
    }
}
