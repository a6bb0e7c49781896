package im.yixin.b.qiye.common.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holding the screen/CPU awake during calls and voice playback.
 */
public class WakeLockUtils {

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm == null || pm.isInteractive();
    }

    public static void acquire(Context context, PowerManager.WakeLock wakeLock) {
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public static void release(PowerManager.WakeLock wakeLock) {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
