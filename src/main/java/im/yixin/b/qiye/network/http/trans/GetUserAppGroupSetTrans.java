/*
 * Builds a transaction with a null parameter whose answer is read straight into an AppGroupList
 * model.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.module.work.model.AppGroupList;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches the user's app groups.
 */
public class GetUserAppGroupSetTrans extends FNHttpsJsonTrans {

    public GetUserAppGroupSetTrans() {
        super(2177, 464, null, AppGroupList.class);
    }
}
