package im.yixin.b.qiye.module.session.module.menu;

import android.view.View;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.b.qiye.module.session.module.SessionContainer;
import im.yixin.qiye.R;

/**
 * The chat list as the chat screens use it. showCheck starts in batch selection; needMenuBar
 * keeps the service account menu bar under the list (hidden otherwise); needContainer keeps the
 * list's own frame visible.
 */
public class DefaultMessageListPanel extends BatchController {

    private final boolean needContainer;
    private final boolean needMenuBar;

    public DefaultMessageListPanel(SessionContainer container, View rootView, IMMessage anchor, boolean showCheck,
                                   boolean needContainer, boolean needMenuBar) {
        super(container, rootView, anchor);
        this.needContainer = needContainer;
        this.needMenuBar = needMenuBar;
        View menuBar = rootView.findViewById(R.id.message_menu_bar);
        if (menuBar != null) {
            menuBar.setVisibility(needMenuBar ? View.VISIBLE : View.GONE);
        }
        if (showCheck) {
            batchSelectBar.enterBatchMode(null);
        }
    }

    public boolean isNeedContainer() {
        return needContainer;
    }

    public boolean isNeedMenuBar() {
        return needMenuBar;
    }
}
