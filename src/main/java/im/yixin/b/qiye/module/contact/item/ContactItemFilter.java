/*
 * A Serializable test on one contact list row that returns a boolean.
 */
package im.yixin.b.qiye.module.contact.item;

import java.io.Serializable;

public interface ContactItemFilter extends Serializable {

    boolean filter(BaseContactItem item);

}
