/*
 * Base text row: findViews adds a text view to the bubble and forwards its taps and long presses
 * to the bubble, and bindData renders getDisplayText, which subclasses override to show attachment
 * text instead of the message content.
 */
package im.yixin.b.qiye.module.session.message;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.text.util.Linkify;
import android.widget.TextView;

import im.yixin.b.qiye.module.sticker.helper.MoonUtil;

/**
 * A text message, with @mentions and web links marked.
 */
public class TextMessageItem extends BaseMessageItem {

    protected TextView bodyText;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void findViews() {
        bodyText = addTextView();
        // Twice the picture-row width less 40dp: on a 1080-pixel screen, 972 pixels minus 40dp.
        bodyText.setMaxWidth(MediaMessageItem.getMaxWidth() * 2 - dp(40));
        // Links make the text take the touches; a tap or long press on it is the bubble's.
        bodyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bubbleView.performClick();
            }
        });
        bodyText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return bubbleView.performLongClick();
            }
        });
    }

    @Override
    protected void bindData() {
        MoonUtil.identifyFaceExpressionAndATags(context, bodyText, getDisplayText(), 0);
        // Linkify runs after MoonUtil has set the text, since setting text afterwards would
        // replace the URL spans; the movement method then makes those links tappable.
        Linkify.addLinks(bodyText, Linkify.WEB_URLS);
        bodyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    protected String getDisplayText() {
        return message.getContent() == null ? "" : message.getContent();
    }
}
