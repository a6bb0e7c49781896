/*
 * Tells whether code runs in the app's main process by comparing the current process name with the
 * package name. The name is first read from this pid's /proc cmdline file. ActivityManager's list
 * of running processes is used only when that read throws and leaves the name null.
 */
package im.yixin.b.qiye.module.meeting.runtime;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class ProcessUtils {

    /**
     * 判断当前应用是否在主进程。
     *
     * @return true 表示在主进程，false 表示在其他进程
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        final String MAIN_PROCESS_NAME = context.getApplicationContext().getPackageName();
        final String CUR_PROCESS_NAME = getProcessName(context);
        // The main process is named after the package. A null current name gives false.
        return MAIN_PROCESS_NAME.equals(CUR_PROCESS_NAME);
    }

    /**
     * 获取当前进程名字
     */
    public static String getProcessName(Context context) {
        String name = readCmdlineName();
        if (name == null) {
            name = getProcessNameFromAm(context);
        }
        return name;
    }

    private static String readCmdlineName() {
        String name = null;
        BufferedReader reader = null;
        try {
            String path = "/proc/" + android.os.Process.myPid() + "/cmdline";
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(
                    path), "iso-8859-1"));
            int ch;
            StringBuilder processName = new StringBuilder();
            // cmdline holds NUL-separated arguments, so stopping at the first 0 byte, or at end of
            // file (-1), keeps only the process name. ISO-8859-1 maps each byte to one char.
            while ((ch = reader.read()) > 0) {
                processName.append((char) ch);
            }
            // An empty file yields an empty string, not null, so getProcessName then skips the
            // ActivityManager fallback.
            name = processName.toString();
        } catch (Exception ignored) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }
        }

        return name;
    }

    private static String getProcessNameFromAm(Context context) {
        String name = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        // Polls every 100 ms with no limit until this pid appears with a non-empty name, so the
        // call can block its thread. A null list counts as not found, and an interrupt is printed
        // and the loop goes on.
        while (true) {
            List<ActivityManager.RunningAppProcessInfo> l = activityManager.getRunningAppProcesses();
            if (l != null) {
                for (ActivityManager.RunningAppProcessInfo info : l) {
                    if (info.pid == android.os.Process.myPid()) {
                        name = info.processName;
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(name)) {
                return name;
            }

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
