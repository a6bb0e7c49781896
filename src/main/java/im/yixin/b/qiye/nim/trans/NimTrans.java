/*
 * Request and response record. It is built with a what/action pair and a process-wide serial id,
 * carries the request payload out, and carries the result code, message and payload back. Identity
 * is the triple what, action and sid, which both same() and getKey() use, so two transactions
 * built with equal what and action still differ by sid. A transaction counts as successful only
 * when resCode is 200; until a response is recorded it holds -1 and an empty message.
 */
package im.yixin.b.qiye.nim.trans;

import im.yixin.remote.qiye.common.content.ContentBase;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public class NimTrans extends ContentBase{

    /**
     * Shared by all instances. getAndIncrement gives each new transaction a distinct sid starting
     * at 0, even when transactions are built on several threads, until the int wraps.
     */
    private static final AtomicInteger serial = new AtomicInteger() ;

    private final int what ;
    private final int action ;
    private final int sid ;

    private int resCode = -1 ;
    private String resMsg = "" ;
    private Serializable reqData ;
    private Serializable resData;


    public NimTrans(int what , int action){
        this.what = what ;
        this.action = action ;
        this.sid = serial.getAndIncrement() ;
    }

    @Override
    public int getWhat() {
        return what;
    }

    @Override
    public int getAction() {
        return action;
    }

    public int getSid() {
        return sid;
    }

    public Serializable getResData() {
        return resData;
    }

    public void setResData(Serializable resData) {
        this.resData = resData;
    }

    public static AtomicInteger getSerial() {
        return serial;
    }

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public Serializable getReqData() {
        return reqData;
    }

    public void setReqData(Serializable reqData) {
        this.reqData = reqData;
    }
    /**
     * 判断是否是同一个
     */
    public boolean same(NimTrans trans) {
        return (trans != null && this.what == trans.what
                && this.action == trans.action
                && this.sid == trans.sid);
    }

    public String getKey(){
        // For example, what 3, action 7 and sid 12 give "3_7_12".
        return this.what + "_" + this.action + "_" + this.sid;
    }

    public boolean isSuccess() {
        return this.resCode == 200;
    }


}
