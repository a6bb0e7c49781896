/*
 * Shows a location message as a text row and, on tap, opens it in LocationInMapActivity's show
 * mode.
 */
package im.yixin.b.qiye.module.session.location.message;

import android.app.Activity;
import android.text.TextUtils;

import im.yixin.b.qiye.module.session.location.activity.LocationInMapActivity;
import im.yixin.b.qiye.module.session.location.attachment.LocationAttachment;
import im.yixin.b.qiye.module.session.message.TextMessageItem;

/**
 * A place: its name and address; tapping shows it.
 */
public class LocationMessageItem extends TextMessageItem {

    @Override
    protected String getDisplayText() {
        LocationAttachment a = (LocationAttachment) message.getAttachment();
        if (a == null) {
            return "";
        }
        // A pin mark, then the name, then the address on its own line. Each empty part is left
        // out, e.g. a place with no name shows the pin, a line break and the address.
        return "📍" + (TextUtils.isEmpty(a.getTitle()) ? "" : a.getTitle()) + (TextUtils.isEmpty(a.getAddress()) ? "" : "\n" + a.getAddress());
    }

    @Override
    protected void onItemClick() {
        LocationAttachment a = (LocationAttachment) message.getAttachment();
        // Starting the screen needs an Activity context; otherwise the tap does nothing.
        if (a != null && context instanceof Activity) {
            LocationInMapActivity.show((Activity) context, a.getLatitude(), a.getLongitude(), a.getTitle(), a.getAddress());
        }
    }
}
