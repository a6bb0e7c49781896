/*
 * Shows the combined size of the app's internal and external cache directories and empties both on
 * request. showSize walks both trees through size; clearCache clears the image loader's memory and
 * disk caches, deletes the directory contents through delete, then recomputes the size and shows a
 * toast so the label reflects what is left.
 */
package im.yixin.b.qiye.module.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;

import java.io.File;

/**
 * General settings: how much the app's cache takes, and clearing it (cached images and files).
 */
public class CommonActivity extends TActionBarActivity {
    private TextView sizeView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CommonActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_common);
        // Converts 16dp to pixels; at density 3.0 the padding is 48 pixels.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        sizeView = new TextView(this);
        Button clear = new Button(this);
        clear.setText(R.string.settings_clear_cache);
        clear.setOnClickListener(v -> clearCache());
        root.addView(sizeView);
        root.addView(clear);
        setContentView(root);
        showSize();
    }

    private void showSize() {
        // getExternalCacheDir can be null when external storage is unavailable; size counts that
        // as 0.
        sizeView.setText(getString(R.string.settings_cache_size,
                Formatter.formatFileSize(this, size(getCacheDir()) + size(getExternalCacheDir()))));
    }

    private void clearCache() {
        // The image loader throws if used before it is initialised, so its caches are cleared only
        // once it is.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
        // Passing false deletes everything inside but keeps the cache directories themselves.
        delete(getCacheDir(), false);
        delete(getExternalCacheDir(), false);
        showSize();
        Toast.makeText(this, R.string.settings_cache_cleared, Toast.LENGTH_SHORT).show();
    }

    /**
     * Recursive byte total: null or missing gives 0, a file its length, a directory the sum of its
     * children; a directory whose listing fails counts 0.
     */
    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    /**
     * Depth first: children go before their parent because File.delete cannot remove a non-empty
     * directory. Failed deletes are not reported; the next showSize reveals what remains.
     */
    private static void delete(File file, boolean self) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }

    @Override
    public void onReceiveRemote(Remote remote) {
    }
}
