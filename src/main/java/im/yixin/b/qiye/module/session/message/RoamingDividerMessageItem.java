package im.yixin.b.qiye.module.session.message;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;

/**
 * The line above which the messages came from the server's history.
 */
public class RoamingDividerMessageItem extends MiddleTextMessageItem {

    @Override
    protected CharSequence getText() {
        return AppContextHolder.getString(R.string.roaming_divider_text);
    }
}
