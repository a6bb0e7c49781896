package im.yixin.b.qiye.module.clouddisk.util;

import im.yixin.b.qiye.common.util.log.Logger;

/**
 * The cloud disk's log, tagged with the class of the object that writes (or the class or tag
 * given).
 */
public class L {

    public static void d(Object who, String msg) {
        Logger.debug(tag(who), msg);
    }

    public static void e(Object who, String msg) {
        Logger.e(tag(who), msg);
    }

    private static String tag(Object who) {
        if (who == null) {
            return "clouddisk";
        }
        if (who instanceof String) {
            return (String) who;
        }
        Class<?> type = who instanceof Class ? (Class<?>) who : who.getClass();
        return type.getSimpleName().isEmpty() ? type.getName() : type.getSimpleName();
    }
}
