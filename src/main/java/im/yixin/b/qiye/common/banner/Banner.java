/*
 * Shows a ViewPager of pictures that advances on its own, and draws a dot indicator over it.
 * setImages replaces the list and installs a fresh adapter. start() posts the next Runnable, which
 * moves one page forward, wrapping to the first, and reposts itself while running is set and there
 * is more than one picture. Each page change invalidates the view, so dispatchDraw repaints the
 * indicator for the new page. Detaching from the window clears running and the pending post, which
 * ends the cycle.
 */
package im.yixin.b.qiye.common.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import im.yixin.b.qiye.common.banner.indicator.BannerPageIndicator;
import im.yixin.b.qiye.common.banner.listener.BannerClickListener;
import im.yixin.b.qiye.model.image.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures (image loader URIs) that page by themselves every few seconds once started, with an
 * indicator; a tap reports the page (counting from 1).
 */
public class Banner extends FrameLayout {

    /**
     * Delay between automatic page turns, in ms.
     */
    private static final long INTERVAL = 4000;

    private final ViewPager pager;

    private final List<String> images = new ArrayList<>();

    private BannerPageIndicator indicator;

    private BannerClickListener clickListener;

    /**
     * Checked by next before each turn; onDetachedFromWindow clears it so a Runnable already
     * queued stops without reposting.
     */
    private boolean running;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With zero or one picture, the cycle ends without reposting; start() must be called
            // again to resume it.
            if (running && images.size() > 1) {
                // Wraps around: with 3 pictures, page 2 goes to (2 + 1) % 3 = 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size(), true);
                postDelayed(this, INTERVAL);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Redraws so the indicator marks the newly selected page.
                invalidate();
            }
        });
    }

    public void setImages(List<String> uris) {
        images.clear();
        images.addAll(uris);
        // The pictures are copied into this view's own list, so later changes to the caller's list
        // are not seen; the new adapter makes the pager rebuild its pages.
        pager.setAdapter(new ImageAdapter());
    }

    public void setPageIndicator(BannerPageIndicator indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public void setCurrentPosition(int position) {
        // Positions outside the list are ignored, and the jump is not animated.
        if (position >= 0 && position < images.size()) {
            pager.setCurrentItem(position, false);
        }
    }

    public void setOnBannerClickListener(BannerClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Starts paging by itself.
     */
    public void start() {
        // Dropping any pending post first keeps repeated start() calls from running several cycles
        // at once.
        removeCallbacks(next);
        running = true;
        postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (indicator != null) {
            // Drawn after the children, so the dots sit on top of the pictures.
            indicator.draw(canvas, getWidth(), getHeight(), images.size(), pager.getCurrentItem(),
                    getResources().getDisplayMetrics().density);
        }
    }

    private class ImageAdapter extends PagerAdapter {

        private final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderHelper.displayImage(images.get(position), image, options);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // position is fixed when the page is created and passed on one higher.
                        clickListener.OnBannerClick(position + 1);
                    }
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
