/*
 * Serializable bean for one entry of the contacts list in a conference message. It holds the
 * conference and member ids, phone, name, avatar, a privacy flag and a call state that takes one
 * of the STATE_ constants. Values are only stored and returned through getters and setters, and
 * none of them is checked.
 */
package im.yixin.b.qiye.module.telemeeting.telbean;

import java.io.Serializable;

/**
 * TELMESSAGE消息体中‘contacts’对应对象发生变化
 * 
 */
public class TelContact implements Serializable {

    /**
     * Fixed so that serialized instances stay readable as long as the fields remain compatible.
     */
    private static final long serialVersionUID = 6673672622711822830L;
    //-1	没正常挂断，被踢出
    //-2	无效值
	//0	通话中（正在呼叫状态）
	//1	通话中（接通状态）
	//2	正常挂断
	//3	通话失败（占线、未接听、取消呼叫等）
	//4	通话中（静默状态）
    /**
     * 通话状态无效值：-2
     */
    public static final int STATE_INVALIDATE = -2;
    /**
     * 通话状态非正常挂断：-1
     */
    public static final int STATE_KICK_OUT = -1;
    /**
     * 通话状态正常挂断：2
     */
    public static final int STATE_HANG_OFF = 2;
    /**
     * 通话状态正常：1
     */
    public static final int STATE_LINKED = 1;
    /**
     * 通话状态呼叫中：0
     */
    public static final int STATE_RINGING = 0;
    /**
     * 通话状态通话失败 ：3 
     * (占线、未接听、取消呼叫等
     */
    public static final int STATE_FAIL = 3;
    /**
     * 通话状态通话中（静默状态）：4
     */
    public static final int STATE_SILENCE = 4;
    
    /**
     * 会议编号
     */
    private long guid;
    /**
     * 电话号码的用户id
     */
    private long uid;
    
    /**
     * 电话号码
     */
    private String phone;
    // 姓名
    private String name;
    /**
     * 成员id
     */
    private long memberId;
    /**
     * Stored and returned as given; this class reads no meaning into it.
     */
    private int privacyFlag;
    
    private String contactAvatarUri;
    
    public String getContactAvatarUri() {
        return contactAvatarUri;
    }

    public void setContactAvatarUri(String contactAvatarUri) {
        this.contactAvatarUri = contactAvatarUri;
    }

    public long getGuid() {
        return guid;
    }
    
    public void setGuid(long guid) {
        this.guid = guid;
    }
    public long getMemberId() {
        return memberId;
    }
    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }
    public long getUid() {
        return uid;
    }
    public void setUid(long uid) {
        this.uid = uid;
    }
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    /**
     * 通话状态
     */
    private int state;
    
    public int getState() {
        return state;
    }
    /**
     * Any int is accepted; nothing limits it to the listed STATE_ values.
     */
    public void setState(int state) {
        this.state = state;
    }
    public int getPrivacyFlag() {
        return privacyFlag;
    }
    public void setPrivacyFlag(int privacyFlag) {
        this.privacyFlag = privacyFlag;
    }
}
