package im.yixin.b.qiye.common.util;

import java.util.UUID;

public class GuidUtil {

    /**
     * A new random GUID, "xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx".
     */
    public static String newGuid() {
        return UUID.randomUUID().toString();
    }
}
