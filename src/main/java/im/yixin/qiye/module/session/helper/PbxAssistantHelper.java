/*
 * Identifies the phone meeting assistant account by a fixed account string and supplies its
 * display name from string resources.
 */
package im.yixin.qiye.module.session.helper;

import android.text.TextUtils;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;

/**
 * The phone meeting assistant service account.
 */
public class PbxAssistantHelper {

    public static final String UID = "qy_pbx_assistant";

    public static String getUid() {
        return UID;
    }

    public static String getName() {
        return AppContextHolder.getString(R.string.pbx_assistant_name);
    }

    public static boolean isPbxAssistant(String account) {
        // Because UID is a non-null constant, a null or differing account gives false.
        return TextUtils.equals(UID, account);
    }
}
