/*
 * Compares the stored last mode with the fixed defaultMode and minVersion. When the last mode
 * falls below both, a current mode of 2 makes it report incompatible and store minVersion as the
 * default mode; any other mode has its stored login mode cleared to -1.
 */
package im.yixin.b.qiye.module.login.auth;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.model.app.AppContextHolder;

public class LoginModeHelper {
    private static int minVersion = 1;
    private static int defaultMode = 1;
    private static int lastMode;

    public static void applyDefaultMode() {
        AppConfig.setDefaultMode(defaultMode);
    }

    public static boolean isModeCompatible() {
        int currentMode = AppContextHolder.getLoginMode();

        if (currentMode == -1)
            return true;

        boolean compatible = true;
        // With both values at 1, this fires only when the last mode is below 1, for example 0.
        if (AppConfig.getLastMode() != defaultMode && AppConfig.getLastMode() < minVersion) {
            if (currentMode == 2) {
                AppConfig.setDefaultMode(minVersion);
                compatible = false;
            } else {
                AppConfig.setLoginMode(-1);
            }
        }
        return compatible;
    }
}
