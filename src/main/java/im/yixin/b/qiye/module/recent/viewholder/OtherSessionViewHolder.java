package im.yixin.b.qiye.module.recent.viewholder;

/**
 * A conversation of another kind than the list is about: shown greyed, not tappable.
 */
public class OtherSessionViewHolder extends RecentContactViewHolder {

    @Override
    protected void refresh(Object item) {
        super.refresh(item);
        view.setAlpha(0.4f);
    }
}
