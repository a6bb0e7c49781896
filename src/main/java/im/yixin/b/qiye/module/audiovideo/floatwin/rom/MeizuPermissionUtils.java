package im.yixin.b.qiye.module.audiovideo.floatwin.rom;

import android.content.Context;
import android.content.Intent;

/**
 * The overlay permission on Flyme phones (in the system's app security screen).
 */
public class MeizuPermissionUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return OverlayPermission.canDrawOverlays(context);
    }

    /**
     * Opens the system's own permission screen; the standard overlay settings when it is missing.
     */
    public static void applyPermission(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.putExtra("packageName", context.getPackageName());
        OverlayPermission.open(context, intent);
    }
}
