package im.yixin.b.qiye.nim.fnpush.msg;

import java.io.Serializable;

/**
 * 手机号码解绑通知: client is the client type that unbound it.
 */
public class RemoveMobileMsg implements Serializable {

    private int client;

    public int getClient() {
        return client;
    }

    public void setClient(int client) {
        this.client = client;
    }
}
