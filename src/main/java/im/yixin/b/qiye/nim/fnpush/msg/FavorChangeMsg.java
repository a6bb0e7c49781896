package im.yixin.b.qiye.nim.fnpush.msg;

import java.io.Serializable;

/**
 * 收藏变更通知: client is the client type that made the change.
 */
public class FavorChangeMsg implements Serializable {

    private String client;

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }
}
