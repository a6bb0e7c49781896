/*
 * Builds a transaction that sends a SearchUserListReqInfo as its parameter and reads the matches
 * as SearchUserListResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.req.SearchUserListReqInfo;
import im.yixin.b.qiye.network.http.res.SearchUserListResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Searches the company directory.
 */
public class SearchUserListTrans extends FNHttpsJsonTrans {

    public SearchUserListTrans(SearchUserListReqInfo param) {
        super(2076, 446, param, SearchUserListResInfo.class);
    }
}
