/*
 * Request data for sending a verification code to a phone: account, mobile and country code as
 * strings, plus msgType for the delivery channel and a second int, type.
 */
package im.yixin.b.qiye.network.http.req;

import java.io.Serializable;

/**
 * msgType 1 sends the code by SMS, 0 by voice call.
 */
public class SendSmsCodeReqInfo implements Serializable {
    private String account;
    private String mobile;
    /**
     * countryCode is kept apart from mobile rather than joined into one string.
     */
    private String countryCode;
    private int msgType;
    /**
     * type is separate from msgType; both default to 0 when unset, and for msgType 0 means a voice
     * call.
     */
    private int type;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
