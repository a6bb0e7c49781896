/*
 * Stores the chosen phone and area code both in AppConfig and in the in-memory AppContextHolder.
 */
package im.yixin.b.qiye.module.login.auth;

import android.text.TextUtils;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.model.app.AppContextHolder;

public class AccountPrefs {
    public static void saveAccount(String areaCode, String phone) {
        // A whitespace-only phone counts as blank, so the areaCode argument is ignored and "86" is
        // stored; a non-blank phone is stored untrimmed.
        if (phone == null || TextUtils.isEmpty(phone.trim())) {
            AppConfig.setPhone("");
            AppConfig.setAreaCode("86");
            AppContextHolder.setPhone("");
            AppContextHolder.setAreaCode("86");
        } else {
            AppConfig.setPhone(phone);
            AppConfig.setAreaCode(areaCode);
            AppContextHolder.setPhone(phone);
            AppContextHolder.setAreaCode(areaCode);
        }
    }
}
