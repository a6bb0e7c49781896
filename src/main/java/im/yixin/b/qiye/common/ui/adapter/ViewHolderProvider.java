package im.yixin.b.qiye.common.ui.adapter;

/**
 * Tells a MultiTypeAdapter which holder draws each row.
 */
public interface ViewHolderProvider {

    /**
     * How many different holder classes the list can use.
     */
    int getViewTypeCount();

    Class<? extends BaseViewHolder> viewHolderAtPosition(int position);

    boolean enabled(int position);
}
