package im.yixin.b.qiye.module.teamsns.protocol;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.nos.NosService;

import im.yixin.b.qiye.module.teamsns.model.ResImage;

import java.io.File;

/**
 * Uploads the pictures of posts and feedback to the IM file store and hands back their URLs.
 */
public class ResUploadManager {

    public interface ImageUploadComplete {
        void onImageUploadComplete(ResImage image);

        void onUploadError(int position, Throwable e);
    }

    private static final ResUploadManager INSTANCE = new ResUploadManager();

    public static ResUploadManager getInstance() {
        return INSTANCE;
    }

    private ResUploadManager() {
    }

    /**
     * Starts the upload of a selected picture; false (nothing started) for no picture, one not
     * selected, or one without a readable file.
     */
    public boolean uploadImage(final ResImage image, final ImageUploadComplete callback, final int position) {
        if (image == null || !image.selected || TextUtils.isEmpty(image.getPath())) {
            return false;
        }
        File file = new File(image.getPath());
        if (!file.isFile()) {
            return false;
        }
        AbortableFuture<String> future = NIMClient.getService(NosService.class).upload(file, "image/jpeg");
        if (future == null) {
            return false;
        }
        future.setCallback(new RequestCallback<String>() {
            @Override
            public void onSuccess(String url) {
                image.setUrl(url);
                if (callback != null) {
                    callback.onImageUploadComplete(image);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onUploadError(position, new IllegalStateException("upload failed: " + code));
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onUploadError(position, exception);
                }
            }
        });
        return true;
    }
}
