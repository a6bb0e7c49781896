package im.yixin.b.qiye.nim.fnpush.msg;

import java.io.Serializable;

/**
 * 用户资料变更通知: an empty updateUid means the current user.
 */
public class PushUserModifyMyInfoMsg implements Serializable {

    private String updateUid;

    public String getUpdateUid() {
        return updateUid;
    }

    public void setUpdateUid(String updateUid) {
        this.updateUid = updateUid;
    }
}
