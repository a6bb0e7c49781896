package im.yixin.b.qiye.nim.fnpush.msg;

import java.io.Serializable;

/**
 * 应用红点通知: type 0 a new team feed posted by fromAccount, type 1 a feed message.
 */
public class PushAppRedMsg implements Serializable {

    private int type;
    private String fromAccount;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }
}
