package im.yixin.b.qiye.model.account;

import im.yixin.b.qiye.model.app.AppContextHolder;

/**
 * The signed-in account ("" when nobody is signed in); AppContextHolder holds it.
 */
public class AccountCache {

    public static String getAccount() {
        return AppContextHolder.getAccount();
    }
}
