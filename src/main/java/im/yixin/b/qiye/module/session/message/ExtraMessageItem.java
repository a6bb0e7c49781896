/*
 * Shows a company-app card as text through TextMessageItem, built from the attachment's title and
 * content, and opens the attachment's URL in the web view on tap.
 */
package im.yixin.b.qiye.module.session.message;

import android.text.TextUtils;

import im.yixin.b.qiye.module.session.attachment.ExtraAttachment;
import im.yixin.b.qiye.module.webview.WebViewActivity;

/**
 * A card from a company app; tapping opens the app's page.
 */
public class ExtraMessageItem extends TextMessageItem {

    @Override
    protected String getDisplayText() {
        ExtraAttachment a = (ExtraAttachment) message.getAttachment();
        if (a == null) {
            return "";
        }
        // Title and content are joined by a newline only when there is a title: title "Leave" with
        // content null gives "Leave\n".
        return (TextUtils.isEmpty(a.getTitle()) ? "" : a.getTitle() + "\n") + (a.getContent() == null ? "" : a.getContent());
    }

    @Override
    protected void onItemClick() {
        ExtraAttachment a = (ExtraAttachment) message.getAttachment();
        if (a != null && !TextUtils.isEmpty(a.getUrl())) {
            WebViewActivity.startApp(context, a.getUrl());
        }
    }
}
