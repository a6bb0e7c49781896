package im.yixin.b.qiye.module.login.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

/**
 * Makes part of a TextView's text a link: the part between the marks (《 and 》 unless others are
 * given), or the whole text when it has no such part. A tap calls the OnLinkClickListener.
 */
public class ProtocolTextHelper {

    public interface OnLinkClickListener {
        void onClick(View view);
    }

    private final TextView textView;

    private OnLinkClickListener listener;

    public ProtocolTextHelper(Context context, TextView textView) {
        this.textView = textView;
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        this.listener = listener;
    }

    /**
     * color: the link's colour, -1 for the text's link colour.
     */
    public void setText(String text, int color) {
        setText(text, null, null, color);
    }

    public void setText(String text, String openMark, String closeMark, int color) {
        String open = TextUtils.isEmpty(openMark) ? "《" : openMark;
        String close = TextUtils.isEmpty(closeMark) ? "》" : closeMark;
        String value = text == null ? "" : text;
        int start = value.indexOf(open);
        int end = start < 0 ? -1 : value.indexOf(close, start + open.length());
        if (start < 0 || end < 0) {
            start = 0;
            end = value.length();
        } else {
            end += close.length();
        }
        SpannableString spannable = new SpannableString(value);
        spannable.setSpan(new LinkSpan(color == -1 ? 0 : color) {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }
}
