/*
 * Integer view-type codes for contact card rows, numbered without gaps from 0 to 9, so
 * getTypeCount can return 10 as the number of distinct types.
 */
package im.yixin.b.qiye.module.contact.card;

public class ViewEntryType {
    public static final int VIEW_TYPE_SPLITE        = 0;
    public static final int VIEW_TYPE_PHONE         = 1;
    public static final int VIEW_TYPE_EMAIL         = 2;
    public static final int VIEW_TYPE_TIME          = 3;
    public static final int VIEW_TYPE_STRING        = 4;
    public static final int VIEW_TYPE_EMPTY         = 5;
    public static final int VIEW_TYPE_DEPARTMENT    = 6;
    public static final int VIEW_TYPE_SIGN          = 7;
    public static final int VIEW_TYPE_BIND_PHONE    = 8;
    public static final int VIEW_TYPE_SIP_PHONE     = 9; // sip电话

    /**
     * Equals the highest code plus one and has to be raised whenever a new type is added.
     */
    public static int getTypeCount() {
        return 10;
    }
}
