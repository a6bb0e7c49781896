package im.yixin.b.qiye.common.ui.fragment;

/**
 * A page shown as a tab of the main screen that manages its own layout.
 */
public abstract class TabFragment extends TFragment {
}
