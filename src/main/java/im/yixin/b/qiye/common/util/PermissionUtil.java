/*
 * Forwards every call unchanged to PermissionUtils, so results and the denial toast are the same;
 * an Activity is passed where PermissionUtils takes a Context.
 */
package im.yixin.b.qiye.common.util;

import android.app.Activity;
import android.content.Context;

/**
 * Runtime permissions, as PermissionUtils: true when something was missing and has been asked for.
 */
public class PermissionUtil {

    /**
     * Both request names run one check: only permissions not yet granted are asked for, in a
     * single request under the given code.
     */
    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        return PermissionUtils.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean checkAndRequest(Activity activity, String[] permissions, int requestCode) {
        return PermissionUtils.requestPermissions(activity, permissions, requestCode);
    }

    public static void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    public static void handlePermissionResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }
}
