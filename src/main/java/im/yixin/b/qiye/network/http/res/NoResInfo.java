package im.yixin.b.qiye.network.http.res;

import java.io.Serializable;

/**
 * An answer without data.
 */
public class NoResInfo implements Serializable {
}
