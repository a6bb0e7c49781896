/*
 * Fetches a user's details by uid and maps the reply onto GetUserInfoResInfo. A static check tells
 * whether a finished request was for the uid held by AppContextHolder and whether it succeeded.
 */
package im.yixin.b.qiye.network.http.trans;

import android.text.TextUtils;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.exception.ParseException;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.network.http.policy.FNHttpsParser;
import im.yixin.b.qiye.network.http.req.GetUserInfoReqInfo;
import im.yixin.b.qiye.network.http.res.GetUserInfoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;

import java.util.HashMap;

/**
 * 获取用户信息
 * <b>功能：</b>获取用户信息
 *
 */
public class GetUserInfoTrans extends FNHttpsTrans {
    public GetUserInfoTrans(GetUserInfoReqInfo param){
        super(2000, 2009);
        this.setReqData(param);
    }

    @Override
    public Object decode(String jsonString) throws ParseException {
        return buildJsonToContactObj(jsonString, GetUserInfoResInfo.class );
    }

    @Override
    public Object encode() {
        return FNHttpsParser.buildObjToJson(getReqData() );
    }

    @Override
    public int getCmd() {
        return 442;
    }

    @Override
    public HashMap<String, String> getPropertys() {
        return null;
    }


    /**
     * 获取我的用户详情
     */
    public static final boolean isGetMyInfoSuccess(Remote remote){
        // The remote's data must be a GetUserInfoTrans whose request data is a GetUserInfoReqInfo,
        // or the casts throw ClassCastException. TextUtils.equals treats two nulls as equal, so a
        // null request uid matches when the held uid is also null. A matching uid on a failed
        // request still gives false.
        GetUserInfoTrans trans = (GetUserInfoTrans)remote.getData();
        boolean issuccess = TextUtils.equals(((GetUserInfoReqInfo)trans.getReqData()).getUid(), AppContextHolder.getUid() )
                && trans.isSuccess();
        return issuccess;
    }

}
