/*
 * Shows a burn-after-reading picture in a full-screen ImageView with screenshots blocked. Two
 * static fields link the static calls to the live screen: current is a weak reference to the
 * showing instance, and dismissed records that a close was asked for. start clears the flag and
 * dismiss sets it. onCreate checks the flag, so a dismiss that arrives before the activity is
 * created still closes it. onDestroy clears current only when it still points to this instance.
 */
package im.yixin.b.qiye.module.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.remote.qiye.common.content.Remote;

import java.lang.ref.WeakReference;

/**
 * A burn-after-reading picture, shown while the finger stays on its row; lifting the finger
 * (dismiss) closes it. Screenshots are blocked.
 */
public class WatchSnapChatPictureActivity extends TActionBarActivity {

    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    private static WeakReference<Activity> current;

    private static boolean dismissed;

    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent(context, WatchSnapChatPictureActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        // Reset before each start; otherwise a dismiss from the previous picture would close the
        // new one on creation.
        dismissed = false;
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Closes the picture if it is showing.
     */
    public static void dismiss() {
        Activity activity = current == null ? null : current.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        // Cleared even if no instance was showing; the flag set next is what stops a late-created
        // screen.
        current = null;
        dismissed = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The finger was already lifted before this screen was created, so it closes without
        // showing anything.
        if (dismissed) {
            finish();
            return;
        }
        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        current = new WeakReference<Activity>(this);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(image);
        Object source = ExplorerIMImageActivity.sourceOf((IMMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE));
        if (source != null) {
            Glide.with(this).load(source).into(image);
        }
    }

    @Override
    protected void onDestroy() {
        // Compares with this instance, so an older screen being destroyed does not drop the
        // reference to a newer one.
        if (current != null && current.get() == this) {
            current = null;
        }
        super.onDestroy();
    }

    public void onReceiveRemote(Remote remote) {
    }
}
