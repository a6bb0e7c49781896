/*
 * Replaces the content with the fixed unsupported-message string, keeping the text row's layout
 * and tap forwarding.
 */
package im.yixin.b.qiye.module.session.message;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;

/**
 * A message this version cannot show.
 */
public class UnknownMessageItem extends TextMessageItem {

    @Override
    protected String getDisplayText() {
        return AppContextHolder.getString(R.string.unsupported_message);
    }
}
