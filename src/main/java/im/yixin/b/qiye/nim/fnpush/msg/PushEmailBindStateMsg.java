/*
 * Payload bean for push cmd 7016, filled by fastjson from the push's flag field.
 */
package im.yixin.b.qiye.nim.fnpush.msg;

import java.io.Serializable;

/**
 * 邮箱绑定状态通知: flag 0 unbound, 1 bound.
 */
public class PushEmailBindStateMsg implements Serializable {

    private int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
