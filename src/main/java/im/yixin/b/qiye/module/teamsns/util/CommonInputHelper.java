package im.yixin.b.qiye.module.teamsns.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.sticker.model.StickerCollectionItem;
import im.yixin.b.qiye.module.sticker.model.StickerItem;
import im.yixin.b.qiye.module.teamsns.model.TSComment;
import im.yixin.b.qiye.module.teamsns.model.TSFeed;

import im.yixin.qiye.R;

/**
 * The comment input at the bottom of a detail screen: a text box and a send button built into the
 * given container. A reply names the comment it answers (mReplyUid, mReplyCommentId) until the
 * input is cleared. Sending hands the text to onSend; the host clears the input once the comment
 * is stored.
 */
public abstract class CommonInputHelper {

    /**
     * The author of the comment answered, 0 for a plain comment.
     */
    protected long mReplyUid;

    /**
     * The comment answered, 0 for a plain comment.
     */
    protected long mReplyCommentId;

    private Activity activity;

    private View container;

    private EditText editText;

    protected abstract boolean onSend(String content);

    public abstract void onStickerSelected(StickerItem item);

    public abstract void onCustomStickerSelected(StickerCollectionItem item);

    public void init(View container, Activity activity) {
        this.activity = activity;
        this.container = container;
        if (!(container instanceof ViewGroup)) {
            return;
        }
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        editText = new EditText(activity);
        editText.setHint(R.string.teamsns_comment_hint);
        row.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(activity);
        send.setText(R.string.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                if (!TextUtils.isEmpty(content.trim())) {
                    onSend(content);
                }
            }
        });
        row.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ((ViewGroup) container).addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Opens the input for a plain comment on the post.
     */
    public void showView(int position, TSFeed feed) {
        mReplyUid = 0;
        mReplyCommentId = 0;
        setVisible(true);
        if (editText != null) {
            editText.setHint(R.string.teamsns_comment_hint);
            editText.requestFocus();
            InputMethodManager imm = inputMethodManager();
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Opens the input to answer a comment.
     */
    public void showViewWithReply(TSComment comment, int position, TSFeed feed) {
        showView(position, feed);
        if (comment != null) {
            mReplyUid = comment.getUid();
            mReplyCommentId = comment.getId();
            if (editText != null) {
                String name = ContactsDataCache.getInstance().getContactName(String.valueOf(comment.getUid()));
                editText.setHint(activity.getString(R.string.teamsns_reply_to, TextUtils.isEmpty(name) ? "" : name));
            }
        }
    }

    /**
     * Empties the input and forgets the comment answered.
     *
     * @param sent           the text was stored as a comment
     * @param replyCommentId the comment it answered (-1 none)
     */
    public void clearInput(boolean sent, long replyCommentId) {
        mReplyUid = 0;
        mReplyCommentId = 0;
        if (editText != null) {
            editText.setText("");
            editText.setHint(R.string.teamsns_comment_hint);
        }
        if (sent) {
            hideInputMethod();
        }
    }

    public void hideView() {
        hideInputMethod();
        setVisible(false);
    }

    public boolean isViewShow() {
        return container != null && container.getVisibility() == View.VISIBLE;
    }

    public void hideInputMethod() {
        InputMethodManager imm = inputMethodManager();
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void setVisible(boolean visible) {
        if (container != null) {
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private InputMethodManager inputMethodManager() {
        return activity == null ? null : (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
