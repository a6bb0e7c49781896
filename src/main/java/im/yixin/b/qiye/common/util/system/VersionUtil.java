package im.yixin.b.qiye.common.util.system;

import android.os.Build;

public class VersionUtil {

    /**
     * Whether the device runs the given SDK level or later.
     */
    public static boolean isCompatible(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }
}
