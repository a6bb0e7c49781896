package im.yixin.b.qiye.common.compare;

import im.yixin.b.qiye.common.util.PinyinUtils;

public class CompareUtils {

    /**
     * Orders two names by their pinyin; missing names go last.
     */
    public static int compareKeys(String a, String b) {
        return PinyinUtils.compare(a, b);
    }
}
