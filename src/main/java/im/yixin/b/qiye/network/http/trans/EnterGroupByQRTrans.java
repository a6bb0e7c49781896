/*
 * Joins a group from a scanned QR code by posting to a caller-supplied URL, and parses the reply
 * itself instead of through a shared helper. The constructor stores the request data and the URL.
 * getURL turns that string into the target address, and encode serializes the request.
 * buildResposeBody rejects an empty reply before handing it to decode. decode writes the code,
 * message and parsed body onto the transaction, where they can be read afterwards.
 */
package im.yixin.b.qiye.network.http.trans;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.common.exception.NullBodyException;
import im.yixin.b.qiye.common.exception.ParseException;
import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.network.http.policy.BaseResult;
import im.yixin.b.qiye.network.http.policy.FNHttpsParser;
import im.yixin.b.qiye.network.http.req.EnterGroupByQRReqInfo;
import im.yixin.b.qiye.network.http.res.EnterGroupByQRResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * 扫群二维码进群
 *
 */
public class EnterGroupByQRTrans extends FNHttpsTrans {

    /**
     * Raw address string; getURL parses it again on each call.
     */
    private String url;

    public EnterGroupByQRTrans(EnterGroupByQRReqInfo param,String url){
        super(2000, 2023);
        this.setReqData(param);
        this.url = url;
    }

    @Override
    public Object decode(String resbody) throws ParseException {
        // Starts with an empty EnterGroupByQRResInfo body, so a reply without a usable result
        // still yields an empty info object rather than no body.
        BaseResult msgObj = new BaseResult();
        try {
            msgObj.setBody(EnterGroupByQRResInfo.class.newInstance() );
            JSONObject jobj = (JSONObject) JSON.parse(resbody);
            msgObj.setCode(jobj.getInteger("code"));
            msgObj.setMsg(jobj.getString("msg"));
            Object obj = jobj.get("result");
            // 450 也按成功解析结果
            if((msgObj.getCode() == 200 || msgObj.getCode() == 450) && obj != null ) {
                msgObj.setBody(JSON.parseObject(obj.toString(), EnterGroupByQRResInfo.class));
                msgObj.setCode(msgObj.getCode() );
            }
            this.setResCode(msgObj.getCode());
            this.setResMsg(msgObj.getMsg());
            this.setResData((Serializable) msgObj.getBody());
        } catch ( Exception e ) {
            Logger.log("EnterGroupByQRTrans::buildJsonToObject error!=="+ e.getMessage() );
            msgObj.setCode(-1 );
        }
        // Returns the raw text, not the parsed object; the outcome is read from the transaction's
        // code, message and data fields.
        return resbody;
    }

    @Override
    public Object encode() {
        return FNHttpsParser.buildObjToJson(getReqData() );
    }

    @Override
    public int getCmd() {
        return 706;
    }

    @Override
    public HashMap<String, String> getPropertys() {
        return null;
    }

    @Override
    public URL getURL() {
        try {
            // A malformed string prints the stack trace and yields null.
            return new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void buildResposeBody(String resbody) throws NullBodyException, ParseException {
        // Covers both null and zero-length replies, so decode only ever sees non-empty text.
        if (TextUtils.isEmpty(resbody)) {
            throw new NullBodyException("resbody is null");
        }
        // The return value of decode is ignored here because decode has already stored its results
        // on the transaction.
        decode(resbody);
    }
}
