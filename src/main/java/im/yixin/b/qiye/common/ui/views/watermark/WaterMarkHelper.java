package im.yixin.b.qiye.common.ui.views.watermark;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.util.CmdRegistry;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;

/**
 * The company's watermark (when its config turns it on): the signed-in user's name and the end of
 * their mobile number, repeated slantwise over a list's background.
 */
public class WaterMarkHelper {

    /**
     * Whether the company wants the watermark. The argument is the callers' own (always false)
     * and does not change the answer.
     */
    public static boolean isEnabled(boolean unused) {
        return AppConfig.getWaterMark() != 0;
    }

    /**
     * Draws (or removes) the watermark on the view. With fetch, the user's own info is asked
     * from the server too, and the request returned, so the caller can redraw on its 2009 reply.
     */
    public static HttpTrans updateWaterMark(View view, boolean fetch) {
        if (view != null) {
            String text = isEnabled(false) ? watermarkText() : null;
            view.setBackground(TextUtils.isEmpty(text) ? null : new WaterMarkDrawable(text,
                    view.getResources().getDisplayMetrics().density));
        }
        return fetch ? FNHttpClient.getUserInfo(AppContextHolder.getUid(), null) : null;
    }

    public static HttpTrans apply(View view, boolean fetch) {
        return updateWaterMark(view, fetch);
    }

    public static HttpTrans showWaterMark(View view, boolean fetch) {
        return updateWaterMark(view, fetch);
    }

    /**
     * A changed company setting tells the screens (3000/3037) to redraw.
     */
    public static void onWaterMarkChanged(int oldValue, int newValue) {
        if (oldValue != newValue) {
            CmdRegistry.execute(3000, 3037);
        }
    }

    private static String watermarkText() {
        Contact me = ContactsDataCache.getInstance().getContact(AppContextHolder.getUid());
        if (me == null) {
            return null;
        }
        String mobile = me.getBindMobile();
        String tail = mobile == null || mobile.length() < 4 ? "" : mobile.substring(mobile.length() - 4);
        return (me.getRealName() == null ? "" : me.getRealName()) + " " + tail;
    }

    private static final class WaterMarkDrawable extends Drawable {

        private final String text;

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private final float density;

        WaterMarkDrawable(String text, float density) {
            this.text = text;
            this.density = density;
            paint.setColor(0x14000000);
            paint.setTextSize(14 * density);
        }

        @Override
        public void draw(Canvas canvas) {
            int width = getBounds().width();
            int height = getBounds().height();
            float stepX = paint.measureText(text) + 60 * density;
            float stepY = 90 * density;
            canvas.save();
            canvas.rotate(-20, width / 2f, height / 2f);
            for (float y = -height; y < height * 2; y += stepY) {
                for (float x = -width; x < width * 2; x += stepX) {
                    canvas.drawText(text, x, y, paint);
                }
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
