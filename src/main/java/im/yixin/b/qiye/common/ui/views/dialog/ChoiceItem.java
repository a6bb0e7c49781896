/*
 * Holds the label text of one choice; it is null until setLabel is called.
 */
package im.yixin.b.qiye.common.ui.views.dialog;

/**
 * One choice of a SingleChoiceDialog.
 */
public class ChoiceItem {

    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
