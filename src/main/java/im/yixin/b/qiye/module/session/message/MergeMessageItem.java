/*
 * Shows a merged-forward message as its title followed by a fixed localized suffix, with a preview
 * of the contained messages below. Tapping opens the detail screen for the whole message. bindData
 * assumes the attachment is a CustomAttachment that carries merge data.
 */
package im.yixin.b.qiye.module.session.message;

import android.widget.TextView;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.session.activity.MergeMsgDetailActivity;
import im.yixin.b.qiye.module.session.attachment.CustomAttachment;
import im.yixin.b.qiye.network.http.res.MergeMsgsInfo;
import im.yixin.qiye.R;

public final class MergeMessageItem extends BaseMessageItem {

    private TextView titleText;
    private TextView contentText;

    private MergeMsgsInfo mergeMsgs;

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_merge;
    }

    @Override
    protected int getBackgroundResId() {
        return R.drawable.file_transport_right;
    }

    @Override
    protected void findViews() {
        titleText = (TextView)findViewById(R.id.merge_title);
        contentText = (TextView) findViewById(R.id.merge_content);
    }

    @Override
    protected void bindData() {
        CustomAttachment attachment = (CustomAttachment) message.getAttachment();
        mergeMsgs = attachment.getMergeMsgsData();
        // StringBuilder.append writes the text "null" if the title is null, so the label then
        // begins with that word.
        StringBuilder titleBuilder = new StringBuilder().append(mergeMsgs.getTitle());
        titleBuilder.append(AppContextHolder.getString(R.string.message_history_of));
        titleText.setText(titleBuilder.toString());
        String thumb = mergeMsgs.genMsgsThumb();
        // Trimming drops leading and trailing whitespace from the generated preview so the content
        // line starts flush.
        contentText.setText(thumb.trim());
    }

    @Override
    protected void onItemClick() {
        if (null != message) {
            MergeMsgDetailActivity.start(context, message);
        }
    }
}
