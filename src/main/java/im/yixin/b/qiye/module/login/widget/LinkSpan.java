package im.yixin.b.qiye.module.login.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A tappable part of a text, drawn without underline in the colour given to it (the link colour
 * when none).
 */
public abstract class LinkSpan extends ClickableSpan {

    private final int color;

    public LinkSpan() {
        this(0);
    }

    /**
     * color 0: the text's link colour.
     */
    public LinkSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color != 0 ? color : ds.linkColor);
        ds.setUnderlineText(false);
    }
}
