/*
 * Carries an account string, seven int fields and an AuthUserModel user, with getters and setters
 * and no logic. Every int reads 0 when unset, so an absent value cannot be told apart from one
 * sent as 0. user reads null when unset and must be checked before use.
 */
package im.yixin.b.qiye.network.http.res;

import im.yixin.b.qiye.module.login.model.AuthUserModel;

import java.io.Serializable;

public class ValidUserResInfo implements Serializable {
    private String account;
    /**
     * Stored as an int rather than a boolean, so values other than 0 and 1 pass through unchanged;
     * nothing here maps them.
     */
    private int isValid;
    private int state;
    private int thirdParty;
    private int isKolibri;
    private int needActive;
    private int needBind;
    private int accountType;
    private AuthUserModel user;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getIsValid() {
        return isValid;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getThirdParty() {
        return thirdParty;
    }

    public void setThirdParty(int thirdParty) {
        this.thirdParty = thirdParty;
    }

    public int getIsKolibri() {
        return isKolibri;
    }

    public void setIsKolibri(int isKolibri) {
        this.isKolibri = isKolibri;
    }

    public int getNeedActive() {
        return needActive;
    }

    public void setNeedActive(int needActive) {
        this.needActive = needActive;
    }

    public int getNeedBind() {
        return needBind;
    }

    public void setNeedBind(int needBind) {
        this.needBind = needBind;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public AuthUserModel getUser() {
        return user;
    }

    public void setUser(AuthUserModel user) {
        this.user = user;
    }
}
