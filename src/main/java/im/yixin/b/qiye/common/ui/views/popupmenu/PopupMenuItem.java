package im.yixin.b.qiye.common.ui.views.popupmenu;

/**
 * One row of a PopupMenu: what the click handler tells apart (tag), its title, an optional icon
 * (0 for none) and whether it carries a check mark.
 */
public class PopupMenuItem {

    public int tag;

    public String title;

    public int icon;

    public boolean selected;

    public PopupMenuItem(int tag, String title) {
        this.tag = tag;
        this.title = title;
    }
}
