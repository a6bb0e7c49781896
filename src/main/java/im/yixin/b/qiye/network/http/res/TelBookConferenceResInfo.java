/*
 * Holds a single int count, which reads 0 both when unset and when the count really is zero.
 */
package im.yixin.b.qiye.network.http.res;

import java.io.Serializable;

/**
 * Booked phone conferences of the user.
 */
public class TelBookConferenceResInfo implements Serializable {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
