/*
 * Hook through which the selector list switches select-all and reads the current selection count.
 */
package im.yixin.contact.qiye.module.selector;

public interface SelectorCallback {

    void setSelectAll(boolean isall);

    int getSelectedCount();
}
