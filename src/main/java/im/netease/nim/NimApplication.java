/*
 * Starts Flutter initialization only in the main process, then configures the NIM SDK in every
 * process with wake-up disabled and storage under the app's external files directory. The main
 * process is the one whose process name equals the package name. getProcessName first reads the
 * name from /proc and falls back to polling ActivityManager only when that read fails.
 */
package im.netease.nim;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;

import io.flutter.view.FlutterMain;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class NimApplication extends Application {

    private Activity activity = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the process named after the package initializes Flutter; the NIM configuration
        // below runs in every process the app starts.
        if (isMainProcess(this)) {
            FlutterMain.startInitialization(this);
        }
        // The fields of SDKOptions.DEFAULT are changed in place and that same object is passed to
        // config.
        SDKOptions options = SDKOptions.DEFAULT;
        options.disableAwake = true;
        File externalFilesDir = getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, and then the
        // storage root path keeps its default.
        if (externalFilesDir != null) {
            options.sdkStorageRootPath = externalFilesDir.getAbsolutePath();
        }

        // The second argument is null here; login happens later through the AuthService module's
        // login call.
        NIMClient.config(this, null, options);
    }

    /**
     * Returns false for a null context or a null process name; otherwise true only on an exact
     * match, so "com.app" matches but "com.app:push" does not.
     */
    public static boolean isMainProcess(Context ctx) {
        // 1 ctx不能为空
        if (ctx == null) {
            return false;
        }

        String packageName = ctx.getApplicationContext().getPackageName();
        String processName = getProcessName(ctx);

        // 2 当前进程和包名相同。
        // 3 我们默认包名就是主进程名字。
        return packageName.equals(processName);
    }

    public static String getProcessName(Context ctx) {
        // A null result means the /proc read threw, and only then is the ActivityManager fallback
        // used.
        String processName = readProcCmdline();

        return (processName == null) ? findProcessName(ctx) : processName;
    }

    /**
     * 读取/proc/pid/cmdline可以获取进程名字
     */
    private static String readProcCmdline() {
        BufferedReader reader = null;

        try {
            // cmdline holds the process name followed by a NUL byte and any arguments.
            String cmdlineFile = "/proc/" + android.os.Process.myPid() + "/cmdline";
            // iso-8859-1 maps each byte to exactly one char, so the cast in the loop rebuilds the
            // name byte for byte.
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(cmdlineFile), "iso-8859-1"));

            int c;
            StringBuilder processName = new StringBuilder();

            // The loop stops at the first NUL (0) or at end of stream (-1), so only the name
            // before the first NUL is kept.
            while ((c = reader.read()) > 0) {
                processName.append((char) c);
            }

            return processName.toString();
        } catch (Exception ex) {
            // Any failure, such as a missing or unreadable file, returns null so that the caller
            // falls back.
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns null only when ActivityManager is unavailable. Otherwise it blocks the calling
     * thread, rechecking every 100 ms until the running-process list holds this pid with a
     * non-empty name.
     */
    private static String findProcessName(Context ctx) {
        // 1 获取PID
        int pid = android.os.Process.myPid();

        // 2 获取进程管理器
        ActivityManager _activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (_activityManager == null) {
            return null;
        }

        // 3 获取进程名字
        String _processName = null;
        while (true) {
            // 循环直到取到进程名字。
            List<ActivityManager.RunningAppProcessInfo> processInfos = _activityManager
                    .getRunningAppProcesses();
            if (processInfos != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                    if (processInfo.pid == pid) {
                        _processName = processInfo.processName;
                        break;
                    }
                }
            }

            if (!TextUtils.isEmpty(_processName)) {
                break;
            }

            // 防止取不到。
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                // An interrupt is printed and the loop keeps going.
                ex.printStackTrace();
            }
        }

        return _processName;
    }


}
