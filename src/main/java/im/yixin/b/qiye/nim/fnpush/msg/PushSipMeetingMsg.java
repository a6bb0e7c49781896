/*
 * Serializable payload reporting one participant's SIP phone state within a meeting: user id,
 * state code, meeting id and update time as a long. The STATE_ constants name the state codes from
 * init to refused, but nothing here checks that a set value is one of them.
 */
package im.yixin.b.qiye.nim.fnpush.msg;

import java.io.Serializable;

/**
 * sip电话
 */
public class PushSipMeetingMsg implements Serializable {

    public static final int STATE_INIT = 0;//初始化
    public static final int STATE_CALING = 1;//呼叫中
    public static final int STATE_CONNECTED = 2; //已接通
    public static final int STATE_HANGUP = 3; //被挂断
    public static final int STATE_MUTE = 4; //被禁言
    public static final int STATE_REFUSE = 5; //拒接

    private long userId ;
    /**
     * Package-private, unlike the other fields, so classes in this package can read it without the
     * getter.
     */
    int userState ;
    private long confId;
    private long updateTime ;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public long getConfId() {
        return confId;
    }

    public void setConfId(long confId) {
        this.confId = confId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
