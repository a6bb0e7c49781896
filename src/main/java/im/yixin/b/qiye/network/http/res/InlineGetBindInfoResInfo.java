/*
 * Wraps one list of strings; getAllBind returns the stored reference, or null when the setter was
 * never called.
 */
package im.yixin.b.qiye.network.http.res;

import java.io.Serializable;
import java.util.List;

/**
 * The enterprise mailboxes bound on the account.
 */
public class InlineGetBindInfoResInfo implements Serializable {
    private List<String> allBind;

    public List<String> getAllBind() {
        return allBind;
    }

    public void setAllBind(List<String> allBind) {
        this.allBind = allBind;
    }
}
