/*
 * Response to deleting favourites, holding their ids as boxed Longs in a list that is null until
 * set.
 */
package im.yixin.b.qiye.network.http.res;

import java.io.Serializable;
import java.util.List;

/**
 * Ids of the removed favourites.
 */
public class FavorDeleteResInfo implements Serializable {
    private List<Long> list;

    public List<Long> getList() {
        return list;
    }

    public void setList(List<Long> list) {
        this.list = list;
    }
}
