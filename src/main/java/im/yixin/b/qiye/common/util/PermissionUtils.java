/*
 * Checks and requests Android runtime permissions and reads their results. requestPermissions
 * collects the ones not yet granted and asks for them in one request. The result methods test that
 * every permission came back granted, toast a denial text otherwise, and may call a
 * PermissionCallback. The many names forward to requestPermissions, onRequestPermissionsResult or
 * handlePermissionResult, so behaviour changes belong in those three. Nothing is stored between
 * request and result; the result side works only from the arrays it is given.
 */
package im.yixin.b.qiye.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import im.yixin.b.qiye.common.permision.PermissionCallback;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. The request methods return true when something was missing and has been
 * asked for (the caller then waits for onRequestPermissionsResult), false when all is granted.
 */
public class PermissionUtils {

    public static boolean requestPermissions(Context context, String[] permissions, int requestCode) {
        // Only missing permissions are asked for: with CAMERA granted and RECORD_AUDIO not, the
        // request names RECORD_AUDIO alone under the same request code.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return false;
        }
        // Requesting needs an Activity; for any other context no request is started.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), requestCode);
        }
        return true;
    }

    public static boolean checkPermissions(Activity activity, String[] permissions, int requestCode) {
        return requestPermissions(activity, permissions, requestCode);
    }

    public static boolean requestPermissionsIfNeeded(Activity activity, String[] permissions, int requestCode) {
        return requestPermissions(activity, permissions, requestCode);
    }

    public static boolean requestIfDenied(Activity activity, String[] permissions, int requestCode) {
        return requestPermissions(activity, permissions, requestCode);
    }

    public static boolean checkPermission(Activity activity, String permission, int requestCode) {
        return requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static boolean requestIfNeeded(Activity activity, String permission, int requestCode) {
        return requestPermissions(activity, new String[]{permission}, requestCode);
    }

    private static boolean allGranted(String[] permissions, int[] grantResults) {
        // An empty results array is what a cancelled or interrupted request delivers, so it counts
        // as refused, as does a results array shorter than the permissions.
        if (permissions == null || grantResults == null || grantResults.length == 0 || grantResults.length < permissions.length) {
            return false;
        }
        // One refusal is enough: results of GRANTED and then DENIED give false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void showDenied(Context context, String title) {
        String tip = context.getString(R.string.permission_denied_tip);
        // With a title, the tip goes on the line below it; without one, only the tip is shown.
        ToastUtil.show(context, TextUtils.isEmpty(title) ? tip : title + "\n" + tip);
    }

    /**
     * Tells the user when a permission was refused.
     */
    public static void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        if (!allGranted(permissions, grantResults)) {
            showDenied(context, null);
        }
    }

    public static void onPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    public static void handlePermissionResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    public static void handleRequestResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    /**
     * Calls back allowed or denied; a refusal is also told to the user under the title.
     */
    public static void handlePermissionResult(Context context, String[] permissions, int[] grantResults, String title, PermissionCallback callback) {
        // The denial toast comes before onPermissionDenied, and callback is called on both paths,
        // so it must not be null.
        if (allGranted(permissions, grantResults)) {
            callback.onPermissionAllowed();
        } else {
            showDenied(context, title);
            callback.onPermissionDenied();
        }
    }

    public static void checkRequestResult(Context context, String[] permissions, int[] grantResults, String title, PermissionCallback callback) {
        handlePermissionResult(context, permissions, grantResults, title, callback);
    }

    public static void handleRequestResultWithCallback(Context context, int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        handlePermissionResult(context, permissions, grantResults, null, callback);
    }
}
