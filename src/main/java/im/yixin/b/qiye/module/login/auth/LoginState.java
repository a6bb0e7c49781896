/*
 * Holds in-progress login fields in a lazily created singleton. They are filled from the server's
 * user-validation response or from saved settings. LoginManager reads them when saving
 * credentials. reset puts them back to defaults after a successful IM login and when the session
 * is cleared.
 */
package im.yixin.b.qiye.module.login.auth;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.login.model.AuthUserModel;
import im.yixin.b.qiye.network.http.res.ValidUserResInfo;

public class LoginState {
    private static LoginState instance = null;

    public static LoginState getInstance() {
        if (instance == null) {
            instance = new LoginState();
        }
        return instance;
    }

    public String account;
    public String phone;
    public String password;

    /* third party login fields */
    public int thirdPartyType = -1;

    /* valid user fields */
    public int userState = -1;
    public String userName;
    public AuthUserModel user;
    public int needBind = 1;
    public int accountType = 1; // accountType for login

    public int pendingFlag = 0;

    public void reset() {
        account = null;
        phone = null;
        password = null;

        thirdPartyType = -1;

        userState = -1;
        userName = null;
        user = null;
        needBind = 1;
        accountType = 1;

        pendingFlag = 0;
    }

    public void loadFromSettings() {
        account = AppConfig.getAccount();
        thirdPartyType = AppConfig.getThirdPartyType();
        accountType = AppConfig.getAccountType();

        // A third-party binding overrides the stored type with 2, the value that sets the
        // third-party flag when LoginManager saves a login.
        if (AppConfig.isThirdPartyBind()) {
            thirdPartyType = 2;
        }

        // Copies the account and type into AppContextHolder too, so the in-memory context matches
        // the settings.
        AppContextHolder.setAccount(account);
        AppContextHolder.setLoginType(thirdPartyType);
    }

    public void applyValidUserInfo(ValidUserResInfo res) {
        account = res.getAccount();
        thirdPartyType = res.getThirdParty();
        userState = res.getState();
        user = res.getUser();
        needBind = res.getNeedBind();
        accountType = res.getAccountType();
        // userName keeps its previous value when the response carries no user.
        if (res.getUser() != null) {
            userName = res.getUser().getName();
        }
    }
}
