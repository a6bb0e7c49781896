package im.yixin.b.qiye.model.account;

import im.yixin.b.qiye.model.app.AppContextHolder;

/**
 * The signed-in user's uid for request headers ("" when nobody is signed in).
 */
public class AccountInfo {

    public static String getUid() {
        return AppContextHolder.getUid();
    }
}
