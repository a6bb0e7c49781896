/*
 * Wraps one string id, which reads null until setId is called.
 */
package im.yixin.b.qiye.network.http.res;

import java.io.Serializable;

public class RemoveExternContactParams implements Serializable {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
