/*
 * View entry that carries a department id and an empty value; the adapter uses the id to draw the
 * chain of parent departments.
 */
package im.yixin.b.qiye.module.contact.card;

public class DepartmentViewEntry extends ViewEntry {

    private String depId;

    public String getDepId() {
        return depId;
    }

    public DepartmentViewEntry(String depId, String title, int viewType, int order) {
        super("", title, viewType, order);
        this.depId = depId;
    }
}
