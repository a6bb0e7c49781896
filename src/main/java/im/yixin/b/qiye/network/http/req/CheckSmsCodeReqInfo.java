/*
 * Holds the four values that checkSmsCode in FNHttpClient sets before sending: mobile number,
 * country code, the code to check, and an int type passed through unchanged. It is Serializable,
 * with plain getters and setters.
 */
package im.yixin.b.qiye.network.http.req;

import java.io.Serializable;

public class CheckSmsCodeReqInfo implements Serializable {
    private String mobile;
    private String countryCode;
    private String code;
    private int type;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
