/*
 * Payload bean for push cmd 7002, filled by fastjson. client and flag are ints, so a field missing
 * from the push reads as 0.
 */
package im.yixin.b.qiye.nim.fnpush.msg;

import java.io.Serializable;

/**
 * 密码变更通知: client is the client type that changed it.
 */
public class PushUserModifyPWMsg implements Serializable {

    private int client;
    private int flag;

    public int getClient() {
        return client;
    }

    public void setClient(int client) {
        this.client = client;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
