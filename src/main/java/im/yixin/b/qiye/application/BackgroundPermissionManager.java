/*
 * Checks whether the app may draw overlay windows and, if not, asks the user in a confirm dialog
 * before sending them to a settings screen. Below API 23, both the check and the request branch on
 * the ROM reported by RomChecker and go to ROM-specific helper classes. From API 23 on, they use
 * Settings.canDrawOverlays and the overlay settings screen. The check returns at once, while a
 * request finishes later in a dialog callback. The single dialog field lets a new prompt replace
 * one still on screen.
 */
package im.yixin.b.qiye.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import java.lang.reflect.Method;

import im.yixin.b.qiye.common.util.AppUtils.SdkVersionUtil;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.audiovideo.floatwin.AVCallFloatView;
import im.yixin.b.qiye.module.audiovideo.floatwin.rom.HuaweiPermissionUtils;
import im.yixin.b.qiye.module.audiovideo.floatwin.rom.MeizuPermissionUtils;
import im.yixin.b.qiye.module.audiovideo.floatwin.rom.MiuiPermissionUtils;
import im.yixin.b.qiye.module.audiovideo.floatwin.rom.OtherRomPermissionUtils;
import im.yixin.b.qiye.module.audiovideo.floatwin.rom.Rom360PermissionUtils;
import im.yixin.b.qiye.module.audiovideo.floatwin.rom.RomChecker;
import im.yixin.qiye.R;

public class BackgroundPermissionManager {

    /**
     * It is volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile BackgroundPermissionManager instance;
    private boolean enabled = true;
    /**
     * Holds the last dialog built by showPermissionDialog, so the next prompt can dismiss it
     * first.
     */
    private Dialog dialog;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;

    private AVCallFloatView floatView = null;

