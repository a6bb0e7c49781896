package im.yixin.b.qiye.common.banner.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The row of dots under a banner, the current page's dot filled.
 */
public class BannerPageIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Draws count dots centred at the bottom of a width x height area.
     */
    public void draw(Canvas canvas, int width, int height, int count, int current, float density) {
        if (count < 2) {
            return;
        }
        float radius = 3 * density;
        float gap = 8 * density;
        float total = count * radius * 2 + (count - 1) * gap;
        float x = (width - total) / 2 + radius;
        float y = height - 10 * density;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + gap;
        }
    }
}
