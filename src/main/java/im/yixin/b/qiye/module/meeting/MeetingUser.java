package im.yixin.b.qiye.module.meeting;

import java.io.Serializable;

/**
 * The signed-in user's meeting account, from the company server (GET_NIM_MEETING_USER): the
 * meeting service's app key and the account and token to sign in with.
 */
public class MeetingUser implements Serializable {
    private String appKey;
    private String accountId;
    private String accountToken;

    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public String getAccountToken() { return accountToken; }
    public void setAccountToken(String accountToken) { this.accountToken = accountToken; }
}
