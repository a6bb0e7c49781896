package im.yixin.b.qiye.module.me;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.app.AppDataManager;

/**
 * Boss mode, the simplified home for the company's seniors: offered only to a user on the senior
 * list (isBossModeVisible), in force while it is offered and switched on (isBossMode).
 */
public class BossModeHelper {

    public static boolean isBossModeVisible() {
        return AppDataManager.getInstance().isSenior(AppContextHolder.getUid());
    }

    public static boolean isBossModeShowing() {
        return AppConfig.isBossMode() && isBossModeVisible();
    }

    public static boolean isBossMode() {
        return isBossModeShowing();
    }

    public static boolean isEnabled() {
        return isBossModeShowing();
    }
}
