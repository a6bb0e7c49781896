/*
 * Produces the centered tip line for a location-sharing attachment.
 */
package im.yixin.b.qiye.module.session.message;

import android.text.TextUtils;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.session.attachment.LocationShareAttachment;
import im.yixin.qiye.R;

/**
 * "X started / stopped sharing the location".
 */
public class LocationShareMessageItem extends MiddleTextMessageItem {

    @Override
    protected CharSequence getText() {
        LocationShareAttachment a = (LocationShareAttachment) message.getAttachment();
        // An attachment title wins; otherwise isStarted picks the started or ended string, and a
        // missing attachment reads as ended.
        if (a != null && !TextUtils.isEmpty(a.getTitle())) {
            return a.getTitle();
        }
        return AppContextHolder.getString(a != null && a.isStarted() ? R.string.location_share_started : R.string.location_share_ended);
    }
}
