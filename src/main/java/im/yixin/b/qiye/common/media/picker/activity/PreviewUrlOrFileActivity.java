/*
 * Shows a list of image addresses in a full-screen, horizontally paged viewer. start puts the list
 * and the starting index into the intent under "urls" and "index", and onCreate reads them back.
 * onCreate builds a black ViewPager whose adapter makes one ImageView per page when the pager asks
 * for it and removes it when the pager drops it. Each page loads through ImageLoaderHelper with
 * shared caching options, and tapping any page finishes the activity.
 */
package im.yixin.b.qiye.common.media.picker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import im.yixin.b.qiye.model.image.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * Pictures given as web addresses or file paths, one a page, starting at the given one; a tap
 * closes it.
 */
public class PreviewUrlOrFileActivity extends Activity {

    public static void start(Activity activity, ArrayList<String> urls, int index) {
        Intent intent = new Intent(activity, PreviewUrlOrFileActivity.class);
        // These keys must match the ones onCreate reads; a null list gives a pager with no pages.
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("index", index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        // One options object serves every page, so each image is kept in both the memory and the
        // disk cache.
        final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing "urls" extra gives zero pages, so instantiateItem is never reached
                // with a null list.
                return urls == null ? 0 : urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page key is the ImageView that instantiateItem returns, so plain identity
                // matches a view to its page.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String url = urls.get(position);
                ImageLoaderHelper.displayImage(url.contains("://") ? url : "file://" + url, image, options);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Jumps to the requested page without animation, or to page 0 when no index was passed;
        // the adapter is already set, so the jump applies.
        pager.setCurrentItem(getIntent().getIntExtra("index", 0), false);
        setContentView(pager);
    }
}
