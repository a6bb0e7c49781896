/*
 * Payload bean that fastjson fills for push cmd 7026. The ids are not at the top level; they sit
 * inside a nested "data" object.
 */
package im.yixin.b.qiye.nim.fnpush.msg;

import java.io.Serializable;

/**
 * 电话会议状态变更通知: data names the running conference and this user's call in it.
 */
public class NowTelStateChangeMsg implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Bean for the nested "data" object. Both ids are longs and stay 0 when the push leaves them
     * out.
     */
    public static class Data implements Serializable {

        private long nowId;
        private long callId;

        public long getNowId() {
            return nowId;
        }

        public void setNowId(long nowId) {
            this.nowId = nowId;
        }

        public long getCallId() {
            return callId;
        }

        public void setCallId(long callId) {
            this.callId = callId;
        }
    }
}
