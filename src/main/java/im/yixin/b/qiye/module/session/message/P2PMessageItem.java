package im.yixin.b.qiye.module.session.message;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;

/**
 * The welcome line of the app assistant chat.
 */
public class P2PMessageItem extends MiddleTextMessageItem {

    @Override
    protected CharSequence getText() {
        return AppContextHolder.getString(R.string.app_assistant_welcome);
    }
}
