/*
 * Builds a transaction that sends a GetBatchUserInfoReqInfo and reads the cards as
 * GetBetchUserInfoListResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.req.GetBatchUserInfoReqInfo;
import im.yixin.b.qiye.network.http.res.GetBetchUserInfoListResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches several users' contact cards.
 */
public class GetBatchUserInfoTrans extends FNHttpsJsonTrans {

    public GetBatchUserInfoTrans(GetBatchUserInfoReqInfo param) {
        super(2081, 449, param, GetBetchUserInfoListResInfo.class);
    }
}
