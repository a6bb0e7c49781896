package im.yixin.b.qiye.network.http.trans.base;

import im.yixin.remote.qiye.common.content.ContentBase;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One request to the company server and its answer. Each instance takes the next sid, so two
 * requests of the same kind stay apart (see same). Only result code 200 counts as success; -1
 * means no answer was recorded.
 */
public abstract class HttpTrans extends ContentBase {

    private static final AtomicInteger serial = new AtomicInteger();

    private final int what;
    private final int action;
    private final int sid;

    private int resCode = -1;
    private String resMsg = "";
    private Serializable reqData;
    private Object resData;

    public HttpTrans(int what, int action) {
        this.what = what;
        this.action = action;
        this.sid = serial.getAndIncrement();
    }

    /**
     * The server command, sent as ?c=cmd.
     */
    public abstract int getCmd();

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

    public String getKey() {
        return what + "_" + action + "_" + sid;
    }

    public boolean same(HttpTrans trans) {
        return trans != null && what == trans.what && action == trans.action && sid == trans.sid;
    }

    public boolean isSuccess() {
        return resCode == 200;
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

    public Object getResData() {
        return resData;
    }

    public void setResData(Object resData) {
        this.resData = resData;
    }
}
