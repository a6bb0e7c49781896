/*
 * Draws a vertical letter index as a column of equal-height cells. Letters come from a
 * string-array resource until setLetters replaces them. onMeasure makes the view 15 dp tall per
 * letter, and onSizeChanged divides the real height into itemHeight cells, which onDraw and
 * onTouchEvent both use to map between cells and indices. A touch maps its y coordinate to a cell,
 * stores it as selectedIndex and reports onHit; lifting or cancelling the touch reports onCancel.
 * The selected cell is drawn over a filled circle, or in plain black when blackText is set.
 */
package im.yixin.b.qiye.common.ui.views.liv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import im.yixin.b.qiye.common.util.DensityUtil;
import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.qiye.R;

public class LetterIndexView extends View {

    public interface OnLetterListener {
        void onHit(String letter);

        void onCancel();
    }

    private int width;
    /**
     * Height of one letter cell in pixels: the measured height divided by the letter count, set in
     * onSizeChanged.
     */
    private float itemHeight;
    private String[] letters = null;
    private int lettersResId = R.array.letter_list;
    /**
     * Index into letters of the highlighted cell, changed by touches and by setSelectedLetter.
     */
    private int selectedIndex = 0;
    private boolean blackText = false;
    private Paint paint = new Paint();
    private float offset = 0;
    private OnLetterListener listener;
    private boolean touching = false;
    private int textColor = 0xFF888888;
    private int selectedTextColor = 0xFFFFFFFF;
    private int itemPadding, radiusPadding;
    private Drawable hitPoint;

    public LetterIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterIndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hitPoint = context.getResources().getDrawable(R.drawable.contact_letter_view_hit_point);
        hitPoint.setBounds(0, 0, hitPoint.getIntrinsicWidth(), hitPoint.getIntrinsicHeight());
        paint.setAntiAlias(true);
        paint.setTextAlign(Align.LEFT);
        paint.setFakeBoldText(true);
        paint.setColor(this.textColor);
        paint.setTextSize(DensityUtils.dpToPx(11f));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        itemPadding = (int) Math.floor(fontMetrics.descent - fontMetrics.ascent);
        radiusPadding = DensityUtils.dpToPx(2f);

        letters = context.getResources().getStringArray(this.lettersResId);
        // This 15 dp is the per-letter cell height that onMeasure uses.
        itemPadding = DensityUtils.dpToPx(15f);
    }

    public void setListener(OnLetterListener listener) {
        this.listener = listener;
    }

    /**
     * The array is stored as passed, without a redraw of its own.
     */
    public void setLetters(String[] letters) {
        this.letters = letters;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        paint.setColor(this.textColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // For example, with itemHeight 40 px a touch at y = 130 falls in cell 3. Touches
                // above or below the column are ignored for selection but still trigger a redraw.
                int pos = (int) (event.getY() / itemHeight);
                if (pos < 0 || pos >= letters.length)
                    break;
                // Touching the cell that is already selected still reports onHit, so the list is
                // repositioned even when the highlight stays put.
                if (pos == selectedIndex) {
                    if (listener != null) {
                        listener.onHit(letters[pos]);
                    }
                    return true;
                } else {
                    selectedIndex = pos;
                    if (listener != null) {
                        listener.onHit(letters[pos]);
                    }
                }
                break;
            // Only ACTION_UP and ACTION_CANCEL call reset and onCancel; other actions fall through to a redraw.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                reset();
                invalidate();
                return true;
        }

        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 15 dp per letter, e.g. 20 letters give 300 dp; the width follows the parent's
        // spec.
        int height = itemPadding * letters.length;

        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String letter;
        int x;
        int y;
        for (int i = 0; i < letters.length; i++) {
            letter = letters[i];
            // x centres the letter in the view's width. y places the baseline half the text-bound
            // height below the cell centre: for cell 2 with itemHeight 40 and text height 10, y =
            // 20 + 5 + 80 = 105.
            x = (int) (width / 2.0f - paint.measureText(letter) / 2);
            Rect bounds = new Rect();
            paint.getTextBounds(letter, 0, letter.length(), bounds);
            int textHeight = bounds.height();
            y = (int) (itemHeight / 2 + textHeight / 2.0f + i * itemHeight);
            if (selectedIndex == i) {
                float circleX = width * 0.5f;
                float circleY = selectedIndex * itemHeight + itemHeight * 0.5f;
                // The circle is centred on the selected cell, with a radius of half the text
                // height plus 3 dp.
                float circleRadius = bounds.height() * 0.5f + DensityUtil.dpToPx(getContext(), 3f);
                if (blackText) {
                    paint.setColor(getResources().getColor(android.R.color.black));
                    canvas.drawText(letter, x, y, paint);
                } else {
                    paint.setColor(getResources().getColor(R.color.color_3275EE));
                    canvas.drawCircle(circleX, circleY, circleRadius, paint);
                    paint.setColor(getResources().getColor(R.color.white));
                    canvas.drawText(letter, x, y, paint);
                }
            } else {
                paint.setColor(this.textColor);
                canvas.drawText(letter, x, y, paint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getMeasuredWidth();
        // Recomputed on each size change so that touch and draw mapping follow the real height,
        // which can differ from the measured 15 dp per letter.
        itemHeight = 1f * getMeasuredHeight() / letters.length;
    }

    /**
     * Restores a transparent background and the normal text colour, then tells the listener the
     * touch has ended.
     */
    private void reset() {
        touching = false;
        setBackgroundColor(Color.TRANSPARENT);
        paint.setColor(this.textColor);
        refreshDrawableState();
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Only the first matching letter is used; a letter not in the array leaves the selection
     * unchanged.
     */
    public void setSelectedLetter(String letter) {
        for (int i = 0; i < letters.length; i++) {
            if (TextUtils.equals(letter, letters[i])) {
                selectedIndex = i;
                invalidate();
                break;
            }
        }
    }

    public void setBlackText(boolean blackText) {
        this.blackText = blackText;
        invalidate();
    }
}
