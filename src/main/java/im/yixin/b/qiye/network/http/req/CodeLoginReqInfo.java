/*
 * Carries the account and code that smsCodeLogin in FNHttpClient sets before running a
 * CodeLoginTrans; it is Serializable, with plain getters and setters.
 */
package im.yixin.b.qiye.network.http.req;

import java.io.Serializable;

public class CodeLoginReqInfo implements Serializable {
    private String account;
    private String code;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
