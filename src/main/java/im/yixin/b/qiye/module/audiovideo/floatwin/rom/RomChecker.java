/*
 * Each check reads build fields: manufacturer and brand, lowercased and matched by substring, plus
 * the display string for Flyme. MIUI is also detected through a system property read by
 * reflection. The checks are independent, so one phone can match more than one of them; isOtherRom
 * is true only when none match.
 */
package im.yixin.b.qiye.module.audiovideo.floatwin.rom;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Which vendor system the phone runs; each grants the "show over other apps" permission its own
 * way.
 */
public class RomChecker {

    /**
     * Calls android.os.SystemProperties.get through reflection. Any exception on the way gives
     * null, which isMiui treats the same as an empty value.
     */
    private static String systemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean maker(String... names) {
        // A null MANUFACTURER or BRAND is read as an empty string, which contains none of the
        // names.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        for (String name : names) {
            if (manufacturer.contains(name) || brand.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(systemProperty("ro.miui.ui.version.name")) || maker("xiaomi");
    }

    public static boolean isMeizu() {
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY.toLowerCase();
        return display.contains("flyme") || maker("meizu");
    }

    public static boolean isHuawei() {
        return maker("huawei", "honor");
    }

    public static boolean is360() {
        return maker("qiku", "360");
    }

    public static boolean isOtherRom() {
        return !isMiui() && !isMeizu() && !isHuawei() && !is360();
    }
}
