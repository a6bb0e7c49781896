/*
 * Builds a transaction with a null parameter whose answer is read as NoResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Unbinds the user's mobile number.
 */
public class RemoveMobileTrans extends FNHttpsJsonTrans {

    public RemoveMobileTrans() {
        super(2129, 455, null, NoResInfo.class);
    }
}
