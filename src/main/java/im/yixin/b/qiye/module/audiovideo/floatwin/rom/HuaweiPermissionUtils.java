package im.yixin.b.qiye.module.audiovideo.floatwin.rom;

import android.content.Context;
import android.content.Intent;

/**
 * The overlay permission on EMUI phones (in the phone manager's floating window list).
 */
public class HuaweiPermissionUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return OverlayPermission.canDrawOverlays(context);
    }

    /**
     * Opens the system's own permission screen; the standard overlay settings when it is missing.
     */
    public static void applyPermission(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        OverlayPermission.open(context, intent);
    }
}
