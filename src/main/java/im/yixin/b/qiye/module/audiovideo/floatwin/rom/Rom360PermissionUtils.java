package im.yixin.b.qiye.module.audiovideo.floatwin.rom;

import android.content.Context;
import android.content.Intent;

/**
 * The overlay permission on 360 phones (in the system's app details).
 */
public class Rom360PermissionUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return OverlayPermission.canDrawOverlays(context);
    }

    /**
     * Opens the system's own permission screen; the standard overlay settings when it is missing.
     */
    public static void applyPermission(Context context) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(android.net.Uri.parse("package:" + context.getPackageName()));
        OverlayPermission.open(context, intent);
    }
}
