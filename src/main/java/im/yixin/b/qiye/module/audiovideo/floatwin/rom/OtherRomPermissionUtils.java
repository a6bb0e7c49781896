package im.yixin.b.qiye.module.audiovideo.floatwin.rom;

import android.content.Context;
import android.content.Intent;

/**
 * The overlay permission on other systems: the standard overlay settings.
 */
public class OtherRomPermissionUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return OverlayPermission.canDrawOverlays(context);
    }

    /**
     * Opens the system's own permission screen; the standard overlay settings when it is missing.
     */
    public static void applyPermission(Context context) {
        Intent intent = OverlayPermission.standardIntent(context);

        OverlayPermission.open(context, intent);
    }
}
