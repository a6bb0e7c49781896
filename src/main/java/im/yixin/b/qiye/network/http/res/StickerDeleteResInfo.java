/*
 * Wraps a list of boxed Long values, so an element can be null and unboxing it would throw.
 */
package im.yixin.b.qiye.network.http.res;

import java.io.Serializable;
import java.util.List;

public class StickerDeleteResInfo implements Serializable {
    private List<Long> list;

    public List<Long> getList() {
        return list;
    }

    public void setList(List<Long> list) {
        this.list = list;
    }
}
