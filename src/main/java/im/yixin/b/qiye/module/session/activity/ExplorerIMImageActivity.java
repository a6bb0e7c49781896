package im.yixin.b.qiye.module.session.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.remote.qiye.common.content.Remote;

import java.io.File;

/**
 * A chat picture on the whole screen; a tap closes it. The thumbnail's place on screen comes
 * along for the opening animation.
 */
public class ExplorerIMImageActivity extends TActionBarActivity {

    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    public static final String EXTRA_RECT = "EXTRA_RECT";
    public static final String EXTRA_ANIMATE = "EXTRA_ANIMATE";

    public static void start(Activity activity, IMMessage message, Rect thumbRect, boolean animate) {
        Intent intent = new Intent(activity, ExplorerIMImageActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_RECT, thumbRect);
        intent.putExtra(EXTRA_ANIMATE, animate);
        activity.startActivity(intent);
        if (animate) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        IMMessage message = (IMMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        Object source = sourceOf(message);
        if (source != null) {
            Glide.with(this).load(source).into(image);
        }
    }

    static Object sourceOf(IMMessage message) {
        if (message == null || !(message.getAttachment() instanceof FileAttachment)) {
            return null;
        }
        FileAttachment a = (FileAttachment) message.getAttachment();
        for (String path : new String[]{a.getPathForSave(), a.getPath()}) {
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                return new File(path);
            }
        }
        return a.getUrl();
    }

    @Override
    public void finish() {
        super.finish();
        if (getIntent().getBooleanExtra(EXTRA_ANIMATE, false)) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public void onReceiveRemote(Remote remote) {
    }
}
