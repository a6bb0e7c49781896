package im.yixin.b.qiye.module.audiovideo.floatwin.rom;

import android.content.Context;
import android.content.Intent;

/**
 * The overlay permission on MIUI phones (in the system's app permission editor).
 */
public class MiuiPermissionUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return OverlayPermission.canDrawOverlays(context);
    }

    /**
     * Opens the system's own permission screen; the standard overlay settings when it is missing.
     */
    public static void applyPermission(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        OverlayPermission.open(context, intent);
    }
}
