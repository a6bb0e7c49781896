package im.yixin.b.qiye.nim.fnpush.msg;

import java.io.Serializable;

/**
 * 外部联系人变更通知: flag 1 asks for a full fetch.
 */
public class PushExternContactMsg implements Serializable {

    private int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
