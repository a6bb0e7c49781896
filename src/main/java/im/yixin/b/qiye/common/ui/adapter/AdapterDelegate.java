package im.yixin.b.qiye.common.ui.adapter;

/**
 * A screen that decides the row holders of its list adapter.
 */
public interface AdapterDelegate extends ViewHolderProvider {
}
