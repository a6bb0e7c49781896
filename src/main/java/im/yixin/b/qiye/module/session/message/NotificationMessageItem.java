/*
 * Shows a notification message as a centred line of text. bindData builds the text from the
 * message and its session id through getNotificationText, which subclasses can override, then
 * renders emoticons and tags into the label and makes its links tappable.
 */
package im.yixin.b.qiye.module.session.message;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import im.yixin.qiye.module.session.helper.SessionMessageTextHelper;
import im.yixin.b.qiye.module.sticker.helper.MoonUtil;
import im.yixin.qiye.R;

public class NotificationMessageItem extends BaseMessageItem {

    protected TextView notificationLabel;

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_notification;
    }

    @Override
    protected void findViews() {
        notificationLabel = (TextView) view.findViewById(R.id.message_item_notification_label);
    }

    @Override
    protected void bindData() {
        setNotificationText(getNotificationText());
    }

    protected String getNotificationText() {
        return SessionMessageTextHelper.buildText(message, message.getSessionId());
    }

    private void setNotificationText(String text) {
        MoonUtil.identifyFaceExpressionAndATags(context, notificationLabel, text, 0);
        // Without LinkMovementMethod, clickable spans in the label would be drawn but would not
        // respond to taps.
        notificationLabel.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