    public static BackgroundPermissionManager getInstance() {
        if (instance == null) {
            synchronized (BackgroundPermissionManager.class) {
                if (instance == null) {
                    instance = new BackgroundPermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the permission state read before any prompt, so callers must check again to learn
     * the user's choice. On the isMiui branch, a granted permission still leads to a prompt when
     * isOverlayOpAllowed is false. For example, with permission granted, isMiui true and the op
     * not allowed, a dialog appears and true is returned.
     */
    public boolean checkPermission(Context context) {
        boolean hasPermission = hasOverlayPermission(context);
        boolean isMiUi = RomChecker.isMiui();
        // This is evaluated on every call, though only the isMiui branch reads it.
        boolean allowOverlay = isOverlayOpAllowed(context);
        if (hasPermission) {
            // 小米系统需要区分是否允许悬浮窗显示
            if (isMiUi && !allowOverlay) {
                requestPermission(context);
            }
        } else {
            requestPermission(context);
        }

        return hasPermission;
    }

    /**
     * Calls AppOpsManager.checkOpNoThrow through reflection with the fixed op code 10021, this
     * process's uid and the package name, and returns true only for MODE_ALLOWED. Any failure,
     * such as the method not existing, returns false, and so does a null result, which fails
     * unboxing inside the try.
     */
    public static boolean isOverlayOpAllowed(Context context) {
        AppOpsManager mgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method m = mgr.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Integer result = (Integer) m.invoke(mgr, 10021, android.os.Process.myUid(), context.getPackageName());
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Below API 23, the first matching RomChecker predicate picks a ROM-specific check. When none
     * matches, or on API 23 and above, checkOverlayFallback decides.
     */
    public boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            if (RomChecker.isMiui()) {
                return checkRomMiui(context);
            } else if (RomChecker.isMeizu()) {
                return checkRomMeizu(context);
            } else if (RomChecker.isHuawei()) {
                return checkRomHuawei(context);
            } else if (RomChecker.is360()) {
                return checkRom360(context);
            } else if (RomChecker.isOtherRom()) {
                return checkRomOther(context);
            }
        }

        return checkOverlayFallback(context);
    }

    private boolean checkRomHuawei(Context context){
        return HuaweiPermissionUtils.checkFloatWindowPermission(context);
    }

    private boolean checkRomMiui(Context context){
        return MiuiPermissionUtils.checkFloatWindowPermission(context);
    }

    private boolean checkRomMeizu(Context context){
        return MeizuPermissionUtils.checkFloatWindowPermission(context);
    }

    private boolean checkRom360(Context context){
        return Rom360PermissionUtils.checkFloatWindowPermission(context);
    }

    private boolean checkRomOther(Context context){
        return OtherRomPermissionUtils.checkFloatWindowPermission(context);
    }

    /**
     * The result defaults to true. Below API 23 on a device not matched by isMeizu, it is true
     * without any check, and a reflection failure on API 23 or later also leaves it true. The
     * isMeizu branch runs whatever the API level.
     */
    private boolean checkOverlayFallback(Context context) {
        Boolean result = true;

        if (RomChecker.isMeizu()) {
            result = checkRomMeizu(context);
        } else if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class<?> clazz = Settings.class;
                // canDrawOverlays is looked up reflectively and is static, hence the null receiver
                // in invoke.
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                result = (Boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception e) {
                Log.e("BackgroundPermission", Log.getStackTraceString(e));
            }
        }

        return result;
    }

    /**
     * Mirrors the branching of hasOverlayPermission, so the prompt matches the mechanism the check
     * used. Below API 23 with no matching ROM, it does nothing.
     */
    private void requestPermission(final Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            if (RomChecker.isMiui()) {
                requestMiuiPermission(context);
            } else if (RomChecker.isMeizu()) {
                requestMeizuPermission(context);
            } else if (RomChecker.isHuawei()) {
                requestHuaweiPermission(context);
            } else if (RomChecker.is360()) {
                request360Permission(context);
            } else if (RomChecker.isOtherRom()) {
                requestRomOtherPermission(context);
            }
        } else {
            requestAndroidPermission(context);
        }
    }

    /**
     * Each ROM-specific request follows one pattern: confirming calls that ROM's applyPermission,
     * and refusing only logs.
     */
    private void request360Permission(final Context context) {
        showPermissionDialog(context, new PermissionCallback() {
            @Override
            public void onResult(boolean ok) {
                if (ok) {
                    Rom360PermissionUtils.applyPermission(context);
                } else {
                    Log.e("BackgroundPermission", "ROM:360, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });
    }

    private void requestHuaweiPermission(final Context context) {
        showPermissionDialog(context, new PermissionCallback() {
            @Override
            public void onResult(boolean ok) {
                if (ok) {
                    HuaweiPermissionUtils.applyPermission(context);
                } else {
                    Log.e("BackgroundPermission", "ROM:huawei, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });
    }

    private void requestMeizuPermission(final Context context) {
        showPermissionDialog(context, new PermissionCallback() {
            @Override
            public void onResult(boolean ok) {
                if (ok) {
                    MeizuPermissionUtils.applyPermission(context);
                } else {
                    Log.e("BackgroundPermission", "ROM:meizu, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });
    }

    private void requestMiuiPermission(final Context context) {
        showPermissionDialog(context, new PermissionCallback() {
            @Override
            public void onResult(boolean ok) {
                if (ok) {
                    MiuiPermissionUtils.applyPermission(context);
                } else {
                    Log.e("BackgroundPermission", "ROM:miui, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });
    }

    private void requestRomOtherPermission(final Context context) {
        showPermissionDialog(context, new PermissionCallback() {
            @Override
            public void onResult(boolean ok) {
                if (ok) {
                    OtherRomPermissionUtils.applyPermission(context);
                } else {
                    Log.e("BackgroundPermission", "ROM:miui, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });
    }

    /**
     * On isMeizu devices, the Meizu flow wins even on API 23 and above. The Activity cast means a
     * non-Activity context throws ClassCastException on confirm, which is caught and logged, and
     * the settings screen does not open.
     */
    private void requestAndroidPermission(final Context context) {
        if (RomChecker.isMeizu()) {
            requestMeizuPermission(context);
        } else if (Build.VERSION.SDK_INT >= 23) {
            showPermissionDialog(context, new PermissionCallback() {
                @Override
                public void onResult(boolean ok) {
                    if (ok) {
                        try {
                            SdkVersionUtil.openOverlaySettings((Activity) context);
                        } catch (Exception e) {
                            Log.e("BackgroundPermission", Log.getStackTraceString(e));
                        }
                    } else {
                        Log.d("BackgroundPermission", "user manually refuse OVERLAY_PERMISSION");
                    }
                }
            });
        }
    }

    /**
     * Picks the second tip text on the isMiui branch and the first otherwise, then delegates.
     */
    private void showPermissionDialog(Context context, PermissionCallback callback) {
        String tip1 = context.getString(R.string.background_popup_permission_tip1);
        String tip = RomChecker.isMiui() ? context.getString(R.string.background_popup_permission_tip2) : tip1;
        showPermissionDialog(context, tip, callback);
    }

    /**
     * Dismisses a dialog still showing from an earlier prompt, so at most one of these prompts is
     * visible at once.
     */
    private void showPermissionDialog(Context context, String tip, final PermissionCallback callback) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // The dialog is cancelable and has no cancel listener, so back or tapping outside closes
        // it without calling the callback either way.
        dialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setCancelable(true)
                .setTitle("")
                .setMessage(tip)
                .setPositiveButton(AppContextHolder.getString(R.string.auto_gen_stringid154), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface pDialog, int which) {
                        // The callback runs before dismiss, so applyPermission or the settings
                        // launch starts while the dialog is still attached.
                        callback.onResult(true);
                        pDialog.dismiss();
                    }
                })
                .setNegativeButton(AppContextHolder.getString(R.string.auto_gen_stringid155), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface pDialog, int which) {
                        callback.onResult(false);
                        pDialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * ok is true for the positive button and false for the negative one, and cancelling never
     * reaches it.
     */
    private interface PermissionCallback {
        void onResult(boolean ok);
    }


}
