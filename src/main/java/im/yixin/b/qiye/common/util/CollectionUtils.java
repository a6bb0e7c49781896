/*
 * Null-tolerant checks: a null collection counts as empty, and a null list has no valid index.
 */
package im.yixin.b.qiye.common.util;

import java.util.Collection;
import java.util.List;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isValidIndex(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }
}
