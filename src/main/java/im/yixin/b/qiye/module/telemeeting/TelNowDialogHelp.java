package im.yixin.b.qiye.module.telemeeting;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Why a phone conference cannot be started from a chat: no bound mobile number, or a bound
 * number outside mainland China.
 */
public class TelNowDialogHelp {

    public static void showUnusable(Activity activity) {
        show(activity, "请先绑定手机号，绑定后即可使用电话会议");
    }

    public static void showUnBind(Activity activity) {
        show(activity, "电话会议暂只支持中国大陆手机号");
    }

    private static void show(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
