package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches the unread task messages; the answer is their JSON text.
 */
public class FetchUnreadTaskMessagesTrans extends FNHttpsJsonTrans {

    public FetchUnreadTaskMessagesTrans() {
        super(2143, 635, null, null);
    }
}
