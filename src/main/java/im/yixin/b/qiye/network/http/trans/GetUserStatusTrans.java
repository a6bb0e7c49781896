/*
 * Asks the server for user status and parses the reply as a list of GetUserStatusResInfo. decode
 * checks for an empty reply and hands the text to the static buildJsonArrayToObj. It then copies
 * the resulting code, message and list onto the transaction, where they are read afterwards.
 * decode itself returns the raw text.
 */
package im.yixin.b.qiye.network.http.trans;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.common.exception.ParseException;
import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.network.http.policy.BaseResult;
import im.yixin.b.qiye.network.http.policy.FNHttpsParser;
import im.yixin.b.qiye.network.http.req.GetUserStatusReqInfo;
import im.yixin.b.qiye.network.http.res.GetUserStatusResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * //询问用户状态
 *
 */
public class GetUserStatusTrans extends FNHttpsTrans {
    public GetUserStatusTrans(GetUserStatusReqInfo param){
        super(2000, 2013);
        this.setReqData(param);
    }

    @Override
    public Object decode(String jsonString) throws ParseException {
        // Null or empty text fails here as a ParseException before any JSON parsing.
        if (TextUtils.isEmpty(jsonString) ) {
            throw  new ParseException("result is null" );
        }
        BaseResult resInfo = buildJsonArrayToObj(jsonString);
        this.setResCode(resInfo.getCode());
        this.setResMsg(resInfo.getMsg());
        // When parsing fails, the body is the empty list set first and the code is -1.
        this.setResData((Serializable)resInfo.getBody() );
        return jsonString;
    }
    /**
     * Builds a result with an empty list body and replaces that list only when the code is 200 and
     * a result is present. For example, {"code":200,"result":[...]} yields the parsed list. Code
     * 404 keeps the empty list with code 404. Text that is not a JSON object makes the cast fail
     * and leaves code -1.
     */
    public static BaseResult buildJsonArrayToObj(String resbody ) {
        BaseResult msgObj = new BaseResult();
        try{
            msgObj.setBody(new ArrayList<GetUserStatusResInfo>());
            JSONObject jobj = (JSONObject) JSON.parse(resbody);
            msgObj.setCode(jobj.getInteger("code") );
            msgObj.setMsg(jobj.getString("msg") );
            Object obj = jobj.get("result");
            if(msgObj.getCode() == 200 && obj != null ) {
                msgObj.setBody(JSONArray.parseArray(obj.toString(), GetUserStatusResInfo.class));
                msgObj.setCode(200 );
            }
        }catch ( Exception e ) {
            Logger.log("EnterGroupByQRTrans::buildJsonToObject error!=="+ e.getMessage() );
            msgObj.setCode(-1 );
        }
        return msgObj;
    }
    @Override
    public Object encode() {
        return FNHttpsParser.buildObjToJson(getReqData() );
    }

    @Override
    public int getCmd() {
        return 405;
    }

    @Override
    public HashMap<String, String> getPropertys() {
        return null;
    }
}
