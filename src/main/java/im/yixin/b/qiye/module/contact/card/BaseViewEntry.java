/*
 * Holds a list row's view type and its sort order. compareTo subtracts the orders, so sorting a
 * list of entries puts lower order values first.
 */
package im.yixin.b.qiye.module.contact.card;

public class BaseViewEntry implements Comparable<BaseViewEntry> {

    protected int viewTpe;
    protected int order;

    public BaseViewEntry() {
    }

    public BaseViewEntry(int viewTpe, int order) {
        this.viewTpe = viewTpe;
        this.order = order;
    }

    public int getOrder() {
        return order;
    }
    public int getViewTpe() {
        return viewTpe;
    }

    @Override
    public int compareTo(BaseViewEntry another) {
        return getOrder() - another.getOrder();
    }
}
